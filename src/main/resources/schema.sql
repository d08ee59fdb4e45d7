-- Tables of the DAOs, applied at every start (MariaDB).

CREATE TABLE IF NOT EXISTS live_game_data_dict (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    live_code VARCHAR(32) NOT NULL,
    game_kind VARCHAR(32),
    game_type VARCHAR(64),
    game_code VARCHAR(64),
    chinese_name VARCHAR(128),
    is_h5 TINYINT,
    is_flash TINYINT
);

-- Users, agents, turnover audit, logs and promotion links.

CREATE TABLE IF NOT EXISTS user_info (
    user_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    account VARCHAR(64) NOT NULL UNIQUE,
    password VARCHAR(64),
    super_id BIGINT,
    super_name VARCHAR(64),
    super_path VARCHAR(512),
    dl_level INT DEFAULT 0,
    is_dl TINYINT(1) DEFAULT 0,
    rebate DOUBLE DEFAULT 0,
    type VARCHAR(16) DEFAULT 'HY',
    state INT DEFAULT 1,
    limited INT DEFAULT 0,
    limit_rech INT DEFAULT 0,
    limit_bet INT DEFAULT 0,
    hy_level VARCHAR(32),
    full_name VARCHAR(64),
    nickname VARCHAR(64),
    fk VARCHAR(64),
    user_color VARCHAR(32),
    phone VARCHAR(32),
    weixin VARCHAR(64),
    email VARCHAR(128),
    qq VARCHAR(32),
    receive INT,
    is_day_wage INT,
    birthday DATETIME,
    address VARCHAR(255),
    perfect_info INT,
    user_memo VARCHAR(255),
    intr_code VARCHAR(64),
    reg_ip VARCHAR(64),
    reg_way INT,
    wx_unionid VARCHAR(128),
    rech_level VARCHAR(32),
    levels1 VARCHAR(32),
    levels2 VARCHAR(32),
    table_index INT,
    add_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS user_ext_info (
    user_id BIGINT PRIMARY KEY,
    account VARCHAR(64),
    full_name VARCHAR(64),
    money DOUBLE DEFAULT 0,
    points DOUBLE DEFAULT 0,
    rech_count INT DEFAULT 0,
    rech_money DOUBLE DEFAULT 0,
    rech_time DATETIME,
    uw_count INT DEFAULT 0,
    uw_money DOUBLE DEFAULT 0,
    uw_time DATETIME,
    income_money DOUBLE DEFAULT 0,
    dml_money DOUBLE DEFAULT 0,
    fund_pwd VARCHAR(64),
    login_ip VARCHAR(64),
    login_time DATETIME,
    last_login_ip VARCHAR(64),
    last_login_time DATETIME,
    lower_num INT DEFAULT 0,
    team_num INT DEFAULT 0,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS user_bank (
    user_id BIGINT PRIMARY KEY,
    card_no VARCHAR(64),
    bank_name VARCHAR(64),
    sub_address VARCHAR(255),
    add_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS user_setting (
    user_id BIGINT NOT NULL,
    type VARCHAR(64) NOT NULL,
    data VARCHAR(255),
    PRIMARY KEY (user_id, type)
);

CREATE TABLE IF NOT EXISTS user_find_pwd (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    state INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS blacklist (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_account VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS bank_black (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    card_no VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS admin (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    account VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    config_key VARCHAR(64),
    config_value VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS limit_info (
    name VARCHAR(64) PRIMARY KEY,
    value TEXT
);

-- The login and withdrawal limits a fresh database starts with; a back office's own values stay.
INSERT IGNORE INTO limit_info (name, value) VALUES
    ('userLoginLimit', '{"errorPwdLimit":0,"errorPwdCount":5,"initPwdIfEmpty":0}'),
    ('userWithdrawLimit', '{"relaxQuota":0,"civilMoneyFlag":0,"civilMoneyRadio":0}');

CREATE TABLE IF NOT EXISTS spread_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    agent_id BIGINT,
    agent_account VARCHAR(64),
    external_url VARCHAR(255),
    code VARCHAR(64),
    user_type INT,
    user_level VARCHAR(32),
    spread_type INT,
    effective_days INT,
    rebate DOUBLE,
    status INT DEFAULT 1,
    regist_count INT DEFAULT 0,
    visit_count INT DEFAULT 0,
    add_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS valid_withdraw (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_account VARCHAR(64),
    type INT DEFAULT 0,
    rech_id BIGINT,
    rech_money DOUBLE DEFAULT 0,
    discount_money DOUBLE DEFAULT 0,
    discount_dml DOUBLE DEFAULT 0,
    morm_dml DOUBLE DEFAULT 0,
    cp_dml DOUBLE DEFAULT 0,
    sports_dml DOUBLE DEFAULT 0,
    video_dml DOUBLE DEFAULT 0,
    status INT DEFAULT 0,
    remark VARCHAR(255),
    add_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS log_operate (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_name VARCHAR(64),
    type INT,
    content TEXT,
    add_time DATETIME
);

CREATE TABLE IF NOT EXISTS log_user_login (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    account VARCHAR(64),
    user_name VARCHAR(64),
    type VARCHAR(16),
    login_ip VARCHAR(64),
    login_address VARCHAR(255),
    ip_info VARCHAR(255),
    login_source VARCHAR(64),
    user_agent VARCHAR(512),
    login_time DATETIME
);

-- The orders, bills and reports the agent move rewrites (UserInfoDao.updateUserDlStep1 and 2).

CREATE TABLE IF NOT EXISTS recharge_order (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_account VARCHAR(64),
    amount DOUBLE,
    discount_amount DOUBLE,
    discount_dml DOUBLE,
    normal_dml DOUBLE,
    remarks VARCHAR(255),
    user_color VARCHAR(32),
    super_id BIGINT,
    super_account VARCHAR(64),
    super_path VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS recharge_order_history (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    super_id BIGINT,
    super_account VARCHAR(64),
    super_path VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS user_withdraw (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    super_id BIGINT,
    super_name VARCHAR(64),
    super_path VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS user_withdraw_history (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    super_id BIGINT,
    super_name VARCHAR(64),
    super_path VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS user_bet (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512),
    dl_id BIGINT,
    dgd_name VARCHAR(64),
    gd_name VARCHAR(64),
    zdl_name VARCHAR(64),
    dl_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS trace_order_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512),
    dl_id BIGINT,
    dgd_name VARCHAR(64),
    gd_name VARCHAR(64),
    zdl_name VARCHAR(64),
    dl_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS user_bill (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS orders (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    UserID BIGINT,
    superPath VARCHAR(512),
    Max_Agent VARCHAR(64),
    Super_Agent VARCHAR(64),
    All_Agent VARCHAR(64),
    Agent VARCHAR(64),
    super_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS orders_logs LIKE orders;

CREATE TABLE IF NOT EXISTS orders_chuan (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    UserID BIGINT,
    superPath VARCHAR(512),
    Max_Agent VARCHAR(64),
    Super_Agent VARCHAR(64),
    All_Agent VARCHAR(64),
    Agent VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS orders_chuan_logs LIKE orders_chuan;

CREATE TABLE IF NOT EXISTS user_bet_day_report (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512),
    dgd_account VARCHAR(64),
    gd_account VARCHAR(64),
    zdl_account VARCHAR(64),
    dl_account VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS sport_order_day_report (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512),
    dgd_account VARCHAR(64),
    gd_account VARCHAR(64),
    zdl_account VARCHAR(64),
    dl_account VARCHAR(64),
    super_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS user_bet_report LIKE user_bet_day_report;

CREATE TABLE IF NOT EXISTS user_bus_day_report LIKE user_bet_day_report;

CREATE TABLE IF NOT EXISTS live_rebate_data LIKE user_bet_day_report;

CREATE TABLE IF NOT EXISTS live_rebate_report LIKE user_bet_day_report;

CREATE TABLE IF NOT EXISTS live_user_day_report LIKE user_bet_day_report;

CREATE TABLE IF NOT EXISTS live_rebate_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512),
    dgd_account VARCHAR(64),
    gd_account VARCHAR(64),
    zdl_account VARCHAR(64),
    dl_account VARCHAR(64),
    valid_bet_amount DOUBLE,
    remark VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_rw_report (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    super_path VARCHAR(512),
    dgd_account VARCHAR(64),
    gd_account VARCHAR(64),
    zdl_account VARCHAR(64),
    dl_account VARCHAR(64),
    bank_money DOUBLE DEFAULT 0,
    online_money DOUBLE DEFAULT 0,
    hand_rech_money DOUBLE DEFAULT 0,
    withdraw_money DOUBLE DEFAULT 0
);

CREATE TABLE IF NOT EXISTS dl_rebate_report (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    paths VARCHAR(512),
    dgd_name VARCHAR(64),
    gd_name VARCHAR(64),
    zdl_name VARCHAR(64),
    dl_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS dl_day_wage (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    user_paths VARCHAR(512),
    dl_level INT
);

-- Esports: the feed's match types, matches, match results, play types and plays (ids are the
-- feed's), and the members' orders.

CREATE TABLE IF NOT EXISTS esports_match_type (
    id BIGINT PRIMARY KEY,
    name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS esports_match (
    id BIGINT PRIMARY KEY,
    match_type_id BIGINT,
    name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS esports_match_result (
    id BIGINT PRIMARY KEY,
    match_id BIGINT,
    home_team VARCHAR(64),
    away_team VARCHAR(64),
    score VARCHAR(32),
    valid_rounds INT,
    status INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS esports_competition_type (
    id INT PRIMARY KEY,
    name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS esports_competition (
    id BIGINT PRIMARY KEY,
    result_id BIGINT,
    competition_type INT,
    bet_data VARCHAR(64),
    strong VARCHAR(32),
    result VARCHAR(64),
    KEY idx_result_type (result_id, competition_type)
);

CREATE TABLE IF NOT EXISTS esports_orders (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    account VARCHAR(64),
    result_id BIGINT,
    competition_type INT,
    bet_item VARCHAR(64),
    bet_money DECIMAL(16, 2),
    odds DECIMAL(10, 3),
    win_money DECIMAL(16, 2),
    bet_data VARCHAR(64),
    strong VARCHAR(32),
    status INT NOT NULL DEFAULT 0,
    add_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_account (account),
    KEY idx_result (result_id)
);

-- Live games: HB and PG bet records, each with its staging table (merged by bill_no).
CREATE TABLE IF NOT EXISTS live_hb_bet_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    bill_no VARCHAR(64) NOT NULL,
    account VARCHAR(64),
    game_type VARCHAR(64),
    brand_id VARCHAR(64),
    bet_amount DECIMAL(16,2),
    win_amount DECIMAL(16,2),
    valid_amount DECIMAL(16,2),
    settle TINYINT,
    game_kind VARCHAR(32),
    game_instance_id VARCHAR(64),
    brand_game_id VARCHAR(64),
    bet_time DATETIME,
    gmt_bet_time DATETIME,
    ames_time DATETIME,
    stat_time DATE,
    rebate_time DATE,
    add_time DATETIME,
    update_time DATETIME,
    KEY idx_live_hb_bet_record_bill_no (bill_no),
    KEY idx_live_hb_bet_record_account (account)
);

CREATE TABLE IF NOT EXISTS live_hb_bet_record_temp LIKE live_hb_bet_record;

CREATE TABLE IF NOT EXISTS live_pg_bet_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    bill_no VARCHAR(64) NOT NULL,
    account VARCHAR(64),
    game_type VARCHAR(64),
    game_kind VARCHAR(32),
    bet_amount DECIMAL(16,2),
    valid_amount DECIMAL(16,2),
    win_amount DECIMAL(16,2),
    settle TINYINT,
    bet_time DATETIME,
    stat_time DATE,
    rebate_time DATE,
    add_time DATETIME,
    update_time DATETIME,
    row_version BIGINT,
    KEY idx_live_pg_bet_record_bill_no (bill_no),
    KEY idx_live_pg_bet_record_account (account)
);

CREATE TABLE IF NOT EXISTS live_pg_bet_record_temp LIKE live_pg_bet_record;
