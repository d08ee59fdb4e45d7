package com.cz.gameplat.update.version;

/**
 * The update step of version 45; its own steps are not part of this code.
 */
public class Version45 extends MysqlUpdate {
}
