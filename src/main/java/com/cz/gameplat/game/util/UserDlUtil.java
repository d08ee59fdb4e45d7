package com.cz.gameplat.game.util;

/**
 * Reads the agents above a member from its path.
 */
public class UserDlUtil {

    /**
     * The top agent, shareholder, general agent and agent on a path, as the SUBSTRING_INDEX
     * expressions of UserInfoDao pick them: the 2nd to 5th segments ("" where the path is shorter),
     * so /a/b/c/d/e/ gives b, c, d, e.
     */
    public static String[] getDlAccount(String path) {
        String[] segments = path.split("/");
        String[] accounts = new String[4];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = i + 2 < segments.length ? segments[i + 2] : "";
        }
        return accounts;
    }
}
