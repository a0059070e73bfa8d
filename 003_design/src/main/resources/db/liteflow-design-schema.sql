CREATE TABLE IF NOT EXISTS liteflow_chain (
    id               BIGINT AUTO_INCREMENT PRIMARY KEY,
    application_name VARCHAR(64),
    chain_name       VARCHAR(128),
    chain_desc       VARCHAR(512),
    el_data          TEXT,
    design_data      TEXT,
    enable           INT DEFAULT 1
);

CREATE TABLE IF NOT EXISTS liteflow_script (
    id               BIGINT AUTO_INCREMENT PRIMARY KEY,
    application_name VARCHAR(64),
    script_id        VARCHAR(64),
    script_name      VARCHAR(128),
    script_data      TEXT,
    script_type      VARCHAR(32),
    script_language  VARCHAR(32),
    enable           INT DEFAULT 1
);
