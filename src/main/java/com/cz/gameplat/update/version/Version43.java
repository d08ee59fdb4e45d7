package com.cz.gameplat.update.version;

/**
 * The update step of version 43; its own steps are not part of this code.
 */
public class Version43 extends MysqlUpdate {
}
