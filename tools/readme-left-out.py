#!/usr/bin/env python3
"""Rewrites README's list of left-out files from target/fixpoint/reasons.tsv (tools/select-sources.py),
with the reasons of tools/left-out-purpose.py for files left out on purpose. usage: readme-left-out.py <repo>"""
import re, sys, os
repo = sys.argv[1]
rd = open(os.path.join(repo, 'README.md')).read()
manual = {}
mm = re.search(r'<!-- BEGIN manual left out -->\n(.*?)<!-- END manual left out -->', rd, re.S)
for line in mm.group(1).splitlines():
    m = re.match(r'- `([^`]+)`: (.*)', line)
    if m: manual[m.group(1)] = m.group(2)
import importlib.util
spec = importlib.util.spec_from_file_location('purpose', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'left-out-purpose.py')); pm = importlib.util.module_from_spec(spec); spec.loader.exec_module(pm)
import subprocess
first = set(subprocess.run(['git', '-C', repo, 'ls-tree', '-r', '--name-only', 'c6c4f41', 'src/main/java/'], capture_output=True, text=True).stdout.split())
rows = []; prows = []; nrows = []
for line in open(os.path.join(repo, 'target/fixpoint/reasons.tsv')):
    f, r = line.rstrip('\n').split('\t')
    if f in manual: continue
    r = r.replace('unresolved reference ', '').replace("'.", '').replace("'", '')
    pr = [w for pf, w in pm.PURPOSE if f.startswith(pf)]
    if 'src/main/java/' + f not in first: nrows.append(f'- `{f}`: waits for {r}'); continue
    if pr: prows.append(f'- `{f}`: {pr[0]}')
    else: rows.append(f'- `{f}`: waits for {r}')
block = '<!-- BEGIN left out -->\n' + '\n'.join(prows) + '\n\nNot in the build yet, until what they use exists (the first names each misses):\n\n' + ('\n'.join(rows) or 'none') + '\n\nNew files not in the build yet, for the same reason:\n\n' + ('\n'.join(nrows) or 'none') + '\n<!-- END left out -->'
rd = re.sub(r'<!-- BEGIN left out -->.*?<!-- END left out -->', lambda _: block, rd, flags=re.S)
open(os.path.join(repo, 'README.md'), 'w').write(rd)
print(len(rows), 'left out waiting;', len(prows), 'on purpose;', len(manual), 'manual')
