package com.cz.gameplat.update.version;

/**
 * The update step of version 33; its own steps are not part of this code.
 */
public class Version33 extends MysqlUpdate {
}
