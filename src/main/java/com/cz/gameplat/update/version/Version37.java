package com.cz.gameplat.update.version;

/**
 * The update step of version 37; its own steps are not part of this code.
 */
public class Version37 extends MysqlUpdate {
}
