#!/usr/bin/env python3
"""Drops from (hard-linked mirrors of) library res dirs what the app's res defines in the other form.

usage: prune_lib_res.py APP_RES LIBRES_DIR...
aapt v1 overlays can't replace a file resource (res/color/x.xml) by a value (<color name="x">) or
the other way round ("Resource entry x is already defined"). The app's res wins, as it does for
same-form resources: a library file of that type and name is removed; a library value is removed
from its values file (the file is written anew, so the hard-linked original stays as it was).
"""
import os, re, sys

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool',
              'integer': 'integer', 'drawable': 'drawable', 'fraction': 'fraction',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'plurals': 'plurals', 'style': 'style'}
ENTRY = re.compile(r'<(string|color|dimen|bool|integer|drawable|fraction|string-array|integer-array|'
                   r'array|plurals|style|item)\b([^>]*?)(/>|>)', re.S)


def value_entries(text):
    """-> list of (type, name, start, end) of top-level value entries."""
    out = []
    for m in ENTRY.finditer(text):
        attrs = m.group(2)
        name = re.search(r'\bname\s*=\s*"([^"]+)"', attrs)
        if not name:
            continue
        tag = m.group(1)
        if tag == 'item':
            t = re.search(r'\btype\s*=\s*"([^"]+)"', attrs)
            if not t:
                continue          # an item inside a style/array
            typ = t.group(1)
        else:
            typ = VALUE_TAGS[tag]
        end = m.end()
        if m.group(3) == '>':
            close = text.find(f'</{tag}>', end)
            if close < 0:
                continue
            end = close + len(tag) + 3
        out.append((typ, name.group(1), m.start(), end))
    return out


def scan(resdir):
    values, files = {}, {}
    if not os.path.isdir(resdir):
        return values, files
    for d in os.listdir(resdir):
        sd = os.path.join(resdir, d)
        if not os.path.isdir(sd):
            continue
        typ = d.split('-')[0]
        for f in os.listdir(sd):
            p = os.path.join(sd, f)
            if typ == 'values':
                if f.endswith('.xml'):
                    try:
                        text = open(p, encoding='utf-8').read()
                    except (OSError, UnicodeDecodeError):
                        continue
                    for t, n, _, _ in value_entries(text):
                        values.setdefault((t, n), []).append(p)
            else:
                files.setdefault((typ, f.split('.')[0]), []).append(p)
    return values, files


def main(app_res, libdirs):
    app_values, app_files = scan(app_res)
    removed = 0
    for ld in libdirs:
        lib_values, lib_files = scan(ld)
        for key, paths in lib_files.items():
            if key in app_values:
                for p in paths:
                    os.unlink(p)
                    removed += 1
        edit = {}
        for key, paths in lib_values.items():
            if key in app_files:
                for p in paths:
                    edit.setdefault(p, set()).add(key)
        for p, keys in edit.items():
            text = open(p, encoding='utf-8').read()
            spans = [(s, e) for t, n, s, e in value_entries(text) if (t, n) in keys]
            for s, e in reversed(spans):
                text = text[:s] + text[e:]
                removed += 1
            os.unlink(p)
            open(p, 'w', encoding='utf-8').write(text)
    if removed:
        print(f'android-prep: {removed} library resources left out: the app res defines them in the other form')


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2:])
