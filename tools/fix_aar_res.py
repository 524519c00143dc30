#!/usr/bin/env python3
"""Fixes COPIES of library res dirs (written for aapt2 and a new SDK) so that aapt v1 accepts them.

usage: fix_aar_res.py FRAMEWORK_ATTRS DROPPED_OUT RESDIR...
 * <macro> is inlined everywhere (@macro/x) and removed;
 * <id name=x/> -> <item type="id" name=x/>;
 * <dimen>30%</dimen> -> <item type="dimen" format="fraction">;
 * inside a declare-styleable: duplicate android: attrs dropped, format= stripped from android: attrs;
 * android: attrs unknown to the API-29 framework-res (FRAMEWORK_ATTRS, one name a line) are
   dropped from styleables, style items and XML attributes; the dropped styleable attrs are
   written to DROPPED_OUT as `Styleable<TAB>attr` for tools/patch_r.py;
 * an attr defined by several libraries with different formats gets the union of the formats.
"""
import os, re, sys
import xml.etree.ElementTree as ET

ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def values_files(resdirs):
    for rd in resdirs:
        for d in sorted(os.listdir(rd)):
            if d == 'values' or d.startswith('values-'):
                vd = os.path.join(rd, d)
                for f in sorted(os.listdir(vd)):
                    if f.endswith('.xml'):
                        yield os.path.join(vd, f)


def other_xml_files(resdirs):
    for rd in resdirs:
        for d in sorted(os.listdir(rd)):
            if d == 'values' or d.startswith('values-'):
                continue
            sd = os.path.join(rd, d)
            if not os.path.isdir(sd):
                continue
            for f in sorted(os.listdir(sd)):
                if f.endswith('.xml'):
                    yield os.path.join(sd, f)


def register_namespaces(path):
    try:
        for _, (prefix, uri) in ET.iterparse(path, events=['start-ns']):
            if prefix:
                try:
                    ET.register_namespace(prefix, uri)
                except ValueError:
                    pass
    except ET.ParseError:
        pass


def main(fw_attrs_file, dropped_out, resdirs):
    fw = {l.strip() for l in open(fw_attrs_file) if l.strip()}
    ET.register_namespace('android', ANDROID_NS)
    ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
    ET.register_namespace('tools', 'http://schemas.android.com/tools')

    # pass 1: macros and attr formats over every library
    macros, formats = {}, {}
    trees = {}
    for p in values_files(resdirs):
        try:
            register_namespaces(p)
            tree = ET.parse(p)
        except ET.ParseError as e:
            print(f'fix_aar_res: cannot parse {p}: {e}', file=sys.stderr)
            continue
        trees[p] = tree
        root = tree.getroot()
        for el in root:
            if el.tag == 'macro':
                macros[el.get('name')] = (el.text or '').strip()
        for el in root.iter('attr'):
            n, f = el.get('name'), el.get('format')
            if n and f and not n.startswith('android:'):
                formats.setdefault(n, set()).update(f.split('|'))

    def macro_value(name, depth=0):
        v = macros.get(name, f'@macro/{name}')
        m = re.fullmatch(r'@macro/([\w.]+)', v)
        if m and depth < 10:
            return macro_value(m.group(1), depth + 1)
        return v

    def inline(s):
        if s and '@macro/' in s:
            return re.sub(r'@macro/([\w.]+)', lambda m: macro_value(m.group(1)), s)
        return s

    dropped = set()
    for p, tree in trees.items():
        root = tree.getroot()
        changed = False
        for el in list(root):
            if el.tag == 'macro':
                root.remove(el)
                changed = True
            elif el.tag == 'id':
                el.tag = 'item'
                el.set('type', 'id')
                changed = True
            elif el.tag == 'dimen' and (el.text or '').strip().endswith('%'):
                el.tag = 'item'
                el.set('type', 'dimen')
                el.set('format', 'fraction')
                changed = True
            elif el.tag == 'declare-styleable':
                seen = set()
                for a in list(el):
                    if a.tag != 'attr':
                        continue
                    n = a.get('name', '')
                    if n.startswith('android:'):
                        short = n[8:]
                        if n in seen or short not in fw:
                            el.remove(a)
                            if short not in fw:
                                dropped.add((el.get('name'), short))
                            changed = True
                            continue
                        seen.add(n)
                        if 'format' in a.attrib:
                            del a.attrib['format']
                            changed = True
                        if len(a):
                            for c in list(a):
                                a.remove(c)
                            changed = True
                    elif n in formats and a.get('format') and len(formats[n]) > 1 \
                            and set(a.get('format').split('|')) != formats[n]:
                        a.set('format', '|'.join(sorted(formats[n])))
                        changed = True
            elif el.tag == 'attr':
                n = el.get('name', '')
                if n in formats and el.get('format') and len(formats[n]) > 1 \
                        and set(el.get('format').split('|')) != formats[n]:
                    el.set('format', '|'.join(sorted(formats[n])))
                    changed = True
            elif el.tag == 'style':
                for it in list(el):
                    n = it.get('name', '')
                    if n.startswith('android:') and n[8:] not in fw:
                        el.remove(it)
                        changed = True
        for el in root.iter():
            if el.text and '@macro/' in el.text:
                el.text = inline(el.text)
                changed = True
            for k, v in list(el.attrib.items()):
                if '@macro/' in v:
                    el.set(k, inline(v))
                    changed = True
        if changed:
            tree.write(p, encoding='utf-8', xml_declaration=True)

    # XML resource files: attributes only, by text
    attr_re = re.compile(r'\s+android:([A-Za-z_][\w]*)\s*=\s*"[^"]*"')
    for p in other_xml_files(resdirs):
        try:
            s = open(p, encoding='utf-8').read()
        except (OSError, UnicodeDecodeError):
            continue
        t = attr_re.sub(lambda m: m.group(0) if m.group(1) in fw else '', s)
        t = re.sub(r'@macro/([\w.]+)', lambda m: macro_value(m.group(1)), t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)

    with open(dropped_out, 'a') as f:
        for s, a in sorted(dropped):
            f.write(f'{s}\t{a}\n')
    print(f'android-prep: fixed library res: {len(macros)} macros inlined, '
          f'{len(dropped)} styleable attrs dropped')


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2], sys.argv[3:])
