-- The manager's MySQL database, loaded by Starter.deployDatabase into the schema `smartexaminer`.
-- Statements are split on the semicolon, so none may appear inside a statement or a comment.
-- Times are seconds since the epoch (connection_log.timestamp: milliseconds).
CREATE TABLE `app_users` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `firstname` VARCHAR(100) NOT NULL DEFAULT '',
  `lastname` VARCHAR(100) NOT NULL DEFAULT '',
  `username` VARCHAR(100) NOT NULL,
  `password` VARCHAR(64) NOT NULL,
  `account_type` INT NOT NULL DEFAULT 1,
  `security_question` VARCHAR(255) NOT NULL DEFAULT '',
  `security_answer` VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (`id`),
  UNIQUE KEY `app_users_username` (`username`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

-- The first administrator (account_type 9): login id admin, password admin (SHA-256 hex).
INSERT INTO `app_users` (`firstname`, `lastname`, `username`, `password`, `account_type`)
VALUES ('System', 'Administrator', 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 9);

CREATE TABLE `exams` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` VARCHAR(100) NOT NULL,
  `title` VARCHAR(255) NOT NULL DEFAULT '',
  `version` VARCHAR(50) NOT NULL DEFAULT '',
  `start_time` BIGINT NOT NULL DEFAULT 0,
  `start_timezone` VARCHAR(100) NOT NULL DEFAULT '',
  `visibility` TINYINT NOT NULL DEFAULT 1,
  `active_status` TINYINT NOT NULL DEFAULT 1,
  `time_added` BIGINT NOT NULL DEFAULT 0,
  `last_updated` BIGINT NOT NULL DEFAULT 0,
  `file_size` BIGINT NOT NULL DEFAULT 0,
  `exam_paper_flow` VARCHAR(50) NOT NULL DEFAULT '',
  `fkapp_users` INT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`),
  UNIQUE KEY `exams_code` (`code`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `papers` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkexams` BIGINT NOT NULL,
  `title` VARCHAR(255) NOT NULL DEFAULT '',
  `question_count` INT NOT NULL DEFAULT 0,
  `start_time` BIGINT NOT NULL DEFAULT 0,
  `start_timezone` VARCHAR(100) NOT NULL DEFAULT '',
  PRIMARY KEY (`id`),
  KEY `papers_fkexams` (`fkexams`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `examinees` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `examinee_code` VARCHAR(100) NOT NULL,
  `examinee_passcode` VARCHAR(100) NOT NULL DEFAULT '',
  `firstname` VARCHAR(100) NOT NULL DEFAULT '',
  `middlename` VARCHAR(100) NOT NULL DEFAULT '',
  `lastname` VARCHAR(100) NOT NULL DEFAULT '',
  `dob` VARCHAR(20) NOT NULL DEFAULT '',
  `gender` TINYINT NOT NULL DEFAULT 0,
  `phone` VARCHAR(50) NOT NULL DEFAULT '',
  `email` VARCHAR(255) NOT NULL DEFAULT '',
  `image` TINYINT NOT NULL DEFAULT 0,
  `is_active` TINYINT NOT NULL DEFAULT 1,
  `time_added` BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`),
  UNIQUE KEY `examinees_code` (`examinee_code`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

-- Examinee fields: the built-in ones (on_default_table = 1) and the custom ones, whose columns
-- are added to examinee_additional.
CREATE TABLE `examinee_fieldnames` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `field_name` VARCHAR(150) NOT NULL,
  `column_name` VARCHAR(150) NOT NULL,
  `on_default_table` TINYINT NOT NULL DEFAULT 0,
  `data_type` VARCHAR(20) NOT NULL DEFAULT 'text',
  PRIMARY KEY (`id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

INSERT INTO `examinee_fieldnames` (`field_name`, `column_name`, `data_type`, `on_default_table`) VALUES
('Examinee Code/ID', 'examinee_code', 'text', 1), ('Firstname', 'firstname', 'text', 1),
('Middlename', 'middlename', 'text', 1), ('Lastname', 'lastname', 'text', 1),
('Date of Birth', 'dob', 'text', 1), ('Gender', 'gender', 'integer', 1),
('Phone Number', 'phone', 'text', 1), ('Email Address', 'email', 'text', 1);

CREATE TABLE `examinee_additional` (
  `fkexaminee` BIGINT NOT NULL,
  PRIMARY KEY (`fkexaminee`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

-- The examinee fields shown on the exam clients.
CREATE TABLE `examinee_client_details` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `fkexaminee_fieldnames` INT NOT NULL,
  PRIMARY KEY (`id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `exam_examinee_map` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkexam` BIGINT NOT NULL,
  `fkexaminee` BIGINT NOT NULL,
  `exam_start_approval` TINYINT NOT NULL DEFAULT 1,
  `start_time` BIGINT NOT NULL DEFAULT 0,
  `start_timezone` VARCHAR(100) NOT NULL DEFAULT '',
  PRIMARY KEY (`id`),
  UNIQUE KEY `exam_examinee_map_idx_fkexam_fkexaminee` (`fkexam`, `fkexaminee`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `paper_examinee_map` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkexam_examinee_map` BIGINT NOT NULL,
  `fkpapers` BIGINT NOT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `paper_examinee_map_idx_fkexam_map` (`fkexam_examinee_map`, `fkpapers`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `reports` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkpaper_examinee_map` BIGINT NOT NULL,
  `question_count` INT NOT NULL DEFAULT 0,
  `answered` INT NOT NULL DEFAULT 0,
  `unanswered` INT NOT NULL DEFAULT 0,
  `skipped` INT NOT NULL DEFAULT 0,
  `score` DOUBLE NOT NULL DEFAULT 0,
  `maximum_score` DOUBLE NOT NULL DEFAULT 0,
  `timestamp` BIGINT NOT NULL DEFAULT 0,
  `question_data` LONGTEXT,
  PRIMARY KEY (`id`),
  UNIQUE KEY `reports_fkpaper_examinee_map` (`fkpaper_examinee_map`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `groups` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` VARCHAR(150) NOT NULL,
  `description` TEXT,
  `fkapp_users` INT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `group_examinees` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkgroup` BIGINT NOT NULL,
  `fkexaminee` BIGINT NOT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `group_examinees_pair` (`fkgroup`, `fkexaminee`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

-- Examiners (app users) allowed on an exam besides its owner.
CREATE TABLE `exam_app_users_map` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkexam` BIGINT NOT NULL,
  `fkapp_users` INT NOT NULL,
  PRIMARY KEY (`id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `connection_log` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `fkexaminee` BIGINT NOT NULL,
  `fkexam` BIGINT NOT NULL,
  `pc_name` VARCHAR(150) NOT NULL DEFAULT '',
  `ip_address` VARCHAR(100) NOT NULL DEFAULT '',
  `notif_type` INT NOT NULL DEFAULT 0,
  `info` VARCHAR(255) NOT NULL DEFAULT '',
  `timestamp` BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

CREATE TABLE `client_app_settings` (
  `property` VARCHAR(100) NOT NULL,
  `value` TEXT,
  PRIMARY KEY (`property`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

INSERT INTO `client_app_settings` VALUES ('show_exam_score', 'false'), ('show_examinee_client_details', 'true'),
('save_client_exam_progress_to_server', 'true');

CREATE TABLE `utilities` (
  `property` VARCHAR(100) NOT NULL,
  `value` TEXT,
  PRIMARY KEY (`property`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8;

INSERT INTO `utilities` VALUES ('default_timezone', ''), ('server_digest', ''),
('examinee_code_prefix', ''), ('examinee_panel_additional_max_width', '100'),
('manager_ip', '127.0.0.1'), ('manager_ports', '8591|8593|9591|9593'),
('integration_server_ip', ''), ('integration_ip_same_as_webserver_ip', 'false'),
('max_app_version', '4.0.0'), ('left_panel_width', '300'),
('mail_use_auth', 'true'), ('mail_server', ''), ('mail_port', '587'), ('mail_username', ''),
('mail_password', ''), ('mail_delay', '0'), ('mail_connection_security', 'tls'), ('mail_default_email', ''),
('use_system_proxy', 'false'), ('use_http_proxy', 'false'), ('use_socks_proxy', 'false'),
('use_http_auth', 'false'), ('use_socks_auth', 'false'), ('use_proxy', 'false'),
('http_proxy_host', ''), ('http_proxy_port', ''), ('http_proxy_username', ''), ('http_proxy_password', ''),
('socks_proxy_host', ''), ('socks_proxy_port', ''), ('socks_proxy_username', ''), ('socks_proxy_password', ''),
('non_proxy_hosts', '')
