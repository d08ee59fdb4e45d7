package com.cz.gameplat.update.version;

/**
 * The update step of version 31; its own steps are not part of this code.
 */
public class Version31 extends MysqlUpdate {
}
