#!/bin/bash
# Starts the stand-in servers, then the app under Robolectric (AppLauncher: prints the screen's texts
# and writes target/screen.png).
set -e
cd "$(dirname "$0")"
bash stubs/servers/start.sh
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
echo "screen picture: $(pwd)/target/screen.png"
