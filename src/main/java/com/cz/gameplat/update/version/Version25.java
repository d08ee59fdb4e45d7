package com.cz.gameplat.update.version;

/**
 * The update step of version 25; its own steps are not part of this code.
 */
public class Version25 extends MysqlUpdate {
}
