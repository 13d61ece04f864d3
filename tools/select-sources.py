#!/usr/bin/env python3
"""Finds which files of src/main/java compile, by leaving out every file that has an error (and every
file that names a class of a left-out file) until kotlinc and javac both pass; writes the left-out list
into pom.xml and the first names each file misses into target/fixpoint/reasons.tsv (for
tools/readme-left-out.py). Not part of the build; run by hand after a change that may bring files in.
usage: select-sources.py <repo> [--android DIR] [--no-pom] [--keep-excludes]
  first, in <repo>: mvn -q clean generate-sources && cp -r target/classes target/android-classes
  (the AAR classes only), and write the two classpaths it reads:
  mvn -q dependency:build-classpath -Dmdep.outputFile=/tmp/appcp.txt -Dmdep.includeScope=test
  and the same on a pom holding kotlin-compiler-embeddable, kotlin-compose-compiler-plugin-embeddable and
  kotlin-lombok-compiler-plugin-embeddable
  (${kotlin.version}) into /tmp/kc/cp.txt."""
import os, re, subprocess, sys, shutil, glob
repo = os.path.abspath(sys.argv[1]); keep = '--keep-excludes' in sys.argv
# --android DIR: take the AAR classes and R.java from DIR (a target/ where `mvn generate-sources` ran)
andr = sys.argv[sys.argv.index('--android') + 1] if '--android' in sys.argv else os.path.join(repo, 'target')
nopom = '--no-pom' in sys.argv
work = os.path.join(repo, 'target', 'fixpoint'); os.makedirs(work, exist_ok=True)
src = os.path.join(repo, 'src/main/java')
appcp = open('/tmp/appcp.txt').read().strip()
kc = open('/tmp/kc/cp.txt').read().strip()
compose = [p for p in kc.split(':') if 'compose-compiler' in p][0]
allfiles = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith(('.java', '.kt')))
pom = open(os.path.join(repo, 'pom.xml')).read()
m = re.search(r'<!-- BEGIN left out -->\n(.*?)\s*<!-- END left out -->', pom, re.S)
excluded = set(re.findall(r'<exclude>(.*?)</exclude>', m.group(1))) if keep else set()
rdp = os.path.join(repo, 'README.md')
if os.path.exists(rdp):
    mm = re.search(r'<!-- BEGIN manual left out -->\n(.*?)<!-- END manual left out -->', open(rdp).read(), re.S)
    if mm: excluded |= set(re.findall(r'^- `([^`]+)`', mm.group(1), re.M))
stubs = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(repo, 'stubs')) for f in fs if f.endswith(('.java', '.kt'))]
# R classes: com.bikroy.R only is referenced by app code
rdir = os.path.join(work, 'r'); shutil.rmtree(rdir, ignore_errors=True); os.makedirs(rdir)
rj = glob.glob(os.path.join(andr, 'generated-sources/r/com/bikroy/R.java'))
subprocess.run(['javac', '-nowarn', '-d', rdir] + rj, check=True)
cp = ':'.join([appcp, os.path.join(andr, 'android-classes'), rdir])
reasons = {}
def why(msg, nxt):
    m2 = re.search(r"symbol:\s+(?:class|variable|method|static) (\S+?)(?:\(|$)", nxt)
    if 'cannot find symbol' in msg and m2: return m2.group(1)
    m2 = re.search(r"package (\S+) does not exist", msg)
    if m2: return m2.group(1) + '.*'
    m2 = re.search(r"[Uu]nresolved reference '?([\w.]+)", msg)
    if m2: return m2.group(1)
    return msg.strip()[:60]
def errs(out, pat):
    bad = set(); lines = out.splitlines()
    for i, line in enumerate(lines):
        mm = re.match(pat, line)
        if mm:
            p = os.path.abspath(mm.group(1).replace('file://', ''))
            if p.startswith(src + '/'):
                f = os.path.relpath(p, src); bad.add(f)
                r = reasons.setdefault(f, [])
                w = why(line[mm.end():], '\n'.join(lines[i + 1:i + 4]))
                if w not in r and len(r) < 4: r.append(w)
            elif '/stubs/' in p or '/target/' in p: print('ERROR outside src:', line)
    return bad
