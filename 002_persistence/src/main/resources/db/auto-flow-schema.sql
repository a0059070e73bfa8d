CREATE TABLE IF NOT EXISTS auto_flow_api_info (
    uuid               VARCHAR(64) PRIMARY KEY,
    api_name           VARCHAR(255),
    group_id           VARCHAR(64),
    service_type       INT,
    api_type           VARCHAR(16),
    api_code           VARCHAR(255),
    api_corn           VARCHAR(64),
    api_corn_next_time DATETIME,
    api_json           TEXT,
    api_desc           VARCHAR(1000),
    api_status         INT,
    sort_index         INT,
    create_by          VARCHAR(64),
    create_time        DATETIME
);

CREATE TABLE IF NOT EXISTS auto_flow_api_params (
    uuid             VARCHAR(64) PRIMARY KEY,
    api_id           VARCHAR(64),
    param_code       VARCHAR(255),
    param_type       INT,
    request_position INT,
    date_type        INT,
    need_value       INT,
    param_desc       VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS auto_flow_api_instance (
    uuid           VARCHAR(64) PRIMARY KEY,
    api_id         VARCHAR(64),
    api_params_in  TEXT,
    api_params_out TEXT,
    value_json     TEXT,
    log_content    TEXT,
    exe_start_time DATETIME,
    exe_end_time   DATETIME,
    exe_status     INT,
    create_time    DATETIME
);

CREATE TABLE IF NOT EXISTS auto_flow_api_instance_node (
    uuid                VARCHAR(64) PRIMARY KEY,
    api_id              VARCHAR(64),
    api_node_id         VARCHAR(64),
    api_instance_id     VARCHAR(64),
    node_name           VARCHAR(255),
    node_tag            VARCHAR(255),
    process_instance_id VARCHAR(64),
    log_content         TEXT,
    node_script         TEXT,
    params_in           TEXT,
    params_out          TEXT,
    exe_status          INT,
    exe_start_time      DATETIME,
    exe_end_time        DATETIME,
    create_time         DATETIME
);

CREATE TABLE IF NOT EXISTS auto_flow_node_info (
    uuid           VARCHAR(64) PRIMARY KEY,
    node_name      VARCHAR(255),
    group_id       VARCHAR(64),
    whether_enable INT,
    sort_index     INT,
    create_time    DATETIME
);

CREATE TABLE IF NOT EXISTS auto_flow_node_params (
    uuid       VARCHAR(64) PRIMARY KEY,
    node_id    VARCHAR(64),
    param_code VARCHAR(255),
    param_type INT,
    date_type  INT,
    need_value INT,
    param_desc VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS auto_flow_properties_info (
    uuid             VARCHAR(64) PRIMARY KEY,
    group_id         VARCHAR(64),
    properties_code  VARCHAR(255),
    properties_type  INT,
    properties_value TEXT,
    need_encryption  INT,
    properties_desc  VARCHAR(1000),
    create_time      DATETIME
);
