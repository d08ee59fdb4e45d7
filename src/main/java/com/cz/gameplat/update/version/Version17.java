package com.cz.gameplat.update.version;

/**
 * The update step of version 17; its own steps are not part of this code.
 */
public class Version17 extends MysqlUpdate {
}
