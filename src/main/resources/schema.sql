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
