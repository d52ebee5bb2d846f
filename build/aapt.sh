#!/bin/sh
# Builds the app's resources with Debian's aapt2 into $1/app.ap_, every id pinned to R.java's
# through a stable-ids file made from R.java. R.java is not generated: it is the project's own.
set -e
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$top/target}
mkdir -p "$out"
python3 - "$top/src/main/java/com/ixvevio/city/R.java" "$out/ids.txt" <<'PY'
import re, sys
src = open(sys.argv[1], encoding="utf-8").read()
lines, kind = [], None
for tok in re.finditer(r"class\s+(\w+)|int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", src):
    if tok.group(1):
        kind = tok.group(1)
    elif kind != "R":
        lines.append("com.ixvevio.city:%s/%s = 0x%08x" % (kind, tok.group(2), int(tok.group(3), 0)))
open(sys.argv[2], "w").write("\n".join(lines) + "\n")
PY
rm -rf "$out/res.zip"
aapt2 compile --dir "$top/src/main/res" -o "$out/res.zip"
aapt2 link -o "$out/app.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$top/src/main/AndroidManifest.xml" --stable-ids "$out/ids.txt" "$out/res.zip"
