package com.cz.gameplat.update.version;

/**
 * The update step of version 26; its own steps are not part of this code.
 */
public class Version26 extends MysqlUpdate {
}
