#!/bin/bash
# Starts a throwaway PostgreSQL server on 127.0.0.1:54329 with a cluster in a scratch folder,
# creates the database obretia and loads src/main/resources/schema.sql. Safe to run again.
set -e
cd "$(dirname "$0")/.."
PORT=54329
DIR=${OBRETIA_PG_DIR:-/tmp/obretia-pg}
if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
BIN=$(dirname "$(ls /usr/lib/postgresql/*/bin/initdb | sort -V | tail -n 1)")
# initdb and the server refuse root: run them as the postgres user then.
as_server() {
	if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
if [ ! -f "$DIR/PG_VERSION" ]; then
	mkdir -p "$DIR"
	[ "$(id -u)" = 0 ] && chown postgres: "$DIR"
	as_server "$BIN/initdb" -D "$DIR" -U postgres -A trust >/dev/null
fi
if ! as_server "$BIN/pg_ctl" -D "$DIR" status >/dev/null; then
	as_server "$BIN/pg_ctl" -D "$DIR" -l "$DIR/server.log" -w \
		-o "-c listen_addresses=127.0.0.1 -p $PORT -k $DIR" start >/dev/null
fi
export PGOPTIONS="-c client_min_messages=warning"
PSQL="$BIN/psql -h 127.0.0.1 -p $PORT -U postgres -v ON_ERROR_STOP=1 -q"
$PSQL -tAc "SELECT 1 FROM pg_database WHERE datname = 'obretia'" | grep -q 1 \
	|| $PSQL -c "CREATE DATABASE obretia"
$PSQL -d obretia -f src/main/resources/schema.sql
echo "PostgreSQL ready: jdbc:postgresql://127.0.0.1:$PORT/obretia?user=postgres"
