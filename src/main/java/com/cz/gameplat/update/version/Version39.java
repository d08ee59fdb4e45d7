package com.cz.gameplat.update.version;

/**
 * The update step of version 39; its own steps are not part of this code.
 */
public class Version39 extends MysqlUpdate {
}
