#!/usr/bin/env bash
# Stands in for the sync service's two databases: starts Debian's MariaDB on this machine (as root) if it
# is not running, creates the destination database "echarger" (schema and rows from
# src/main/resources/db/echarger.sql), the source database "operator", standing in for the operator's
# SQL Server (stubs/db/operator.sql), and the user the service connects as. Running it again drops their
# tables and loads both afresh (the databases stay, so open connections keep working).
set -euo pipefail
cd "$(dirname "$0")/../.."
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS echarger CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS operator CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'echarger'@'localhost' IDENTIFIED BY 'echarger';
CREATE USER IF NOT EXISTS 'echarger'@'127.0.0.1' IDENTIFIED BY 'echarger';
GRANT ALL ON echarger.* TO 'echarger'@'localhost', 'echarger'@'127.0.0.1';
GRANT ALL ON operator.* TO 'echarger'@'localhost', 'echarger'@'127.0.0.1';
SQL
for db in echarger operator; do
  mariadb -N -e "SELECT CONCAT('DROP TABLE \`', table_name, '\`;') FROM information_schema.tables WHERE table_schema = DATABASE()" "$db" | mariadb "$db"
done
mariadb echarger < src/main/resources/db/echarger.sql
mariadb operator < stubs/db/operator.sql
