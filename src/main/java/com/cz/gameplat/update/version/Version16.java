package com.cz.gameplat.update.version;

/**
 * The update step of version 16; its own steps are not part of this code.
 */
public class Version16 extends MysqlUpdate {
}
