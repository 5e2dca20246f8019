#!/usr/bin/env bash
# Starts the app as Android's launcher does, under Robolectric, with the weather stand-in answering,
# and prints the path of the PNG of the screen it shows (src/test/java/com/nordeNix/WebiTC3/StartApp.java).
# Usage: tools/start.sh   (from anywhere; Maven output goes to target/start.log)
set -e
cd "$(dirname "$0")/.."
mkdir -p target
if ! mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false >target/start.log 2>&1; then
	tail -40 target/start.log >&2
	exit 1
fi
sed -n 's/^Screen: //p' target/start.log
