package com.cz.gameplat.update.version;

/**
 * The update step of version 15; its own steps are not part of this code.
 */
public class Version15 extends MysqlUpdate {
}
