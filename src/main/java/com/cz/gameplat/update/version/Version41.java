package com.cz.gameplat.update.version;

/**
 * The update step of version 41; its own steps are not part of this code.
 */
public class Version41 extends MysqlUpdate {
}
