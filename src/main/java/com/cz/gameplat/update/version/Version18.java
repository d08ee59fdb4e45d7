package com.cz.gameplat.update.version;

/**
 * The update step of version 18; its own steps are not part of this code.
 */
public class Version18 extends MysqlUpdate {
}
