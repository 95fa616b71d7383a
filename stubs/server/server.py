#!/usr/bin/env python3
"""Stand-in for the company server of the app (the real one can't be had here).

Serves the app's web services on 127.0.0.1 and does their work: users with passwords and tokens,
the configuration read from its data folder plus the chambers it was sent, uploaded pictures kept
under state/pictures and served back, new node ids for new chambers.

    python3 stubs/server/server.py [--port 8099] [--data stubs/server/data] [--state stubs/server/state]

Addresses: <base>/1-ws/soap/<service>.php, or <base>/<client>/1-ws/soap/<service>.php with a client
code; pictures at <base>[/<client>]/a_upload/chambers/<file>. The client code in the address must be
the user's. Error codes are those the app's ws_error_messages explains: 1 unknown user, 2 wrong
password, 3 unknown or expired token, 4 invalid request, 5 unknown chamber, 7 unknown error.
"""
import argparse
import base64
import binascii
import json
import os
import re
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

UNKNOWN_USER, WRONG_PASSWORD, BAD_TOKEN, INVALID_REQUEST, UNKNOWN_CHAMBER = 1, 2, 3, 4, 5
MASKS = ("a", "b", "c", "d")
SERVICE = re.compile(r"^/(?:(?P<client>[^/]+)/)?1-ws/soap/(?P<service>[a-z_]+\.php)$")
PICTURE = re.compile(r"^/(?:(?P<client>[^/]+)/)?a_upload/chambers/(?P<file>[^/]+)$")


class Store:
    """The server's data: the shipped data folder, and what the app sent, kept in the state folder."""

    def __init__(self, data_dir, state_dir):
        self.lock = threading.Lock()
        self.state_dir = state_dir
        self.pictures = os.path.join(state_dir, "pictures")
        os.makedirs(self.pictures, exist_ok=True)
        with open(os.path.join(data_dir, "users.json"), encoding="utf-8") as f:
            self.users = json.load(f)
        self.state_file = os.path.join(state_dir, "state.json")
        if os.path.exists(self.state_file):
            with open(self.state_file, encoding="utf-8") as f:
                self.state = json.load(f)
        else:
            with open(os.path.join(data_dir, "configuration.json"), encoding="utf-8") as f:
                self.state = json.load(f)
            self.state["tokens"] = {}

    def save(self):
        with open(self.state_file, "w", encoding="utf-8") as f:
            json.dump(self.state, f, ensure_ascii=False, indent=1)

    def login(self, client, username, password):
        user = next((u for u in self.users if u["username"] == username and u.get("client", "") == client), None)
        if user is None:
            return {"success": False, "token": None, "errorMsg": UNKNOWN_USER}
        if user["password"] != password:
            return {"success": False, "token": None, "errorMsg": WRONG_PASSWORD}
        token = secrets.token_hex(16)
        with self.lock:
            self.state["tokens"][token] = username
            self.save()
        return {"success": True, "token": token, "errorMsg": 0, "idUser": user["idUser"]}

    def user_of(self, query):
        """The user whose token this is, or None."""
        token, username = query.get("token"), query.get("user")
        return username if token and self.state["tokens"].get(token) == username else None

    def configuration(self):
        s = self.state
        config = {"success": True, "errorMsg": 0, "combos": s["combos"],
                  "zones": [{"name": "zones", "values": s["zones"]}],
                  "chambers": [{"name": "chambers", "values": s["chambers"]}]}
        for mask in MASKS:
            name = "chamberscables_" + mask
            config[name] = [{"name": name, "values": s["cables"][mask]}]
        return config

    def store_picture(self, body):
        name = os.path.basename(body.get("filename") or "")
        if not name or not body.get("image"):
            return {"success": False, "errorMsg": INVALID_REQUEST}
        try:
            data = base64.b64decode(body["image"])
        except (binascii.Error, ValueError):
            return {"success": False, "errorMsg": INVALID_REQUEST}
        with open(os.path.join(self.pictures, name), "wb") as f:
            f.write(data)
        return {"success": True, "errorMsg": 0}

    def store_chamber(self, body, new):
        try:
            chamber = body["chambers"]["values"][0]
        except (KeyError, IndexError, TypeError):
            return {"success": False, "errorMsg": INVALID_REQUEST}
        with self.lock:
            chambers = self.state["chambers"]
            if new:
                node = max([c["idNode"] for c in chambers] + [999]) + 1
            else:
                node = chamber.get("idNode")
                if not any(c["idNode"] == node for c in chambers):
                    return {"success": False, "errorMsg": UNKNOWN_CHAMBER}
            chamber["idNode"] = node
            self.state["chambers"] = [c for c in chambers if c["idNode"] != node] + [chamber]
            next_cable = max([c["idCable"] for m in MASKS for c in self.state["cables"][m]] + [0]) + 1
            for mask in MASKS:
                kept = [c for c in self.state["cables"][mask] if c["idNode"] != node]
                section = body.get("chamberscables_" + mask) or {}
                for cable in section.get("values") or []:
                    cable["idNode"], cable["idCable"] = node, next_cable
                    next_cable += 1
                    kept.append(cable)
                self.state["cables"][mask] = kept
            self.save()
        return {"success": True, "errorMsg": 0, "idNode": node}


class Handler(BaseHTTPRequestHandler):
    store = None

    def answer(self, status, body, content_type="application/json; charset=utf-8"):
        data = json.dumps(body).encode() if isinstance(body, dict) else body
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        return url.path, query

    def do_GET(self):
        path, query = self.route()
        picture = PICTURE.match(path)
        if picture:
            file = os.path.join(self.store.pictures, os.path.basename(unquote(picture["file"])))
            if not os.path.isfile(file):
                return self.answer(404, b"not found", "text/plain")
            with open(file, "rb") as f:
                return self.answer(200, f.read(), "image/jpeg")
        service = SERVICE.match(path)
        if not service:
            return self.answer(404, b"not found", "text/plain")
        client = unquote(service["client"] or "")
        if service["service"] == "login.php":
            return self.answer(200, self.store.login(client, query.get("user"), query.get("passw")))
        if service["service"] == "configuration.php":
            if not self.store.user_of(query):
                return self.answer(200, {"success": False, "errorMsg": BAD_TOKEN})
            return self.answer(200, self.store.configuration())
        self.answer(404, b"not found", "text/plain")

    def do_POST(self):
        path, query = self.route()
        service = SERVICE.match(path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length)
        if not service or service["service"] not in ("upload.php", "upload_point_new.php", "upload_point_exists.php"):
            return self.answer(404, b"not found", "text/plain")
        if not self.store.user_of(query):
            return self.answer(200, {"success": False, "errorMsg": BAD_TOKEN})
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            return self.answer(200, {"success": False, "errorMsg": INVALID_REQUEST})
        if service["service"] == "upload.php":
            return self.answer(200, self.store.store_picture(body))
        self.answer(200, self.store.store_chamber(body, service["service"] == "upload_point_new.php"))

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8099)
    parser.add_argument("--data", default=os.path.join(here, "data"))
    parser.add_argument("--state", default=os.path.join(here, "state"))
    args = parser.parse_args()
    Handler.store = Store(args.data, args.state)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("server stand-in on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
