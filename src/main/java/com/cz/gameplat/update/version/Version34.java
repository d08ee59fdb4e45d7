package com.cz.gameplat.update.version;

/**
 * The update step of version 34; its own steps are not part of this code.
 */
public class Version34 extends MysqlUpdate {
}
