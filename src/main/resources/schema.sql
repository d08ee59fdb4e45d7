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
