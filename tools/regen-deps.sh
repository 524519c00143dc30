#!/bin/bash
# Regenerates the flattened dependency list in pom.xml (between the FLATTENED markers) from
# tools/deps-main.txt and tools/deps-test.txt. Not part of the build. Pass -o to stay offline.
set -euo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp)
python3 tools/flatten_deps.py "$@" tools/deps-main.txt tools/deps-test.txt > "$tmp"
python3 - "$tmp" <<'PY'
import sys
deps = open(sys.argv[1]).read().rstrip('\n')
pom = open('pom.xml').read()
a = pom.index('<!-- BEGIN FLATTENED')
a = pom.index('\n', a) + 1
b = pom.index('    <!-- END FLATTENED')
open('pom.xml', 'w').write(pom[:a] + deps + '\n' + pom[b:])
PY
rm -f "$tmp"
