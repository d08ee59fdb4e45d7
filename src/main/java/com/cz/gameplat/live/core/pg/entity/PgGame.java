package com.cz.gameplat.live.core.pg.entity;

/**
 * One game of PG's game list. No caller reads its fields yet.
 */
public class PgGame {
}
