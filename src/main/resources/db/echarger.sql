-- The destination (MySQL) tables the sync service writes and the reservation service reads.
CREATE TABLE stump_station (
  id VARCHAR(64) PRIMARY KEY, name VARCHAR(100), address VARCHAR(200), phone VARCHAR(30), service_car VARCHAR(100),
  latitude DOUBLE, longitude DOUBLE, total_number INT, available_number INT, faulted_number INT,
  type VARCHAR(50), status VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE stump (
  id VARCHAR(64) PRIMARY KEY, name VARCHAR(50), stump_station_id VARCHAR(64), latitude DOUBLE, longitude DOUBLE,
  status INT, charging_time DOUBLE, progress DOUBLE, voltage DOUBLE, `current` DOUBLE, high_temperature DOUBLE,
  low_temperature DOUBLE, high_voltage DOUBLE, low_voltage DOUBLE
) DEFAULT CHARSET=utf8mb4;

-- car_type refers to sec_car_type without a foreign key: that table is emptied and refilled on each run.
CREATE TABLE sec_car (
  id VARCHAR(20) PRIMARY KEY, license_plate_number VARCHAR(20), vendor_name VARCHAR(100), car_model VARCHAR(100),
  car_type INT, net_in_time VARCHAR(19)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE sec_car_type (id INT PRIMARY KEY, name VARCHAR(100)) DEFAULT CHARSET=utf8mb4;

CREATE TABLE sec_user (
  id VARCHAR(20) PRIMARY KEY, name VARCHAR(100), user_iidd VARCHAR(100), user_ppww VARCHAR(32)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE sec_card (id VARCHAR(64) PRIMARY KEY, user_id VARCHAR(20), card_balance DOUBLE) DEFAULT CHARSET=utf8mb4;

-- start_time is text: records are matched on it as formatted by Constants.getDateFormat().
CREATE TABLE stump_record (
  id VARCHAR(100) PRIMARY KEY, card_id VARCHAR(64), user_id VARCHAR(20), stump_id VARCHAR(64),
  start_time VARCHAR(19), end_time VARCHAR(19), electric_quantity DOUBLE
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE order_segment (id VARCHAR(20) PRIMARY KEY, start_hour INT, end_hour INT) DEFAULT CHARSET=utf8mb4;

-- One order a user, one order a stump and segment.
CREATE TABLE stump_order (
  id VARCHAR(36) PRIMARY KEY, user_id VARCHAR(20) NOT NULL UNIQUE, stump_id VARCHAR(64) NOT NULL,
  stump_station_id VARCHAR(64), segment_id VARCHAR(20) NOT NULL, order_time DATETIME,
  UNIQUE (stump_id, segment_id)
) DEFAULT CHARSET=utf8mb4;

-- The segments of the day a stump can be booked for.
INSERT INTO order_segment (id, start_hour, end_hour) VALUES ('1', 8, 12), ('2', 12, 18), ('3', 18, 22);
