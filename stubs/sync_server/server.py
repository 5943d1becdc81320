"""Stand-in for the company's sync web service, for tests and local runs.

The real service can't be had; this small HTTP server (Python 3 standard library only) answers
the calls the app makes, for real, from the data file beside it (data.json), which it re-reads on
every request so a test may edit it between requests.

Start it (port 0 picks a free port; the first line on stdout is "listening on 127.0.0.1:PORT"):

    python3 stubs/sync_server/server.py --port 0 --data stubs/sync_server/data.json --out /tmp/sync_out

and give the app the server address http://127.0.0.1:PORT (any path prefix is accepted, e.g.
http://127.0.0.1:PORT/api; everything before /SyncData, /SyncFile or /Upload is the prefix).

Endpoints:
  GET  {base}/SyncData/GetUsuario, GetUsuarioUnidade, GetUnidade, GetSetor, GetOperacao,
       GetOperacaoSetor, GetRoteiroOperacao, GetProcesso, GetProcessoSetorModelo,
       GetMaquinaEquipamento, GetModelo      JSON array with the keys the models' LoadByJSON read
  GET  {base}/SyncData/Get...Count           bare integer (same filters, no paging)
       query: ultimaAtualizacao=yyyyMMddHHmmss (records whose AtualizadoEm is after it),
              limit=N&offset=M (paging)
  GET  {base}/SyncData/GetTabletConfigDefault  object; ServerAddressData/ServerAddressVideo are
       the base address this request reached (http://{Host header}{prefix})
  GET  {base}/SyncData/GetDataHora           server clock as bare text: 2026-12-18 10:00:00
  POST {base}/SyncData/PostEstudo            JSON study -> saved as --out/estudo_<IdEstudo>_<time>.json;
       {"result":1}, or {"result":0,"message":...} if IdSetor/IdOperacao/IdModelo/IdProcesso is
       not in the data file (or is Excluido there)
  POST {base}/SyncFile/PostVideoFile, {base}/Upload/SendFile   multipart/form-data, file part
       "someName" (as HttpHelper.uploadFile sends it) saved under its filename in --out

Data file: {"TabletConfigDefault": {...}, "<Table>": [records]}; each record holds the JSON keys
the app reads, plus "AtualizadoEm" ("yyyy-MM-dd HH:mm:ss", the change time, not sent) and
optionally "Excluido" (sent as a boolean for the tables whose LoadByJSON reads it; for the others
an Excluido record is simply left out). Itineraries are sent sorted by model/sector/process, and
with ultimaAtualizacao a changed row brings all rows of its model/sector/process header along,
because the app deletes a header's stored rows before importing it.

Users of the sample data.json (password hashes as LoginActivity.getMD5Digest computes them):
joao.silva / 123 (units 1, 2), maria.souza / 456 (unit 2), carlos.pereira / 789 (unit 1).
"""
import argparse
import json
import os
import re
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

TIME_FMT = "%Y-%m-%d %H:%M:%S"
# method -> (table in the data file, keys sent, whether the app reads "Excluido")
TABLES = {
    "GetUsuario": ("Usuario", ["Id", "Nome", "Login", "Senha", "IdUnidadePadrao"], False),
    "GetUsuarioUnidade": ("UsuarioUnidade", ["IdUnidade", "IdUsuario"], False),
    "GetUnidade": ("Unidade", ["Id", "Nome"], False),
    "GetSetor": ("Setor", ["Id", "Nome"], True),
    "GetOperacao": ("Operacao", ["Id", "Nome"], True),
    "GetOperacaoSetor": ("OperacaoSetor", ["IdOperacao", "IdSetor"], True),
    "GetRoteiroOperacao": ("RoteiroOperacao", ["IdModelo", "IdSetor", "IdProcesso", "IdOperacao"], False),
    "GetProcesso": ("Processo", ["Id", "Nome"], True),
    "GetProcessoSetorModelo": ("ProcessoSetorModelo", ["IdProcesso", "IdSetor", "IdModelo"], False),
    "GetMaquinaEquipamento": ("MaquinaEquipamento", ["Id", "Nome"], True),
    "GetModelo": ("Modelo", ["Id", "Nome", "Referencia"], True),
}
METHODS = {m.lower(): m for m in TABLES}
# study field -> (table, name in messages)
STUDY_REFS = [("IdSetor", "Setor", "Setor"), ("IdOperacao", "Operacao", "Operação"),
              ("IdModelo", "Modelo", "Modelo"), ("IdProcesso", "Processo", "Processo")]
