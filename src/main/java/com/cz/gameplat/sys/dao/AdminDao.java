package com.cz.gameplat.sys.dao;

import org.springframework.stereotype.Repository;

/**
 * DAO for the back-office operators; the agent service holds it but reads nothing through it.
 */
@Repository
public class AdminDao {
}
