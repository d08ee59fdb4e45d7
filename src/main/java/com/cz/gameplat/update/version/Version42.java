package com.cz.gameplat.update.version;

/**
 * The update step of version 42; its own steps are not part of this code.
 */
public class Version42 extends MysqlUpdate {
}
