package com.cz.gameplat.update.version;

/**
 * The update step of version 22; its own steps are not part of this code.
 */
public class Version22 extends MysqlUpdate {
}
