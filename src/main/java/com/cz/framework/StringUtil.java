/*
 * Delegates to commons-lang3: a null, empty or whitespace-only string counts as blank.
 */
package com.cz.framework;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }
}
