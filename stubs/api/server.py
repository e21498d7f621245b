#!/usr/bin/env python3
"""Stand-in for the qcr API server (the product's backend is not in this part), on the port that
ApiUrls.BASE_URL names. Replies {code, msg, data}, code 200 on success. SMS codes are written to
/tmp/qcr-sms-<phone>.txt."""
import base64, json, random, secrets, struct, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

W, H, P = 240, 120, 40  # captcha picture and piece size, in pixels
answers, passed, sms, users = {}, set(), {}, {}


def png(w, h, pixel):
    rows = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return base64.b64encode(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b'')).decode()


def background(x, y):  # a gradient that is never black, so the hole shows
    return 60 + x * 160 // W, 90 + y, 200 - x // 3


def captcha(p):
    x, y = random.randint(P + 10, W - P - 10), random.randint(0, H - P)
    answers[p.get('code')] = x
    hole = lambda i, j: (0, 0, 0) if x <= i < x + P and y <= j < y + P else background(i, j)
    return 200, 'ok', {'bigImage': png(W, H, hole), 'smallImage': png(P, P, lambda i, j: background(x + i, y + j)),
                       'height': y}


def verify(p):
    x = answers.pop(p.get('code'), None)
    if x is None or abs(float(p.get('width', -99)) - x) > 4:
        return 400, '验证失败，请重试', None
    passed.add(p['code'])
    return 200, 'ok', secrets.token_hex(8)


def send_sms(p):
    phone = p.get('mobile')
    if phone not in passed:
        return 400, '请先完成滑动验证', None
    passed.discard(phone)
    sms[phone] = '%06d' % random.randrange(10 ** 6)
    with open('/tmp/qcr-sms-%s.txt' % phone, 'w') as f:
        f.write(sms[phone])
    return 200, 'ok', True


def login(p):
    phone = p.get('mobile')
    if phone not in sms or sms[phone] != p.get('code'):
        return 400, '验证码错误', None
    del sms[phone]
    return 200, 'ok', {'user': {'id': users.setdefault(phone, str(len(users) + 1)), 'mobile': phone}}


ROUTES = {'/captcha/image': captcha, '/captcha/verify': verify, '/sms/send': send_sms, '/login': login,
          '/activity/status': lambda p: (200, 'ok', True)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        params = {k: v[0] for k, v in parse_qs(form).items()}
        route = ROUTES.get(self.path, lambda p: (404, 'no such path', None))
        code, msg, data = route(params)
        body = json.dumps({'code': code, 'msg': msg, 'data': data}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer(('localhost', 8765), Handler).serve_forever()
