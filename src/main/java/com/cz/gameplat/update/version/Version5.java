package com.cz.gameplat.update.version;

/**
 * The update step of version 5; its own steps are not part of this code.
 */
public class Version5 extends MysqlUpdate {
}
