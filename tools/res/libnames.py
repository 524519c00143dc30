#!/usr/bin/env python3
"""Prints "type/name" for every resource in the given library res dirs (for gen_res.py --libnames)."""
import os, re, sys

VALUE_TAGS = {'enum': 'id', 'flag': 'id', 'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': 'styleable'}
out = set()
for root in sys.argv[1:]:
    for dp, dn, fn in os.walk(root):
        base = os.path.basename(dp)
        t = base.split('-')[0]
        for f in fn:
            p = os.path.join(dp, f)
            if t == 'values':
                txt = open(p, encoding='utf-8', errors='replace').read()
                for m in re.finditer(r'<(\w[\w-]*)\s+(?:[^>]*?\s)?name="([\w.:]+)"(?:[^>]*?type="(\w+)")?', txt):
                    tag, name, typ = m.groups()
                    if tag == 'item':
                        item_type = re.search(r'type="(\w+)"', m.group(0))
                        tag = item_type.group(1) if item_type else None
                    if tag in ('attr',) and ':' in name:
                        continue
                    if tag:
                        out.add('%s/%s' % (VALUE_TAGS.get(tag, tag), name.replace('.', '_') if tag != 'style' else name))
            elif t in ('drawable', 'mipmap', 'layout', 'anim', 'animator', 'color', 'menu', 'xml', 'raw', 'font',
                       'interpolator', 'navigation'):
                out.add('%s/%s' % (t, f.split('.')[0]))
print('\n'.join(sorted(out)))
