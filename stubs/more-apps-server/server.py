#!/usr/bin/env python3
"""Stand-in for the "more apps" server that MoreAppsActivity posts to, which can't be had here.

POST /api/app_list answers {"success": "true", "payload": [...]} with the apps of apps.json beside
this file; GET /img/<logo> sends that logo from img/. Listens on 127.0.0.1, port 3111 unless
another is given: python3 stubs/more-apps-server/server.py [port]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if self.path != '/api/app_list':
            return self.send(404, b'{"success":"false"}', 'application/json')
        with open(os.path.join(HERE, 'apps.json')) as f:
            apps = json.load(f)
        body = json.dumps({'success': 'true', 'payload': apps}).encode()
        self.send(200, body, 'application/json')

    def do_GET(self):
        name = os.path.basename(self.path[len('/img/'):]) if self.path.startswith('/img/') else ''
        path = os.path.join(HERE, 'img', name)
        if not name or not os.path.isfile(path):
            return self.send(404, b'not found', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), 'image/png')


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 3111
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('more-apps server on port %d' % port, flush=True)
    server.serve_forever()
