package com.cz.gameplat.update.version;

/**
 * The update step of version 29; its own steps are not part of this code.
 */
public class Version29 extends MysqlUpdate {
}