ROUTE = re.compile(r"^(.*?)/(SyncData|SyncFile|Upload)/([^/]+)/?$", re.IGNORECASE)


class BadRequest(Exception):
    pass



def changed(rec):
    stamp = rec.get("AtualizadoEm")
    return datetime.strptime(stamp, TIME_FMT) if stamp else datetime.min


def select(data, method, query):
    """Records of a Get... method after the ultimaAtualizacao filter, before paging."""
    table, keys, has_excluido = TABLES[method]
    rows = data.get(table, [])
    since = query.get("ultimaAtualizacao")
    if since:
        try:
            since = datetime.strptime(since, "%Y%m%d%H%M%S")
        except ValueError:
            raise BadRequest("ultimaAtualizacao deve ser yyyyMMddHHmmss: " + since)
    if method == "GetRoteiroOperacao":
        header = lambda r: (r["IdModelo"], r["IdSetor"], r["IdProcesso"])
        if since:
            heads = {header(r) for r in rows if changed(r) > since}
            rows = [r for r in rows if header(r) in heads]
        rows = sorted(rows, key=lambda r: header(r) + (r["IdOperacao"],))
    elif since:
        rows = [r for r in rows if changed(r) > since]
    out = []
    for r in rows:
        excluido = bool(r.get("Excluido", False))
        if excluido and not has_excluido:
            continue
        item = {k: r[k] for k in keys}
        if has_excluido:
            item["Excluido"] = excluido
        out.append(item)
    return out


def page(rows, query):
    try:
        offset = int(query.get("offset") or 0)
        limit = query.get("limit")
        limit = int(limit) if limit not in (None, "") else None
    except ValueError:
        raise BadRequest("limit/offset devem ser inteiros")
    if offset < 0 or (limit is not None and limit < 0):
        raise BadRequest("limit/offset negativos")
    return rows[offset:] if limit is None else rows[offset:offset + limit]


def check_study(data, study):
    """Error messages for the ids of the study that the data file lacks."""
    errors = []
    for field, table, label in STUDY_REFS:
        value = study.get(field)
        known = {r["Id"] for r in data.get(table, []) if not r.get("Excluido")}
        try:
            ok = int(str(value).strip()) in known
        except ValueError:
            ok = False
        if not ok:
            errors.append("%s %s não cadastrado (%s)" % (label, value, field))
    return errors


def parse_multipart(body, content_type):
    """{part name: (filename, bytes)} of a multipart/form-data body."""
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not m:
        raise BadRequest("Content-Type sem boundary multipart")
    delim = b"\r\n--" + m.group(1).encode("latin-1")
    parts = {}
    for chunk in (b"\r\n" + body).split(delim)[1:]:
        if chunk.startswith(b"--"):
            break
        head, sep, content = chunk.partition(b"\r\n\r\n")
        if not sep:
            continue
        disp = ""
        for line in head.decode("utf-8", "replace").split("\r\n"):
            if line.lower().startswith("content-disposition:"):
                disp = line
        params = dict((k.lower(), v1 if v1 else v2) for k, v1, v2 in
                      re.findall(r';\s*([\w*-]+)=(?:"([^"]*)"|([^;\s]*))', disp))
        if "name" in params:
            parts[params["name"]] = (params.get("filename"), content)
    return parts


