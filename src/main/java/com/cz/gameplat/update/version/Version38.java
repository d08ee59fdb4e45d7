package com.cz.gameplat.update.version;

/**
 * The update step of version 38; its own steps are not part of this code.
 */
public class Version38 extends MysqlUpdate {
}
