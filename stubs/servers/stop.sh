#!/bin/bash
# Stops the stand-in servers that start.sh started (pid in <repo>/.servers/servers.pid).
state="$(cd "$(dirname "$0")/../.." && pwd)/.servers"
pid="$(cat "$state/servers.pid" 2>/dev/null)"
if [ -n "$pid" ] && grep -q servers.py "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid"
fi
rm -f "$state/servers.pid"
