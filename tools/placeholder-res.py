#!/usr/bin/env python3
"""Writes placeholder resources (a string is its name in words) for every com.bikroy.R name the code
uses that neither res/ nor a library has; usage: placeholder-res.py <repo> (after mvn generate-sources)."""
import os, re, sys, glob, struct, zlib
repo = sys.argv[1]; src = os.path.join(repo, 'src/main/java'); res = os.path.join(repo, 'src/main/res')
pat = re.compile(r'(?:(?<![\w.])|com\.bikroy\.)R\s*\.\s*(\w+)\s*\.\s*(\w+)')
used = {}
for d, _, fs in os.walk(src):
    for f in fs:
        if f.endswith(('.java', '.kt')):
            for t, n in pat.findall(open(os.path.join(d, f), encoding='utf-8', errors='replace').read()):
                used.setdefault(t, set()).add(n)
# what res already has
have = {}
for p in glob.glob(os.path.join(res, 'values*/*.xml')):
    for t, n in re.findall(r'<(string|plurals|color|dimen|integer|bool|style|attr|declare-styleable|string-array|integer-array|array|item type="id")\s+name="([^"]+)"', open(p).read()):
        t = {'item type="id"': 'id', 'string-array': 'array', 'integer-array': 'array'}.get(t, t)
        have.setdefault(t, set()).add(n.replace('.', '_'))
for p in glob.glob(os.path.join(res, '*/*')):
    kind = os.path.basename(os.path.dirname(p)).split('-')[0]
    if kind != 'values':
        have.setdefault(kind, set()).add(os.path.splitext(os.path.basename(p))[0])
        if kind == 'layout' or kind == 'menu':
            for n in re.findall(r'@\+id/(\w+)', open(p).read()): have.setdefault('id', set()).add(n)
rj = os.path.join(repo, 'target/generated-sources/r/com/bikroy/R.java')
if os.path.exists(rj):
    cur = None
    for line in open(rj):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: cur = m.group(1); continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=', line)
        if m and cur and cur != 'styleable': have.setdefault(cur, set()).add(m.group(1))
def miss(t): return sorted(used.get(t, set()) - have.get(t, set()))
def words(n): return re.sub(r'\s+', ' ', n.replace('_', ' ')).strip().capitalize()
def esc(s): return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')
out = {}
def add(fname, line): out.setdefault(fname, []).append(line)
for n in miss('string'): add('values/strings_gen.xml', f'    <string name="{n}">{esc(words(n))}</string>')
for n in miss('plurals'): add('values/strings_gen.xml', f'    <plurals name="{n}"><item quantity="one">%d {esc(words(n))}</item><item quantity="other">%d {esc(words(n))}</item></plurals>')
for n in miss('id'): add('values/ids.xml', f'    <item type="id" name="{n}"/>')
for n in miss('color'): add('values/colors.xml', f'    <color name="{n}">#FF757575</color>')
for n in miss('dimen'): add('values/dimens.xml', f'    <dimen name="{n}">8dp</dimen>')
for n in miss('integer'): add('values/integers.xml', f'    <integer name="{n}">0</integer>')
for n in miss('attr'): add('values/attrs.xml', f'    <attr name="{n}" format="reference|color"/>')
for n in miss('array'): add('values/arrays.xml', f'    <string-array name="{n}"/>')
for n in miss('style'): add('values/styles_gen.xml', f'    <style name="{n.replace("_", ".")}"/>')
for f, lines in out.items():
    p = os.path.join(res, f); os.makedirs(os.path.dirname(p), exist_ok=True)
    old = open(p).read().rsplit('</resources>', 1)[0] if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(p, 'w').write(old + '\n'.join(lines) + '\n</resources>\n')
def png():
    raw = b'\x00\x00\x00\x00\x00'
    c = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + c(b'IHDR', struct.pack('>IIBBBBB', 1, 1, 8, 6, 0, 0, 0)) + c(b'IDAT', zlib.compress(raw)) + c(b'IEND', b'')
files = {'layout': '<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"/>\n',
         'menu': '<menu xmlns:android="http://schemas.android.com/apk/res/android"/>\n',
         'anim': '<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n    android:duration="300" android:fromAlpha="1.0" android:toAlpha="1.0"/>\n'}
for t in ('layout', 'menu', 'anim'):
    for n in miss(t):
        p = os.path.join(res, t, n + '.xml'); os.makedirs(os.path.dirname(p), exist_ok=True)
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + files[t])
for n in miss('drawable'):
    p = os.path.join(res, 'drawable', n + '.png'); os.makedirs(os.path.dirname(p), exist_ok=True)
    open(p, 'wb').write(png())
print({t: len(miss(t)) for t in used}, 'unhandled:', [t for t in used if t not in ('string','plurals','id','color','dimen','integer','attr','array','style','layout','menu','anim','drawable')])
