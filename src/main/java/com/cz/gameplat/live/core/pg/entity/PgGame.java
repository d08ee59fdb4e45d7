package com.cz.gameplat.live.core.pg.entity;

/**
 * One game of PG's game list (PgApi.getGame, which nothing calls); nothing reads a field of it.
 */
public class PgGame {
}
