-- Stands in for the operator's SQL Server database (the sync source): its tables as the source
-- mappers read them, and a few sample rows.
CREATE TABLE StationInfo (
  id INT PRIMARY KEY, stationname VARCHAR(100), description VARCHAR(500), longitude DOUBLE, latitude DOUBLE,
  stationtypename VARCHAR(50), statusName VARCHAR(20),
  fixchargercount INT, fixchargerfaultcount INT, fixchargerchargingcount INT,
  mobilechargercount INT, mobilechargerfaultcount INT, mobilechargerchargingcount INT
) DEFAULT CHARSET=utf8mb4;

-- status: 1 idle, 2 charging, 3 out of order. Gauges are text as the operator keeps them.
CREATE TABLE StumpInfo (
  id VARCHAR(64) PRIMARY KEY, stumpname VARCHAR(100), stationid INT, longitude DOUBLE, latitude DOUBLE, status INT,
  chargingTime VARCHAR(20), bsSoc VARCHAR(20), bsVoltage VARCHAR(20), bsCurrent VARCHAR(20),
  highTemperature VARCHAR(20), lowTemperature VARCHAR(20), highVoltage VARCHAR(20), lowVoltage VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE CarInfo (
  id VARCHAR(20) PRIMARY KEY, company VARCHAR(10), vclass VARCHAR(10), cartype VARCHAR(10), datatime DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ChargeInfo (
  ic VARCHAR(64), begintime DATETIME, endtime DATETIME, degree DOUBLE, userId VARCHAR(20), stumpId VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

-- typeMainCode: 58 company, 6 car model, 1 car type.
CREATE TABLE TypeInfo (typeMainCode VARCHAR(10), typeSubCode VARCHAR(10), typeName VARCHAR(100)) DEFAULT CHARSET=utf8mb4;

CREATE TABLE UserInfo (
  userid INT PRIMARY KEY, realname VARCHAR(100), loginname VARCHAR(100), password VARCHAR(100), ic VARCHAR(64),
  remainBalance DOUBLE
) DEFAULT CHARSET=utf8mb4;

INSERT INTO StationInfo VALUES
  (1, '科技园充电站', '大巴,出租车;深圳市南山区科技园1号;0755-26000001', 113.95, 22.54, '公交站', '服务', 4, 1, 1, 0, 0, 0),
  (2, '机场充电站', '深圳市宝安机场停车场', 113.81, 22.63, '社会站', '停运', 2, 0, 0, 1, 0, 0);
INSERT INTO StumpInfo VALUES
  ('101', 'A-01', 1, 113.95, 22.54, 1, '0', '80', '380.5', '32', '41', '25', '3.9', '3.6'),
  ('102', 'A-02', 1, 113.95, 22.54, 2, '35', '40', '381', '60', '45', '26', '3.8', '3.5'),
  ('103', 'A-03', 1, 113.95, 22.54, 3, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  ('201', 'B-01', 2, 113.81, 22.63, 1, '0', '100', '380', '0', '30', '25', '3.9', '3.7');
INSERT INTO TypeInfo VALUES
  ('58', '1', '比亚迪'), ('58', '2', '北汽'), ('6', '11', 'e6'), ('6', '12', 'EV200'), ('1', '1', '轿车'), ('1', '2', '客车');
INSERT INTO CarInfo VALUES
  ('粤B12345', '1', '11', '1', '2015-03-01 09:30:00'), ('粤B67890', '2', '12', '2', NULL);
INSERT INTO UserInfo VALUES
  (1001, '张三', 'zhangsan', '123456', 'IC0001', 150.5), (1002, '李四', 'lisi', 'abcdef', 'IC0002', 20);
INSERT INTO ChargeInfo VALUES
  ('IC0001', '2015-05-01 08:00:00', '2015-05-01 09:00:00', 20.5, '1001', '101'),
  ('IC0002', '2015-05-02 10:00:00', '2015-05-02 10:30:00', 8, '1002', '102');
