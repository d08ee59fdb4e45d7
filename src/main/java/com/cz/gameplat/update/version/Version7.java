package com.cz.gameplat.update.version;

/**
 * The update step of version 7; its own steps are not part of this code.
 */
public class Version7 extends MysqlUpdate {
}
