package com.cz.gameplat.update.version;

/**
 * The update step of version 30; its own steps are not part of this code.
 */
public class Version30 extends MysqlUpdate {
}
