package com.cz.gameplat.user.dao;

import org.springframework.stereotype.Repository;

/**
 * DAO for user_withdraw, the members' withdrawals; the turnover audit holds it but reads nothing
 * through it.
 */
@Repository
public class UserWithdrawDao {
}
