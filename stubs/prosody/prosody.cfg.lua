-- Configuration of Debian's prosody, the chat (XMPP) server the app's Smack stand-in talks to:
-- domain test3 on 127.0.0.1:5222, plain SASL without TLS, runtime files under /tmp/quyeba-prosody
-- (start.sh makes it). Accounts: prosodyctl --config stubs/prosody/prosody.cfg.lua register NAME test3 PASS
pidfile = "/tmp/quyeba-prosody/prosody.pid"
data_path = "/tmp/quyeba-prosody/data"
certificates = "/tmp/quyeba-prosody/certs"
daemonize = false
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
admin_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "offline" }
modules_disabled = { "s2s"; "tls"; "admin_shell" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
log = { info = "/tmp/quyeba-prosody/prosody.log"; error = "/tmp/quyeba-prosody/prosody.err" }
VirtualHost "test3"
