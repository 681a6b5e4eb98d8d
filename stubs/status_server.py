#!/usr/bin/env python3
"""Stand-in for the publisher's remote status server, not the real one: an HTTP server on this
machine that answers every GET with the status text it is given.
Usage: python3 stubs/status_server.py STATUS [PORT]   (PORT 8642 by default, as in TrafficControl.jad)"""
import http.server
import sys

status = sys.argv[1].encode("utf-8")
port = int(sys.argv[2]) if len(sys.argv) > 2 else 8642


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(status)))
        self.end_headers()
        self.wfile.write(status)


http.server.HTTPServer(("127.0.0.1", port), Handler).serve_forever()
