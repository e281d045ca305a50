#!/usr/bin/env python3
"""Stand-ins for the three web servers the app talks to, serving from the files beside this script.

Port 80, routed by the Host header:
  styles.example     the style catalogue behind R.string.category_url.
                     POST (or GET) /caricature/category.php?category_type=<Category> answers
                     {"category":[{"id","name","source","thumb","coordinates"}, ...]} for the styles in
                     catalogue/<category lower-case>/<name>/ (an empty list for a category it lacks);
                     GET /caricature/<category>/<name>/<file> serves that style's files.
  referrals.example  the referral server behind ReferrelService.
                     /adnetwork/downloads.php?package_name=..&utm_..=.. appends one JSON line per request
                     to <repo>/.servers/referrals.log and answers "success" when package_name is there,
                     else "missing package_name" with status 400.
Port 443 (HTTPS, certificate from <repo>/.servers/server.pem, made by start.sh):
  in.images.search.yahoo.com  the image search page SearchFragment fetches.
                     GET /search/images...?p=<words joined by _> answers a page whose ul#sres holds one
                     li.ld with data {"iurl","ith","tw","th"} per image in search/ that matches: every query
                     word other than "face" and "hd" is one of the words of the image's file name
                     (charlie_chaplin.png: charlie, chaplin), case-insensitive; a query with no other
                     word matches nothing. GET /images/<file> serves search/<file>, GET /thumbs/<file>
                     serves search/thumbs/<file>; tw/th are the thumbnail's size.
"""
import html
import json
import os
import re
import ssl
import struct
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STATE = os.path.join(HERE, '..', '..', '.servers')
CATALOGUE = os.path.join(HERE, 'catalogue')
SEARCH = os.path.join(HERE, 'search')
STYLES_HOST = 'styles.example'
REFERRALS_HOST = 'referrals.example'
SEARCH_HOST = 'in.images.search.yahoo.com'
SUFFIX_WORDS = {'face', 'hd'}


def png_size(path):
    with open(path, 'rb') as f:
        return struct.unpack('>II', f.read(24)[16:24])


class Handler(BaseHTTPRequestHandler):

    def params(self):
        """Query string and, when there is one, a form body; first value of each name."""
        url = urlsplit(self.path)
        values = parse_qs(url.query)
        length = int(self.headers.get('Content-Length') or 0)
        if length:
            values.update(parse_qs(self.rfile.read(length).decode('utf-8', 'replace')))
        return url.path, {k: v[0] for k, v in values.items()}

    def answer(self, status, body, content_type):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_file(self, path):
        if not os.path.isfile(path):
            return self.answer(404, 'not found', 'text/plain')
        with open(path, 'rb') as f:
            data = f.read()
        self.answer(200, data, 'image/png' if path.endswith('.png') else 'application/json')

    def do_GET(self):
        path, values = self.params()
        if self.server.tls:
            return self.search(path, values)
        host = (self.headers.get('Host') or '').split(':')[0].lower()
        if host == STYLES_HOST:
            return self.styles(path, values)
        if host == REFERRALS_HOST:
            return self.referral(path, values)
        self.answer(404, 'unknown host', 'text/plain')

    do_POST = do_HEAD = do_GET

    # style catalogue

    def styles(self, path, values):
        if path == '/caricature/category.php':
            category = values.get('category_type', '').lower()
            folder = os.path.join(CATALOGUE, category)
            names = sorted(os.listdir(folder)) if category and os.path.isdir(folder) else []
            base = 'http://%s/caricature/%s/' % (STYLES_HOST, category)
            entries = [{'id': str(i + 1), 'name': name,
                        'source': base + name + '/' + name + '.png',
                        'thumb': base + name + '/thumb.png',
                        'coordinates': base + name + '/coordinate.json'} for i, name in enumerate(names)]
            return self.answer(200, json.dumps({'category': entries}), 'application/json')
        parts = path.split('/')[2:]
        if path.startswith('/caricature/') and len(parts) == 3 and not any(p.startswith('.') for p in parts):
            return self.send_file(os.path.join(CATALOGUE, *parts))
        self.answer(404, 'not found', 'text/plain')

    # referral server

    def referral(self, path, values):
        if path != '/adnetwork/downloads.php':
            return self.answer(404, 'not found', 'text/plain')
        ok = bool(values.get('package_name'))
        with open(os.path.join(STATE, 'referrals.log'), 'a') as log:
            log.write(json.dumps({'time': time.strftime('%Y-%m-%dT%H:%M:%S'), 'method': self.command,
                                  'params': values, 'answer': 'success' if ok else 'missing package_name'}) + '\n')
        if ok:
            self.answer(200, 'success', 'text/plain')
        else:
            self.answer(400, 'missing package_name', 'text/plain')

    # image search

    def search(self, path, values):
        if path.startswith('/search/images'):
            words = set(w for w in re.split(r'[\s_]+', values.get('p', '').lower()) if w) - SUFFIX_WORDS
            items = []
            for name in sorted(os.listdir(SEARCH)):
                stem = name[:-4]
                if name.endswith('.png') and words and words <= set(stem.lower().split('_')):
                    tw, th = png_size(os.path.join(SEARCH, 'thumbs', name))
                    data = json.dumps({'iurl': 'https://%s/images/%s' % (SEARCH_HOST, name),
                                       'ith': 'https://%s/thumbs/%s' % (SEARCH_HOST, name), 'tw': tw, 'th': th})
                    items.append('<li class="ld" data="%s"><a>%s</a></li>' % (html.escape(data), stem.replace('_', ' ')))
            page = '<html><body><ul id="sres">\n%s\n</ul></body></html>\n' % '\n'.join(items)
            return self.answer(200, page, 'text/html; charset=utf-8')
        parts = path.split('/')[1:]
        if len(parts) == 2 and parts[0] in ('images', 'thumbs') and not parts[1].startswith('.'):
            return self.send_file(os.path.join(SEARCH, parts[1]) if parts[0] == 'images'
                                  else os.path.join(SEARCH, 'thumbs', parts[1]))
        self.answer(404, 'not found', 'text/plain')


def serve(port, tls):
    server = ThreadingHTTPServer(('localhost', port), Handler)
    server.tls = tls
    if tls:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(STATE, 'server.pem'), os.path.join(STATE, 'server.key'))
        # the handshake runs on the first read, in the request's own thread
        server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    return server


if __name__ == '__main__':
    plain, secure = serve(80, False), serve(443, True)
    threading.Thread(target=plain.serve_forever, daemon=True).start()
    secure.serve_forever()