# static propagation: a file that imports (or names in its own package) a class of a left-out file is left out too
decl = {}; refs = {}
for f in allfiles:
    t = open(os.path.join(src, f), encoding='utf-8', errors='replace').read()
    pk = re.search(r'^\s*package\s+([\w.]+)', t, re.M); pk = pk.group(1) if pk else ''
    names = set(re.findall(r'^(?:public |internal |private |abstract |final |open |data |sealed |enum |annotation |inline |value )*(?:class|interface|object|enum class|@interface|enum)\s+(\w+)', t, re.M))
    decl[f] = {pk + '.' + n for n in names}
    imps = set(re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', t, re.M))
    words = set(re.findall(r'\b[A-Z]\w*', t))
    refs[f] = (pk, imps, words)
owner = {}
for f, ds in decl.items():
    for d in ds: owner.setdefault(d, set()).add(f)
def propagate():
    while True:
        gone = {d for f in excluded for d in decl.get(f, ())}
        add = set()
        for f in allfiles:
            if f in excluded: continue
            pk, imps, words = refs[f]
            for d in gone:
                if owner[d] - excluded: continue
                dp, dn = d.rsplit('.', 1)
                if any(i == d or i.startswith(d + '.') for i in imps) or (dp == pk and dn in words and not any(i.endswith('.' + dn) for i in imps)):
                    add.add(f); reasons.setdefault(f, []).append(dn); break
        if not add: return
        excluded.update(add)
it = 0
while True:
    propagate()
    it += 1
    inc = [f for f in allfiles if f not in excluded]
    kts = [os.path.join(src, f) for f in inc if f.endswith('.kt')] + [s for s in stubs if s.endswith('.kt')]
    javas = [os.path.join(src, f) for f in inc if f.endswith('.java')] + [s for s in stubs if s.endswith('.java')]
    ktout = os.path.join(work, 'kt'); shutil.rmtree(ktout, ignore_errors=True); os.makedirs(ktout)
    if kts:
        argf = os.path.join(work, 'kargs'); open(argf, 'w').write('\n'.join(kts + javas))
        r = subprocess.run(['java', '-Xmx3g', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
                            '-jvm-target', '17', '-Xnullability-annotations=@android.annotation:warn', '-Xplugin=' + compose, '-Xplugin=' + os.path.expanduser('~/.m2/repository/org/jetbrains/kotlin/kotlin-lombok-compiler-plugin-embeddable/2.2.21/kotlin-lombok-compiler-plugin-embeddable-2.2.21.jar'), '-nowarn', '-cp', cp, '-d', ktout, '@' + argf],
                           capture_output=True, text=True)
        out = r.stdout + r.stderr
        bad = errs(out, r'^(?:e: )?(\S+\.(?:kt|java)):\d+:\d+:? (?:error: )?')
        if r.returncode != 0:
            if not bad:
                print(out[-3000:]); sys.exit('kotlinc failed without file errors')
            print(f'[{it}] kotlinc: {len(bad)} files out'); excluded |= bad; open(os.path.join(work, f'k{it}.log'), 'w').write(out); continue
    jout = os.path.join(work, 'j'); shutil.rmtree(jout, ignore_errors=True); os.makedirs(jout)
    argf = os.path.join(work, 'jargs'); open(argf, 'w').write('\n'.join(javas))
    r = subprocess.run(['javac', '-J-Xmx3g', '-nowarn', '-Xmaxerrs', '100000', '--release', '17', '-encoding', 'UTF-8',
                        '-cp', cp + ':' + ktout, '-d', jout, '@' + argf], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = errs(out, r'^(\S+\.java):\d+: error:')
    if r.returncode != 0:
        if not bad:
            print(out[-3000:]); sys.exit('javac failed without file errors')
        print(f'[{it}] javac: {len(bad)} files out'); excluded |= bad; open(os.path.join(work, f'j{it}.log'), 'w').write(out); continue
    break
print(f'compiles: {len(allfiles) - len(excluded)} of {len(allfiles)}; left out with reasons: {work}/reasons.tsv')
block = ''.join(f'                    <exclude>{f}</exclude>\n' for f in sorted(excluded))
pom = pom[:m.start()] + '<!-- BEGIN left out -->\n' + block + '                    <!-- END left out -->' + pom[m.end():]
if not nopom: open(os.path.join(repo, 'pom.xml'), 'w').write(pom)
with open(os.path.join(work, 'reasons.tsv'), 'w') as fo:
    for f in sorted(excluded): fo.write(f + '\t' + ', '.join(reasons.get(f, ['?'])) + '\n')
