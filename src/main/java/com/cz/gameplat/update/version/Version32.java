package com.cz.gameplat.update.version;

/**
 * The update step of version 32; its own steps are not part of this code.
 */
public class Version32 extends MysqlUpdate {
}