class Handler(BaseHTTPRequestHandler):
    server_version = "SyncStub/1.0"

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, (str, bytes)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def text(self, value):
        self.send(200, str(value), "text/plain; charset=utf-8")

    def route(self):
        parts = urlsplit(self.path)
        m = ROUTE.match(parts.path)
        if not m:
            raise LookupError(parts.path)
        query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        return m.group(1), m.group(2).lower(), m.group(3), query

    def load(self):
        with open(self.server.data_path, encoding="utf-8") as f:
            return json.load(f)

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def handle_request(self, get):
        try:
            prefix, controller, method, query = self.route()
        except LookupError:
            return self.send(404, {"result": 0, "message": "Caminho desconhecido: " + self.path})
        try:
            if get and controller == "syncdata":
                self.do_sync_get(prefix, method, query)
            elif not get and controller == "syncdata" and method.lower() == "postestudo":
                self.post_estudo()
            elif not get and (controller, method.lower()) in (("syncfile", "postvideofile"),
                                                              ("upload", "sendfile")):
                self.post_file()
            else:
                self.send(404, {"result": 0, "message": "Método desconhecido: " + method})
        except BadRequest as e:
            self.send(400, {"result": 0, "message": str(e)})
        except Exception as e:
            self.log_error("erro: %r", e)
            self.send(500, {"result": 0, "message": "Erro interno: %s" % e})

    def do_sync_get(self, prefix, method, query):
        name = method.lower()
        if name == "getdatahora":
            return self.text(datetime.now().strftime(TIME_FMT))
        data = self.load()
        if name == "gettabletconfigdefault":
            host = self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]
            base = "http://%s%s" % (host, prefix)
            cfg = dict(data.get("TabletConfigDefault", {}))
            cfg.update(ServerAddressData=base, ServerAddressVideo=base)
            return self.send(200, cfg)
        count = name.endswith("count")
        table = METHODS.get(name[:-5] if count else name)
        if not table:
            return self.send(404, {"result": 0, "message": "Método desconhecido: " + method})
        rows = select(data, table, query)
        if count:
            return self.text(len(rows))
        self.send(200, page(rows, query))

    def post_estudo(self):
        raw = self.body()
        try:
            text = raw.decode("utf-8")
        except UnicodeDecodeError:
            text = raw.decode("latin-1")
        try:
            study = json.loads(text)
        except ValueError as e:
            return self.send(200, {"result": 0, "message": "JSON inválido: %s" % e})
        if not isinstance(study, dict):
            return self.send(200, {"result": 0, "message": "O estudo deve ser um objeto JSON"})
        errors = check_study(self.load(), study)
        if errors:
            return self.send(200, {"result": 0, "message": "; ".join(errors)})
        ident = re.sub(r"[^\w-]", "_", str(study.get("IdEstudo", "sem_id")))
        name = "estudo_%s_%s.json" % (ident, datetime.now().strftime("%Y%m%d%H%M%S%f"))
        with open(os.path.join(self.server.out_dir, name), "w", encoding="utf-8") as f:
            json.dump(study, f, ensure_ascii=False, indent=2)
        self.send(200, {"result": 1})

    def post_file(self):
        parts = parse_multipart(self.body(), self.headers.get("Content-Type"))
        if "someName" not in parts:
            return self.send(200, {"result": 0, "message": "Parte 'someName' ausente no multipart"})
        filename, content = parts["someName"]
        filename = os.path.basename((filename or "").replace("\\", "/"))
        if filename in ("", ".", ".."):
            filename = "video_%s.mp4" % datetime.now().strftime("%Y%m%d%H%M%S%f")
        with open(os.path.join(self.server.out_dir, filename), "wb") as f:
            f.write(content)
        self.send(200, {"result": 1})

    def do_GET(self):
        self.handle_request(True)

    def do_POST(self):
        self.handle_request(False)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the sync web service.")
    ap.add_argument("--port", type=int, default=0, help="port on 127.0.0.1 (0 = any free port)")
    here = os.path.dirname(os.path.abspath(__file__))
    ap.add_argument("--data", default=os.path.join(here, "data.json"), help="registries (JSON)")
    ap.add_argument("--out", help="folder for posted studies and files (created if missing)")
    args = ap.parse_args()
    if not args.out:
        ap.error("--out is required")
    os.makedirs(args.out, exist_ok=True)
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.data_path, httpd.out_dir = os.path.abspath(args.data), os.path.abspath(args.out)
    print("listening on 127.0.0.1:%d" % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    sys.exit(main())
