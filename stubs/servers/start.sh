#!/bin/bash
# Starts the stand-in servers (servers.py: style catalogue, image search, referrals) in the background
# and returns once ports 80 and 443 answer. Makes under <repo>/.servers/, when missing: the hosts file
# (-Djdk.net.hosts.file), the certificate of the search host and the trust store truststore.jks
# (password changeit) that trusts it. A second start reuses the running servers (pid in servers.pid).
set -e
here="$(cd "$(dirname "$0")" && pwd)"
state="$(cd "$here/../.." && pwd)/.servers"
mkdir -p "$state"

port() {
    (exec 3<>/dev/tcp/localhost/$1) 2>/dev/null
}

pid="$(cat "$state/servers.pid" 2>/dev/null || true)"
if [ -n "$pid" ] && grep -q servers.py "/proc/$pid/cmdline" 2>/dev/null && port 80 && port 443; then
    echo "servers already running (pid $pid)"
    exit 0
fi
if port 80 || port 443; then
    echo "ports 80 and 443 are taken by other servers (another checkout's? its stubs/servers/stop.sh stops them)" >&2
    exit 1
fi

if [ ! -f "$state/hosts" ]; then
    printf '127.0.0.1 %s\n' localhost styles.example referrals.example in.images.search.yahoo.com > "$state/hosts"
fi
if [ ! -f "$state/server.pem" ] || [ ! -f "$state/server.key" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=in.images.search.yahoo.com \
        -addext subjectAltName=DNS:in.images.search.yahoo.com \
        -keyout "$state/server.key" -out "$state/server.pem" 2>/dev/null
    rm -f "$state/truststore.jks"
fi
if [ ! -f "$state/truststore.jks" ]; then
    keytool -importcert -noprompt -alias in.images.search.yahoo.com -file "$state/server.pem" \
        -keystore "$state/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
fi

setsid nohup python3 "$here/servers.py" >> "$state/servers.out" 2>&1 < /dev/null &
echo $! > "$state/servers.pid"
for _ in $(seq 100); do
    if port 80 && port 443; then
        echo "servers up (pid $(cat "$state/servers.pid")); log in $state/servers.out"
        exit 0
    fi
    if ! kill -0 "$(cat "$state/servers.pid")" 2>/dev/null; then break; fi
    sleep 0.2
done
echo "servers did not start; see $state/servers.out" >&2
tail -5 "$state/servers.out" >&2
exit 1
