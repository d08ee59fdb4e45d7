package com.cz.gameplat.update.version;

/**
 * The update step of version 11; its own steps are not part of this code.
 */
public class Version11 extends MysqlUpdate {
}
