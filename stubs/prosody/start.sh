#!/usr/bin/env bash
# Starts Debian's prosody, the chat server, in the background with the configuration beside this
# script (127.0.0.1:5222, runtime files under /tmp/quyeba-prosody), unless the port already
# answers, and waits for the port.
set -euo pipefail
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
mkdir -p /tmp/quyeba-prosody/data /tmp/quyeba-prosody/certs
if ! (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null; then
	nohup prosody --config "$cfg" -F > /tmp/quyeba-prosody/prosody.out 2>&1 &
fi
for i in $(seq 1 100); do
	(echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
	sleep 0.2
done
echo "prosody did not start; see /tmp/quyeba-prosody" >&2
exit 1
