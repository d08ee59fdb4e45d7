package com.cz.gameplat.update.version;

/**
 * The update step of version 8; its own steps are not part of this code.
 */
public class Version8 extends MysqlUpdate {
}
