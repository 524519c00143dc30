#!/usr/bin/env python3
"""Generates src/main/res (except res/xml and res/menu) from the resource references in src/main/java.

Every R.<type>.<name> the code names gets a placeholder resource; every raw numeric id (0x7F......) is
pinned in res/values/public.xml under a neutral name (<type>_<number>) unless the first commit's
R$*.java tables name that number; the names+numbers of those tables are pinned too.
Layouts get the views the code looks up (see layouts.py). Run from the repo root:
    python3 tools/res/gen_res.py [--libnames FILE]
--libnames: file of "type/name" lines defined by library res (those are pinned but not defined here).
"""
import hashlib, json, os, re, struct, sys, zlib, collections, glob

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
SRC = os.path.join(ROOT, 'src/main/java')
RES = os.path.join(ROOT, 'src/main/res')

TYPE_BYTES = {0x03: 'array', 0x06: 'color', 0x08: 'drawable', 0x09: 'id', 0x0c: 'layout', 0x0d: 'menu',
              0x0e: 'mipmap', 0x12: 'string', 0x13: 'style'}
R_TABLES = ['com/valtaza/store/R$color.java', 'com/valtaza/scant/R$mipmap.java',
            'com/valtaza/addresslibrary/R$mipmap.java'] + \
           ['com/tencent/syvilio/sdk/R$%s.java' % t for t in ('string', 'drawable', 'layout', 'id', 'style')]
LIB_R_PKGS = ('com.luck.picture.lib.',)  # library R classes: their names come from the library res
NUM_RE = re.compile(r'(?<![\w.])(21[0-9]{8}|0x7[fF][0-9a-fA-F]{6})(?![\w])')
REF_RE = re.compile(r'(?<![\w.])((?:[A-Za-z_]\w*\.)*)(R|NetworkR)\.([a-z]+)\.(\w+)')
RDOLLAR_RE = re.compile(r'(?<![\w.])R\$([a-z]+)\.(\w+)')


def read_sources():
    out = {}
    for dp, dn, fn in os.walk(SRC):
        rel = os.path.relpath(dp, SRC)
        if rel.startswith(('kotlinx/android/synthetic', 'com/valtaza/addresslibrary/databinding')):
            continue
        for f in fn:
            if f.endswith(('.kt', '.java')) and not f.startswith('R$'):
                p = os.path.join(dp, f)
                out[os.path.relpath(p, SRC)] = open(p, encoding='utf-8', errors='replace').read()
    return out


def parse_tables():
    pins = {}  # (type, name) -> id
    for rel in R_TABLES:
        t = re.search(r'R\$(\w+)\.java', rel).group(1)
        for m in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', open(os.path.join(SRC, rel)).read()):
            v = int(m.group(2), 0)
            pins[(t, m.group(1))] = v
    return pins


def close_paren(text, i):
    """i = index just after '('; returns (index of matching ')', number of top-level args)."""
    depth, commas, has, last = 0, 0, False, i
    n = len(text)
    while i < n:
        c = text[i]
        if c == '"':
            j = i + 1
            while j < n and text[j] != '"':
                j += 2 if text[j] == '\\' else 1
            i = j
        elif c in '([{':
            depth += 1
        elif c in ')]}':
            if depth == 0:
                # a trailing comma after the last argument adds no argument
                if commas and not text[last + 1:i].strip():
                    commas -= 1
                return i, commas
            depth -= 1
        elif c == ',' and depth == 0:
            commas += 1
            last = i
        i += 1
    return n, commas


CALL_BEFORE = re.compile(r'(\w+)\s*(?:<[^<>()]*>)?\s*\(\s*$')


def format_args(text, start, end):
    """Number of format arguments the code passes to the string at text[start:end]."""
    pre = text[max(0, start - 200):start]
    m = CALL_BEFORE.search(pre)
    if not m or m.group(1) not in ('getString', 'stringResource', 'getText'):
        return 0
    close, commas = close_paren(text, end)
    if commas:
        return commas
    after = text[close + 1:close + 40]
    fm = re.match(r'\s*\??\.format\(', after)
    if fm:
        format_close, format_commas = close_paren(text, close + 1 + fm.end())
        return format_commas + (1 if text[close + 1 + fm.end():format_close].strip() else 0)
    # String.format(getString(x), a, b)
    callstart = start - len(pre) + m.start(1)
    pre_call = text[max(0, callstart - 150):callstart]
    string_format = re.search(r'format\s*\(\s*((?:[\w?!]+(?:\(\))?\s*[?!]*\.\s*)*)$', pre_call)
    if string_format:
        k = callstart - len(pre_call) + string_format.start() 
        k = text.index('(', k) + 1
        _, format_commas = close_paren(text, k)
        return format_commas
    return 0


