package com.cz.gameplat.update.version;

/**
 * The update step of version 19; its own steps are not part of this code.
 */
public class Version19 extends MysqlUpdate {
}
