package com.cz.gameplat.update.version;

/**
 * The update step of version 3; its own steps are not part of this code.
 */
public class Version3 extends MysqlUpdate {
}
