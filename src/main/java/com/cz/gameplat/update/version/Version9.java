package com.cz.gameplat.update.version;

/**
 * The update step of version 9; its own steps are not part of this code.
 */
public class Version9 extends MysqlUpdate {
}
