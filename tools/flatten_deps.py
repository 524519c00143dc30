#!/usr/bin/env python3
"""Flatten a dependency closure into pom.xml <dependency> entries (not part of the build).

Maven cannot walk the androidx POMs (untyped AAR dependencies, clashing exact ranges), so the
build lists every artifact of the closure itself, each with its real type and a `*:*` exclusion.

usage: tools/flatten_deps.py [-o] tools/deps-main.txt tools/deps-test.txt > tools/deps.xml
Roots files: one `G:A:V[:type]` per line; `!G:A` drops an artifact, `=G:A:V` forces a version,
`#` starts a comment. POMs are read from ~/.m2; missing ones are fetched in batches by Maven
(a throw-away POM with type-pom dependencies); -o keeps Maven offline.
The highest version of each group:artifact wins; the groups in ALIGN get one version each.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

REPO = os.path.expanduser('~/.m2/repository')
ALIGN = ('androidx.lifecycle', 'androidx.fragment', 'androidx.activity', 'androidx.compose.')
SKIP_GROUPS = ('org.jetbrains.kotlin',)          # the pom manages Kotlin itself
SKIP = {'junit:junit'}
OFFLINE = False


def vkey(v):
    out = []
    for tok in re.findall(r'\d+|[A-Za-z]+', v):
        if tok.isdigit():
            out.append((2, int(tok), ''))
        else:
            t = tok.lower()
            rank = {'alpha': -5, 'a': -5, 'beta': -4, 'b': -4, 'milestone': -3, 'm': -3,
                    'rc': -2, 'cr': -2, 'snapshot': -1, 'v': 0, 'final': 0, 'ga': 0,
                    'release': 0, 'sp': 1}.get(t, 0)
            out.append((1 if rank >= 0 else 0, rank, t))
    return out


def pom_path(g, a, v):
    return os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.pom')


def fetch(gavs):
    gavs = sorted({x for x in gavs if not os.path.exists(pom_path(*x))})
    failed = set()
    while gavs:
        deps = ''.join(
            f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
            f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
            f'</exclusion></exclusions></dependency>' for g, a, v in gavs)
        with tempfile.TemporaryDirectory() as d:
            with open(os.path.join(d, 'pom.xml'), 'w') as f:
                f.write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
                        '<artifactId>x</artifactId><version>1</version><packaging>pom</packaging>'
                        f'<dependencies>{deps}</dependencies></project>')
            cmd = ['mvn', '-B', 'dependency:resolve'] + (['-o'] if OFFLINE else [])
            r = subprocess.run(cmd, cwd=d, capture_output=True, text=True)
        if r.returncode == 0:
            return
        # one missing artifact fails the batch: drop the ones Maven names and try again
        bad = {m for m in re.findall(r'([\w.\-]+):([\w.\-]+):pom:([^\s,:]+)', r.stdout)
               if m in gavs}
        if not bad:
            sys.stderr.write(r.stdout[-3000:])
            return
        failed |= bad
        gavs = [x for x in gavs if x not in bad]


def strip(tag):
    return tag.split('}', 1)[-1]


def child(e, name):
    for c in e:
        if strip(c.tag) == name:
            return c
    return None


def text(e, name, default=None):
    c = child(e, name) if e is not None else None
    return c.text.strip() if c is not None and c.text else default


_poms = {}


def load(g, a, v):
    """-> dict(packaging, deps=[(g,a,v,scope,optional,type)], props, mgmt) or None."""
    key = (g, a, v)
    if key in _poms:
        return _poms[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([key])
    if not os.path.exists(p):
        _poms[key] = None
        return None
    root = ET.parse(p).getroot()
    props, mgmt = {}, {}
    par = child(root, 'parent')
    if par is not None:
        pg, pa, pv = text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version')
        pp = load(pg, pa, pv)
        if pp:
            props.update(pp['props'])
            mgmt.update(pp['mgmt'])
    pv_ = text(root, 'version', v)
    props.update({'project.version': v, 'version': v, 'project.groupId': g,
                  'project.artifactId': a, 'pom.version': v})
    pr = child(root, 'properties')
    if pr is not None:
        for c in pr:
            props[strip(c.tag)] = (c.text or '').strip()

    def sub(s):
        for _ in range(5):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    dm = child(root, 'dependencyManagement')
    dml = child(dm, 'dependencies') if dm is not None else None
    if dml is not None:
        for d in dml:
            dg, da, dv = sub(text(d, 'groupId')), sub(text(d, 'artifactId')), sub(text(d, 'version'))
            if text(d, 'scope') == 'import':
                bom = load(dg, da, dv)
                if bom:
                    for k, val in bom['mgmt'].items():
                        mgmt.setdefault(k, val)
            else:
                mgmt[(dg, da)] = dv
    deps = []
    dl = child(root, 'dependencies')
    if dl is not None:
        for d in dl:
            dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
            dv = sub(text(d, 'version')) or mgmt.get((dg, da))
            deps.append((dg, da, dv, text(d, 'scope', 'compile'), text(d, 'optional', 'false') == 'true',
                         text(d, 'type', 'jar')))
    info = {'packaging': sub(text(root, 'packaging', 'jar')), 'deps': deps, 'props': props, 'mgmt': mgmt}
    _poms[key] = info
    return info


def clean_version(v):
    if v is None:
        return None
    v = v.strip()
    if v[:1] in '[(':
        parts = v.strip('[]()').split(',')
        return (parts[0] or parts[-1]).strip()
    return v


def read_roots(path):
    roots, drops, forced = [], set(), {}
    for line in open(path):
        line = line.split('#', 1)[0].strip()
        if not line:
            continue
        if line.startswith('!'):
            drops.add(line[1:])
        elif line.startswith('='):
            g, a, v = line[1:].split(':')[:3]
            forced[f'{g}:{a}'] = v
        else:
            g, a, v = line.split(':')[:3]
            roots.append((g, a, v))
    return roots, drops, forced


def walk(roots, drops, forced, missing, pick=None):
    seen, versions = set(), {}
    todo = list(roots)
    while todo:
        fetch([(g, a, (pick or {}).get(f'{g}:{a}', forced.get(f'{g}:{a}', v))) for g, a, v in todo])
        nxt = []
        for g, a, v in todo:
            ga = f'{g}:{a}'
            v = forced.get(ga, v)
            if pick:
                v = pick.get(ga, v)
            if ga in drops or ga in SKIP or g in SKIP_GROUPS or (g, a, v) in seen:
                continue
            seen.add((g, a, v))
            info = load(g, a, v)
            if info is None:
                missing.add(f'{g}:{a}:{v}')
                continue
            versions.setdefault(ga, set()).add(v)
            for dg, da, dv, scope, opt, typ in info['deps']:
                if scope not in ('compile', 'runtime') or opt:
                    continue
                dv = clean_version(dv)
                if dv is None:
                    print(f'WARNING: no version for {dg}:{da} (from {g}:{a}:{v})', file=sys.stderr)
                    continue
                nxt.append((dg, da, dv))
        todo = nxt
    return versions


def main(argv):
    global OFFLINE
    if argv and argv[0] == '-o':
        OFFLINE = True
        argv = argv[1:]
    main_roots, drops, forced = read_roots(argv[0])
    test_roots, test_drops, test_forced = read_roots(argv[1]) if len(argv) > 1 else ([], set(), {})
    drops |= test_drops
    forced.update(test_forced)
    missing = set()
    main_versions = walk(main_roots, drops, forced, missing)
    test_versions = walk(test_roots, drops, forced, missing)
    allv = {}
    for d in (main_versions, test_versions):
        for ga, vs in d.items():
            allv.setdefault(ga, set()).update(vs)
    chosen = {ga: max(vs, key=vkey) for ga, vs in allv.items()}
    # align groups: the highest version seen in the group, where that version is served
    for prefix in ALIGN:
        groups = {ga.split(':')[0] for ga in chosen if ga.startswith(prefix)}
        for grp in groups:
            gas = [ga for ga in chosen if ga.split(':')[0] == grp]
            top = max((chosen[ga] for ga in gas), key=vkey)
            for ga in gas:
                if chosen[ga] != top and ga not in forced:
                    g, a = ga.split(':')
                    fetch([(g, a, top)])
                    if load(g, a, top):
                        chosen[ga] = top
    # keep only what the chosen versions reach (lower versions may have had other dependencies)
    while True:
        main_versions = walk(main_roots, drops, forced, missing, chosen)
        test_versions = walk(test_roots, drops, forced, missing, chosen)
        new = {ga: max(vs, key=vkey) for d in (main_versions, test_versions) for ga, vs in d.items() if ga not in chosen}
        if not new:
            break
        chosen.update(new)
    reached = set(main_versions) | set(test_versions)
    chosen = {ga: v for ga, v in chosen.items() if ga in reached}
    out = []
    for ga in sorted(chosen):
        g, a = ga.split(':')
        v = chosen[ga]
        info = load(g, a, v)
        pk = info['packaging'] if info else 'jar'
        if pk.startswith('aar'):
            pk = 'aar'
        elif pk != 'pom':
            pk = 'jar'
        scope = '' if ga in main_versions else '\n      <scope>test</scope>'
        typ = f'\n      <type>{pk}</type>' if pk != 'jar' else ''
        out.append(f'''    <dependency>
      <groupId>{g}</groupId>
      <artifactId>{a}</artifactId>
      <version>{v}</version>{typ}{scope}
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>
    </dependency>''')
    print('\n'.join(out))
    for m in sorted(missing):
        print(f'MISSING (not served): {m}', file=sys.stderr)


if __name__ == '__main__':
    main(sys.argv[1:])
