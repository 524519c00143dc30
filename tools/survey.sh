#!/bin/bash
# Full-tree error survey: compiles EVERY source file (build-excluded.txt ignored, -Dbuild.all=true)
# and prints the compiler's errors as `e: <repo path>:<line>:<col> <message>` (continuation lines of
# a message indented), then a count. usage: tools/survey.sh [BUILD_DIR [extra mvn args]] > errors.txt
# (kotlinc reports every file's errors in one run; javac runs only once kotlinc passes.)
set -uo pipefail
cd "$(dirname "$0")/.."
BD=${1:-/tmp/build-survey}; shift || true
mvn -o -B compile -Dbuild.all=true -Dbuild.dir="$BD" "$@" 2>&1 | sed 's/\x1b\[[0-9;]*m//g' > "$BD.log"
python3 - "$BD" "$BD.log" <<'PY'
import re, sys
bd, log = sys.argv[1], sys.argv[2]
farm = re.escape(bd.rstrip('/') + '/build-src/')
kt = re.compile(r'^\[ERROR\] (?:file://)?' + farm + r'(\S+?):(\d+):(\d+) (.*)$')
jv = re.compile(r'^\[ERROR\] ' + farm + r'(\S+?):\[(\d+),(\d+)\] (.*)$')
n, cont, seen = 0, False, set()
for line in open(log, encoding='utf-8', errors='replace'):
    line = line.rstrip('\n')
    m = kt.match(line) or jv.match(line)
    if m:
        e = f'e: {m.group(1)}:{m.group(2)}:{m.group(3)} {m.group(4)}'
        cont = e not in seen          # javac's errors come twice in Maven's output
        if cont:
            seen.add(e)
            print(e)
            n += 1
    elif cont and line.startswith('[ERROR] ') and not line.startswith(('[ERROR] Failed to execute', '[ERROR] -> [Help')) \
            and line.strip() != '[ERROR]':
        print('    ' + line[8:])
    else:
        cont = False
        if line.startswith('[ERROR] Failed to execute goal'):
            cont = False
        if 'android-prep' in line and ('failed' in line or 'WARNING' in line):
            print(line, file=sys.stderr)
print(f'{n} errors', file=sys.stderr)
PY
