package com.cz.framework;

/**
 * Routes a user's rows to one of the shard tables by user id.
 */
public class CloudatlasShardUtils {

    private static final int TABLE_COUNT = 10;

    public static int getRouteTableIndex(long userId) {
        return (int) (userId % TABLE_COUNT);
    }
}
