package com.cz.gameplat.update.version;

/**
 * The update step of version 13; its own steps are not part of this code.
 */
public class Version13 extends MysqlUpdate {
}
