package com.cz.gameplat.update.version;

/**
 * The update step of version 14; its own steps are not part of this code.
 */
public class Version14 extends MysqlUpdate {
}
