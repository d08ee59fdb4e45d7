package com.cz.gameplat.update.version;

/**
 * The update step of version 1; its own steps are not part of this code.
 */
public class Version1 extends MysqlUpdate {
}