def collect(sources):
    named = collections.defaultdict(set)     # type -> names
    fmt = collections.defaultdict(int)       # ('string', name) or id -> args
    nums = collections.defaultdict(set)      # type -> ids
    styleable_reads = {}                     # attr-ref name -> read method
    for rel, text in sources.items():
        lib_bare = 'import com.luck.picture.lib.R;' in text
        for m in REF_RE.finditer(text):
            pkg, rname, t, name = m.groups()
            if pkg == 'android.' or pkg.startswith(LIB_R_PKGS) or (lib_bare and not pkg):
                continue
            if pkg and not (pkg.startswith('com.') or pkg.startswith('app.')):
                continue
            named[t].add(name)
            if t == 'string':
                fmt[('string', name)] = max(fmt[('string', name)], format_args(text, m.start(), m.end()))
            if t == 'styleable':
                pre = text[max(0, m.start() - 80):m.start()]
                cm = re.search(r'\.?(get\w+)\s*\(\s*$', pre)
                if cm:
                    styleable_reads[name] = cm.group(1)
        for m in RDOLLAR_RE.finditer(text):
            named[m.group(1)].add(m.group(2))
        for m in NUM_RE.finditer(text):
            v = int(m.group(1), 0)
            if v >> 24 != 0x7f:
                continue
            tb = (v >> 16) & 0xff
            if tb not in TYPE_BYTES:
                continue
            t = TYPE_BYTES[tb]
            nums[t].add(v)
            if t == 'string':
                fmt[v] = max(fmt[v], format_args(text, m.start(), m.end()))
    return named, fmt, nums, styleable_reads


