#!/usr/bin/env python3
"""Puts styleable attrs that fix_aar_res.py dropped (android: attrs newer than API 29) back into R.

usage: patch_r.py ANDROID_ALL_JAR DROPPED_FILE RDIR
Library code reads e.g. R.styleable.ColorStateListItem_android_lStar; without it: NoSuchFieldError.
The attr's real id comes from android-all (javap -constants 'android.R$attr'); it is inserted into
the sorted int[] of the styleable and the index constants that follow the array are renumbered.
"""
import os, re, subprocess, sys


def framework_attr_ids(jar):
    out = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$attr'],
                         capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in
            re.finditer(r'public static final int (\w+) = (-?\d+);', out)}


ARRAY = re.compile(r'(public static final int\[\] (\w+) = \{)([^}]*)(\};)')
INDEX = re.compile(r'public static final int (\w+) = (\d+);')


def patch(path, wanted, ids):
    s = open(path).read()
    arrays = list(ARRAY.finditer(s))
    if not arrays:
        return 0
    out, pos, n = [], 0, 0
    for i, m in enumerate(arrays):
        name = m.group(2)
        end = arrays[i + 1].start() if i + 1 < len(arrays) else len(s)
        add = [a for a in wanted.get(name, ()) if a in ids
               and f'{name}_android_{a}' not in s[m.end():end]]
        if not add:
            continue
        vals = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+|-?\d+', m.group(3))]
        # old index -> id, then the new sorted array
        consts = list(INDEX.finditer(s, m.end(), end))
        new_vals = sorted(set(vals) | {ids[a] for a in add})
        pos_of = {v: k for k, v in enumerate(new_vals)}
        out.append(s[pos:m.start()])
        out.append(m.group(1) + '\n            ' +
                   ', '.join(f'0x{v:08x}' for v in new_vals) + '\n        ' + m.group(4))
        seg = s[m.end():end]
        seg = INDEX.sub(lambda c: f'public static final int {c.group(1)} = '
                        f'{pos_of[vals[int(c.group(2))]] if c.group(1).startswith(name + "_") and int(c.group(2)) < len(vals) else c.group(2)};', seg)
        seg = ''.join(f'\n        public static final int {name}_android_{a} = {pos_of[ids[a]]};'
                      for a in add) + seg
        out.append(seg)
        pos = end
        n += len(add)
    out.append(s[pos:])
    if n:
        open(path, 'w').write(''.join(out))
    return n


def main(jar, dropped_file, rdir):
    wanted = {}
    if os.path.exists(dropped_file):
        for line in open(dropped_file):
            if '\t' in line:
                st, a = line.rstrip('\n').split('\t')
                wanted.setdefault(st, set()).add(a)
    if not wanted:
        return
    ids = framework_attr_ids(jar)
    total = 0
    for d, _, files in os.walk(rdir):
        for f in files:
            if f == 'R.java':
                total += patch(os.path.join(d, f), wanted, ids)
    print(f'android-prep: patch_r put back {total} styleable fields')


if __name__ == '__main__':
    main(*sys.argv[1:4])
