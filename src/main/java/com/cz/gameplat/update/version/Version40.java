package com.cz.gameplat.update.version;

/**
 * The update step of version 40; its own steps are not part of this code.
 */
public class Version40 extends MysqlUpdate {
}
