package com.cz.gameplat.update.version;

/**
 * The update step of version 10; its own steps are not part of this code.
 */
public class Version10 extends MysqlUpdate {
}
