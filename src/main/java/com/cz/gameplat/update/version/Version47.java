package com.cz.gameplat.update.version;

/**
 * The update step of version 47; its own steps are not part of this code.
 */
public class Version47 extends MysqlUpdate {
}
