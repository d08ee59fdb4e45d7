package com.cz.gameplat.update.version;

/**
 * The update step of version 51; its own steps are not part of this code.
 */
public class Version51 extends MysqlUpdate {
}
