/*
 * Drives one dependent sequence of SpreadInfoDao calls on links owned by an agent id unique to the
 * test, with codes prefixed by the test prefix. Two links are created; one is edited and looked up
 * by each kind of key; filtered lists and counters are checked; then the links are deleted and
 * re-enabled. Each step relies on the state the earlier ones left, so their order matters.
 */
package com.cz.gameplat.user.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.SpreadInfoReq;
import com.cz.gameplat.user.entity.SpreadInfo;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Promotion links, through every call of SpreadInfoDao.
 */
class SpreadInfoDaoTest extends UserTestSupport {

    @Resource
    private SpreadInfoDao dao;

    /**
     * The agent id only needs to be unlikely to match another test's; no user row stands behind
     * it.
     */
    private final Long agentId = System.nanoTime();

    private SpreadInfo link(String code, double rebate) {
        SpreadInfo link = new SpreadInfo();
        link.setAgentId(agentId);
        link.setCode(prefix + code);
        link.setExternalUrl("http://" + prefix + code);
        link.setUserType(1);
        link.setUserLevel("1");
        link.setSpreadType(1);
        link.setEffectiveDays(7);
        link.setRebate(rebate);
        return link;
    }

    private List<Long> ids(List<SpreadInfo> links) {
        return links.stream().map(SpreadInfo::getId).collect(Collectors.toList());
    }

    @Test
    void linksAreCreatedEditedListedFoundCountedAndDisabled() {
        Long a = dao.create(link("a", 1));
        Long b = dao.create(link("b", 2));
        // b was created after a and is listed first in the agent's page.
        assertEquals(List.of(b, a), ids(dao.queryPageByAgentId(agentId, new PageBean()).getData()));

        SpreadInfo edit = link("c", 3);
        edit.setId(a);
        edit.setUserType(2);
        assertEquals(1, dao.update(edit));
        assertEquals(prefix + "c", dao.get(agentId, a).getCode());
        assertEquals(a, dao.get(prefix + "c").getId());
        assertEquals(a, dao.getById(a.intValue()).getId());
        assertTrue(dao.existsCode(prefix + "c"));
        assertFalse(dao.existsCode(prefix + "a"));
        // querySpreadInfoKey looks for another link using the same code. With id b, a's code
        // clashes and a is returned; with a's own id, nothing is.
        SpreadInfo clash = link("c", 0);
        clash.setId(b);
        assertEquals(a, dao.querySpreadInfoKey(clash).getId());
        clash.setId(a);
        assertNull(dao.querySpreadInfoKey(clash));

        SpreadInfoReq req = new SpreadInfoReq();
        req.setAgentId(agentId);
        req.setOrderBy("rebate");
        req.setSortType("asc");
        // Sorted by rebate ascending, b (2) comes before a, whose rebate is 3 after the edit.
        assertEquals(List.of(b, a), ids(dao.query(req)));
        req.setUserType(2);
        assertEquals(List.of(a), ids(dao.queryPage(req, new PageBean()).getData()));
        req.setUserType(null);
        req.setExternalUrl(prefix + "b");
        assertEquals(List.of(b), ids(dao.query(req)));
        req.setExternalUrl(null);

        dao.increaseRegistCount(prefix + "c");
        dao.increaseRegistCount(prefix + "c");
        // Each pair is an increment and an id, so 5 and 1 add up to 6 visits on a. The two
        // register increments above give 2.
        dao.batchAddVisitCount(List.of(new Object[] {5, a}, new Object[] {1, a}));
        assertEquals(2, dao.get(a).getRegistCount());
        assertEquals(6, dao.get(a).getVisitCount());

        assertEquals(1, dao.delete(b));
        // After delete(b) the plain query finds only a, yet the admin page still counts 2, so the
        // deleted link stays in the table and activeAndDisable can bring it back.
        assertEquals(List.of(a), ids(dao.query(req)));
        assertEquals(2, dao.queryPageAdminVue(req, new PageBean()).getTotalCount());
        dao.activeAndDisable(b);
        // The two-argument delete only touches a link whose agent matches, so a wrong agent id
        // changes 0 rows.
        assertEquals(0, dao.delete(agentId + 1, a));
        assertEquals(1, dao.delete(agentId, a));
        assertEquals(List.of(b), ids(dao.query(req)));
    }
}
