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

CREATE TABLE IF NOT EXISTS live_hb_bet_record_temp (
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
    update_time DATETIME
);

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

CREATE TABLE IF NOT EXISTS live_pg_bet_record_temp (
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
    row_version BIGINT
);
