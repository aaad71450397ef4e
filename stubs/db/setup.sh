#!/usr/bin/env bash
# Database stand-in: PostgreSQL 15 (cluster "15 main") in place of the database server the code
# was written for. Starts the cluster when it is down, then lays the database "mapping" anew with
# the data-dictionary objects that SchemaBO reads (dictionary.sql) and a small sample (sample.sql).
# Safe to run again. Run as root.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
pg_lsclusters -h 15 main | grep -q online || pg_ctlcluster 15 main start
sql() { runuser -u postgres -- psql -X -q -v ON_ERROR_STOP=1 "$@"; }
sql -d postgres -c 'DROP DATABASE IF EXISTS mapping WITH (FORCE)' -c 'CREATE DATABASE mapping'
cat "$here/dictionary.sql" "$here/sample.sql" | sql -d mapping
