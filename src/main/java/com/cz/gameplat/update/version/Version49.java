package com.cz.gameplat.update.version;

/**
 * The update step of version 49; its own steps are not part of this code.
 */
public class Version49 extends MysqlUpdate {
}
