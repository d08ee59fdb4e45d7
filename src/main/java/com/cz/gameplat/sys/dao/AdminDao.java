package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.Admin;

import org.springframework.stereotype.Repository;

/**
 * DAO for admin, the back-office operators; the agent service holds it but reads nothing through it.
 */
@Repository
public class AdminDao extends MysqlBaseDaoImpl<Admin, Long> {
}