def png(w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def rgb_of(name):
    d = hashlib.md5(name.encode()).digest()
    return (d[0], d[1], d[2])


def hexcolor(name):
    r, g, b = rgb_of(name)
    return '#FF%02X%02X%02X' % (r, g, b)


def words(name):
    return re.sub(r'_+', ' ', name).strip() or name


def esc(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')


def placeholder(text, nargs):
    if nargs:
        text += ' ' + ' '.join('%%%d$s' % (i + 1) for i in range(nargs))
    return esc(text)


READ_FORMATS = {'getString': 'string', 'getText': 'string', 'getNonResourceString': 'string',
                'getColor': 'color', 'getColorStateList': 'color|reference',
                'getDimension': 'dimension', 'getDimensionPixelSize': 'dimension',
                'getDimensionPixelOffset': 'dimension', 'getLayoutDimension': 'dimension',
                'getInt': 'integer', 'getInteger': 'integer', 'getBoolean': 'boolean', 'getFloat': 'float',
                'getResourceId': 'reference', 'getDrawable': 'reference'}

# AdditionSubtractionInputView reads its styleable by position (t.getString(14) ...): this order
# gives each index the attribute the positional reads expect (same formats as HuiAdditionInputView's reads).
ADD_SUB_ORDER = [('add_button_color', 'color'), ('add_text', 'string'), ('less_button_color', 'color'),
                 ('edit_text_background', 'reference'), ('edit_text_value', 'string'), ('edit_text_color', 'color'),
                 ('edit_text_size', 'integer'), ('type_operation', 'integer'), ('error_text', 'string'),
                 ('error_text_color', 'color'), ('error_text_size', 'integer'), ('less_text', 'string'),
                 ('max_number', 'integer'), ('min_number', 'integer'), ('title_text', 'string'),
                 ('title_text_color', 'color'), ('sub_title_text_color', 'color'), ('title_text_bold', 'boolean'),
                 ('title_text_size', 'integer'), ('sub_title_text_size', 'integer'), ('sub_title_text', 'string'),
                 ('sub_title_text_show', 'boolean'), ('sub_title_text_strike_through', 'boolean')]


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def main():
    # names the build's library res define (tools/res/lib-defined.txt; refresh with
    # --libnames <(python3 tools/res/libnames.py $(cat BUILD/android/libres-dirs.txt)))
    libfile = os.path.join(os.path.dirname(__file__), 'lib-defined.txt')
    refresh = '--libnames' in sys.argv
    if refresh:
        libnames = set(l.strip() for l in open(sys.argv[sys.argv.index('--libnames') + 1]) if l.strip())
    else:
        libnames = set(l.strip() for l in open(libfile) if l.strip()) if os.path.exists(libfile) else set()
    sources = read_sources()
    named, fmt, nums, sreads = collect(sources)
    pins = parse_tables()
    by_id = {}
    for (t, n), v in pins.items():
        by_id.setdefault(v, (t, n))
    # numbers from the code: reuse a table name where one has that number
    for t, vs in nums.items():
        for v in vs:
            if v in by_id:
                tt, n = by_id[v]
                if tt != t:
                    print('WARN type clash', v, t, tt, n, file=sys.stderr)
            else:
                pins[(t, '%s_%d' % (t, v))] = v
                by_id[v] = (t, '%s_%d' % (t, v))
    allnames = collections.defaultdict(set)
    for t, ns in named.items():
        allnames[t] |= ns
    # layouts of the kotlinx.android.synthetic imports
    for text in sources.values():
        allnames['layout'] |= set(re.findall(r'^import\s+kotlinx\.android\.synthetic\.main\.(\w+)\.', text, re.M))
    # layouts written by hand in tools/res/layout-overrides (e.g. the view-binding layout)
    for f in os.listdir(os.path.join(os.path.dirname(__file__), 'layout-overrides')):
        allnames['layout'].add(f[:-4])
    for (t, n) in pins:
        allnames[t].add(n)
    # public.xml (menus only when their res/menu file exists)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Generated by tools/res/gen_res.py: numeric ids the code uses'
             ' and the first commit\'s R$*.java tables. -->', '<resources>']
    missing_menu = []
    for (t, n), v in sorted(pins.items(), key=lambda kv: kv[1]):
        if t == 'menu' and not glob.glob(os.path.join(RES, 'menu', n + '.xml')):
            missing_menu.append(n)
            continue
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, v))
    lines.append('</resources>')
    write(os.path.join(RES, 'values/public.xml'), '\n'.join(lines) + '\n')
    if missing_menu:
        print('menus not pinned (no res/menu file yet):', missing_menu, file=sys.stderr)

    def defined_by_lib(t, n):
        return '%s/%s' % (t, n) in libnames

    if refresh:
        used = set('%s/%s' % (t, n) for t, ns in allnames.items() for n in ns)
        used |= set('attr/' + r.split('_', 1)[1] for r in named['styleable'] if '_' in r)
        used |= set('attr/' + a for a, f in ADD_SUB_ORDER)
        with open(libfile, 'w') as f:
            f.write('\n'.join(sorted(used & libnames)) + '\n')

    # ids
    ids = sorted(n for n in allnames['id'] if not defined_by_lib('id', n))
    write(os.path.join(RES, 'values/ids.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
          ''.join('    <item type="id" name="%s"/>\n' % n for n in ids) + '</resources>\n')
    # strings
    out = []
    for n in sorted(allnames['string']):
        if defined_by_lib('string', n):
            continue
        v = pins.get(('string', n))
        if v is not None and n == 'string_%d' % v:
            out.append('    <string name="%s">%s</string>\n' % (n, placeholder('text %d' % v, fmt.get(v, 0))))
        else:
            out.append('    <string name="%s">%s</string>\n' % (n, placeholder(words(n), fmt.get(('string', n), 0))))
    write(os.path.join(RES, 'values/strings.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
          ''.join(out) + '</resources>\n')
    # colors
    cols = sorted(n for n in allnames['color'] if not defined_by_lib('color', n))
    write(os.path.join(RES, 'values/colors.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
          ''.join('    <color name="%s">%s</color>\n' % (n, hexcolor(n)) for n in cols) + '</resources>\n')
    # arrays
    arr = sorted(n for n in allnames['array'] if not defined_by_lib('array', n))
    write(os.path.join(RES, 'values/arrays.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
          ''.join('    <string-array name="%s">\n%s    </string-array>\n' %
                  (n, ''.join('        <item>%s item %d</item>\n' % (words(n), i + 1) for i in range(8)))
                  for n in arr) + '</resources>\n')
    # styles
    write(os.path.join(RES, 'values/styles.xml'), styles_xml(sorted(n for n in allnames['style']
                                                                    if not defined_by_lib('style', n))))
    # styleables
    write(os.path.join(RES, 'values/attrs.xml'), attrs_xml(named['styleable'], sreads, libnames))
    # anims
    for n in allnames['anim']:
        if not defined_by_lib('anim', n):
            write(os.path.join(RES, 'anim', n + '.xml'),
                  '<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n'
                  '    android:duration="300" android:fromAlpha="0.3" android:toAlpha="1.0"/>\n')
    # drawables / mipmaps (overrides.json image_sizes: pictures a layout takes its size from)
    sizes = json.load(open(os.path.join(os.path.dirname(__file__), 'overrides.json'))).get('image_sizes', {})
    for t, size in (('drawable', 24), ('mipmap', 48)):
        d = os.path.join(RES, t)
        os.makedirs(d, exist_ok=True)
        for n in sorted(allnames[t]):
            if defined_by_lib(t, n) or os.path.exists(os.path.join(d, n + '.xml')):
                continue
            p = os.path.join(d, n + '.png')
            data = png(*sizes.get('%s/%s' % (t, n), (size, size)), rgb_of(t + n))
            if not os.path.exists(p) or open(p, 'rb').read() != data:
                open(p, 'wb').write(data)
    # layouts
    import layouts
    id_by_num = {v: n for (t, n), v in pins.items() if t == 'id'}
    layout_by_num = {v: n for (t, n), v in pins.items() if t == 'layout'}
    layouts.generate(sources, allnames['layout'], RES, lambda n: defined_by_lib('layout', n),
                     all_ids=allnames['id'], id_by_num=id_by_num, layout_by_num=layout_by_num,
                     synth_out=SRC)
    print('ids %d strings %d colors %d layouts %d drawables %d mipmaps %d styles %d pins %d' % (
        len(ids), len(allnames['string']), len(cols), len(allnames['layout']), len(allnames['drawable']),
        len(allnames['mipmap']), len(allnames['style']), len(pins)), file=sys.stderr)


THEME_STYLES = {'CommonContentDialogStyle', 'syvilio_dialog', 'syvilio_loading_big', 'syvilio_no_title_and_full_screen_style',
                'syvilio_transparent'}


def styles_xml(names):
    out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>',
           '    <style name="AppTheme" parent="Theme.MaterialComponents.Light.NoActionBar">',
           '        <item name="colorPrimary">@color/app_theme_primary</item>',
           '        <item name="colorPrimaryDark">@color/app_theme_primary</item>',
           '        <item name="colorAccent">@color/app_theme_accent</item>',
           '    </style>',
           '    <color name="app_theme_primary">#FF3F51B5</color>',
           '    <color name="app_theme_accent">#FFFF4081</color>']
    for n in names:
        if n == 'AppTheme':
            continue
        if n in THEME_STYLES:
            # dialog themes (DialogCallback.themeRes / getStyleRes)
            out.append('    <style name="%s" parent="Theme.MaterialComponents.Light.Dialog">' % n)
            out.append('        <item name="android:windowNoTitle">true</item>')
            out.append('    </style>')
        else:
            # the code passes these to setWindowAnimations / PopupWindow.setAnimationStyle
            out.append('    <style name="%s">' % n)
            out.append('        <item name="android:windowEnterAnimation">@android:anim/fade_in</item>')
            out.append('        <item name="android:windowExitAnimation">@android:anim/fade_out</item>')
            out.append('    </style>')
    out.append('</resources>')
    return '\n'.join(out) + '\n'


def attrs_xml(refs, sreads, libnames):
    groups = sorted(n for n in refs if not any(n.startswith(o + '_') for o in refs if o != n))
    out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    seen = {}
    body = []
    for g in groups:
        if g == 'AdditionSubtractionInputView':
            attrs = ADD_SUB_ORDER
        else:
            attrs = []
            for r in sorted(refs):
                if r.startswith(g + '_'):
                    a = r[len(g) + 1:]
                    attrs.append((a, READ_FORMATS.get(sreads.get(r), 'string|reference')))
        body.append('    <declare-styleable name="%s">' % g)
        for a, f in attrs:
            if a.startswith('android_'):
                body.append('        <attr name="android:%s"/>' % a[8:])
                continue
            body.append('        <attr name="%s"/>' % a)
            if a in seen and seen[a] != f:
                print('WARN attr format clash', a, seen[a], f, file=sys.stderr)
            seen.setdefault(a, f)
        body.append('    </declare-styleable>')
    # top-level attrs first, in the order above (AdditionSubtractionInputView's positional reads)
    for a, f in seen.items():
        if 'attr/' + a in libnames:
            continue
        out.append('    <attr name="%s" format="%s"/>' % (a, f))
    return '\n'.join(out + body + ['</resources>']) + '\n'


if __name__ == '__main__':
    sys.path.insert(0, os.path.dirname(__file__))
    main()
