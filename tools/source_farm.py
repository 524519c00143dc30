#!/usr/bin/env python3
"""Makes the symlink farm the build compiles: src/main/java + stubs/lib minus build-excluded.txt.
FARMDIR/<repo path> links to the repo file, so FARMDIR/src/main/java and FARMDIR/stubs/lib are the
source roots and a compiler message's path ends in the repo path.

usage: source_farm.py BASEDIR FARMDIR BUILD_ALL RPACKAGES_OUT
build-excluded.txt: `path<TAB>reason` per line, path relative to the repo root (a directory
excludes everything under it), `#` starts a comment. With BUILD_ALL=true the list is ignored,
except lines whose reason starts with "copy of" (copies of generated classes never compile).
Also writes RPACKAGES_OUT: every project package the code takes an R class from.
"""
import os, re, sys

ROOTS = ('src/main/java', 'stubs/lib')
# packages whose R the code uses; more are found by scanning the sources
BASE_R_PACKAGES = ['com.valtaza.store', 'app', 'com.valtaza.network', 'com.valtaza.comment',
                   'com.valtaza.addresslibrary', 'com.valtaza.scant', 'com.tencent.syvilio.sdk',
                   'com.mobile.auth']
R_IMPORT = re.compile(r'^import\s+([a-z0-9_.]+)\.R(?:\.[a-z]+)?\s*;?\s*$', re.M)
R_QUALIFIED = re.compile(r'(?<![\w.])((?:[a-z][a-z0-9_]*\.)+[a-z][a-z0-9_]*)\.R\.[a-z]+\.')
PACKAGE = re.compile(r'^\s*package\s+([\w.]+)', re.M)
R_COPY = re.compile(r'/R\$[A-Za-z]+\.java$')


def read_excluded(base, build_all):
    ex = {}
    p = os.path.join(base, 'build-excluded.txt')
    if not os.path.exists(p):
        return ex
    for line in open(p, encoding='utf-8'):
        line = line.rstrip('\n')
        if not line.strip() or line.lstrip().startswith('#'):
            continue
        path, _, reason = line.partition('\t')
        path = path.strip().strip('/')
        if build_all and not reason.strip().startswith('copy of'):
            continue
        ex[path] = reason.strip()
    return ex


def excluded(rel, ex):
    if rel in ex:
        return True
    parts = rel.split('/')
    return any('/'.join(parts[:i]) in ex for i in range(1, len(parts)))


def main(base, farm, build_all, rpk_out):
    build_all = build_all == 'true'
    ex = read_excluded(base, build_all)
    placed, rpk, n_in, n_out = {}, set(BASE_R_PACKAGES), 0, 0
    for root in ROOTS:
        os.makedirs(os.path.join(farm, root), exist_ok=True)
        top = os.path.join(base, root)
        if not os.path.isdir(top):
            continue
        for d, dirs, files in os.walk(top):
            dirs.sort()
            for f in sorted(files):
                if not f.endswith(('.kt', '.java')):
                    continue
                full = os.path.join(d, f)
                rel_in_root = os.path.relpath(full, top)
                rel = f'{root}/{rel_in_root}'
                try:
                    src = open(full, encoding='utf-8', errors='replace').read()
                except OSError:
                    continue
                rpk.update(R_IMPORT.findall(src))
                rpk.update(R_QUALIFIED.findall(src))
                if excluded(rel, ex) or (build_all and R_COPY.search(rel) and root == 'src/main/java'):
                    n_out += 1
                    continue
                if rel_in_root in placed:
                    print(f'android-prep: WARNING {rel} has the same path as {placed[rel_in_root]}',
                          file=sys.stderr)
                placed[rel_in_root] = rel
                dst = os.path.join(farm, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(full, dst)
                n_in += 1
    rpk = sorted(p for p in rpk if not p.startswith(('android.', 'androidx.')) and p != 'android')
    with open(rpk_out, 'w') as f:
        f.write('\n'.join(rpk) + '\n')
    print(f'android-prep: {n_in} source files in the build, {n_out} excluded'
          + (' (build.all)' if build_all else ''))


if __name__ == '__main__':
    main(*sys.argv[1:5])
