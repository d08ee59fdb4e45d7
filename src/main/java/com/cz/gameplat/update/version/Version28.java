package com.cz.gameplat.update.version;

/**
 * The update step of version 28; its own steps are not part of this code.
 */
public class Version28 extends MysqlUpdate {
}
