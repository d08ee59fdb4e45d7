package com.cz.gameplat.update.version;

/**
 * The update step of version 20; its own steps are not part of this code.
 */
public class Version20 extends MysqlUpdate {
}
