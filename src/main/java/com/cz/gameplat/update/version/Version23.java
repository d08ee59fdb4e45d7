package com.cz.gameplat.update.version;

/**
 * The update step of version 23; its own steps are not part of this code.
 */
public class Version23 extends MysqlUpdate {
}
