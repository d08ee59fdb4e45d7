package com.cz.gameplat.update.version;

/**
 * The update step of version 48; its own steps are not part of this code.
 */
public class Version48 extends MysqlUpdate {
}
