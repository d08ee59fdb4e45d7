package com.cz.gameplat.update.version;

/**
 * The update step of version 36; its own steps are not part of this code.
 */
public class Version36 extends MysqlUpdate {
}
