/*
 * Checks the static lookups in LiveGame and TransferTypes: bean and display names by game code,
 * and which transfer pairs are allowed and in which direction.
 */
package com.cz.gameplat.live.core.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;

import org.junit.jupiter.api.Test;

class LookupTest {

    @Test
    void liveGameBeanNameAndName() throws Exception {
        assertEquals("hbBetRecordDao", LiveGame.getBeanName("hb"));
        assertThrows(BusinessException.class, () -> LiveGame.getBeanName("nope"));
        // An unknown code throws for the bean name, while getName of null gives an empty string
        // instead of throwing.
        assertEquals("开元棋牌", LiveGame.getName("ky"));
        assertEquals("", LiveGame.getName(null));
    }

    @Test
    void transferDirection() throws Exception {
        // A pair is accepted only when exactly one side is "self". "self" to "pg" counts as self
        // out, "hb" to "self" does not, and both-self or neither-self pairs throw.
        assertTrue(TransferTypes.isSelfOut("self", "pg"));
        assertFalse(TransferTypes.isSelfOut("hb", "self"));
        assertThrows(BusinessException.class, () -> TransferTypes.isSelfOut("self", "self"));
        assertThrows(BusinessException.class, () -> TransferTypes.isSelfOut("ag", "pg"));
        assertFalse(TransferTypes.isLive("out"));
        assertEquals(TransferTypes.IN, TransferTypes.get("in"));
        // get returns null for an unknown code rather than throwing.
        assertNull(TransferTypes.get("x"));
    }
}
