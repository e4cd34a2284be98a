#!/usr/bin/env bash
# Builds the app and runs it against the replacement server (stubs/server, on port 80; the JVM
# setting -Djdk.net.hosts.file=stubs/hosts points the code's host names at this machine).
#   ./run.sh test    builds and runs the tests
#   ./run.sh start [user password]   starts the program: the launcher under Robolectric, each
#                    screen printed; with a user, the login screen logs in, else the guest entry
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
java -cp target/classes server.StubServer 80 stubs/server/data.properties &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.2; done
case "${1:-test}" in
  start) mvn -q -B surefire:test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
      -Dstart.args="-Dstart.user=${2:-} -Dstart.password=${3:-}" \
      | grep -v '^\[' ;;
  *) mvn -B surefire:test "${@:2}" ;;
esac
