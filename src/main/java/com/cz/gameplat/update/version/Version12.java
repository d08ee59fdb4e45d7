package com.cz.gameplat.update.version;

/**
 * The update step of version 12; its own steps are not part of this code.
 */
public class Version12 extends MysqlUpdate {
}
