package com.cz.gameplat.update.version;

/**
 * The update step of version 27; its own steps are not part of this code.
 */
public class Version27 extends MysqlUpdate {
}
