package com.cz.gameplat.update.version;

/**
 * The update step of version 21; its own steps are not part of this code.
 */
public class Version21 extends MysqlUpdate {
}
