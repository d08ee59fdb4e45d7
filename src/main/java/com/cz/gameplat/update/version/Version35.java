package com.cz.gameplat.update.version;

/**
 * The update step of version 35; its own steps are not part of this code.
 */
public class Version35 extends MysqlUpdate {
}
