#!/usr/bin/env bash
# bash run.sh test   builds the server stand-in and the app, starts the stand-in, runs the app's tests
# bash run.sh start  builds and starts the stand-in, then launches the app from SplashActivity under Robolectric
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -f stubs/server/pom.xml package
mkdir -p target
java -jar stubs/server/target/server.jar >target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 60); do (echo >/dev/tcp/127.0.0.1/8080 && echo >/dev/tcp/127.0.0.1/7290) 2>/dev/null && break; sleep 0.5; done
kill -0 $server 2>/dev/null || { cat target/server.log; echo "the server stand-in did not start" >&2; exit 1; }
case "${1:-}" in
  test) mvn -B test ;;
  start) mvn -q -B test -Dtest=StartApp ;;
  *) echo "usage: bash run.sh test|start" >&2; exit 2 ;;
esac
