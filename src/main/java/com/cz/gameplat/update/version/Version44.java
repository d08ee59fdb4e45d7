package com.cz.gameplat.update.version;

/**
 * The update step of version 44; its own steps are not part of this code.
 */
public class Version44 extends MysqlUpdate {
}
