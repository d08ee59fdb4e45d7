package com.cz.gameplat.update.version;

/**
 * The update step of version 46; its own steps are not part of this code.
 */
public class Version46 extends MysqlUpdate {
}
