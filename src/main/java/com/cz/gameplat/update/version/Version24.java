package com.cz.gameplat.update.version;

/**
 * The update step of version 24; its own steps are not part of this code.
 */
public class Version24 extends MysqlUpdate {
}
