package com.cz.gameplat.update.version;

/**
 * The update step of version 4; its own steps are not part of this code.
 */
public class Version4 extends MysqlUpdate {
}
