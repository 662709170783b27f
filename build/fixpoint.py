#!/usr/bin/env python3
"""Run from a checkout's root. Finds the largest set of src/main/java files that compile together
(by dropping every file with an error until none is left) and writes the rest into pom.xml's
maven-compiler-plugin <excludes>. Prints the files added to or dropped from the build, and writes the
first round's javac errors to target/fixpoint-errors.txt. Needs `mvn generate-sources` run first
whenever resources or dependencies change (it runs it itself with --gen)."""
import subprocess, re, sys, os, tempfile
if '--gen' in sys.argv or not os.path.exists('target/generated-sources/aapt'):
    subprocess.run('mvn -B -q generate-sources', shell=True, check=True)
if '--gen' in sys.argv or not os.path.exists('target/cp.txt'):
    subprocess.run('mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt', shell=True, check=True, stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip() + ':target/classes'
allf = sorted(subprocess.check_output("find src/main/java target/generated-sources/aapt $(test -d stubs/device && echo stubs/device) -name '*.java'", shell=True, text=True).split())
pom = open('pom.xml').read()
m = re.search(r'(<excludes>\n)(.*?)(\s*</excludes>)', pom, re.S)
before = set(re.findall(r'<exclude>(.*?)</exclude>', m.group(2)))
excl = set()
out = tempfile.mkdtemp()
first = True
while True:
    files = [f for f in allf if f not in excl]
    open(out + '/files.txt', 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-d', out + '/c', '-cp', cp, '@' + out + '/files.txt'], capture_output=True, text=True)
    if first:
        open('target/fixpoint-errors.txt', 'w').write(r.stderr); first = False
    bad = set(mm.group(1) for mm in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad: break
    excl |= bad
gen = [e for e in excl if not e.startswith('src/main/java/')]
if gen: print('ERROR in generated files:', gen)
ex = sorted(e[len('src/main/java/'):] for e in excl if e.startswith('src/main/java/'))
body = ''.join('            <exclude>%s</exclude>\n' % e for e in ex)
pom = pom[:m.start(2)] + body.rstrip('\n') + pom[m.end(2):]
open('pom.xml', 'w').write(pom)
now = set(ex)
for f in sorted(before - now): print('+ in build:', f)
for f in sorted(now - before): print('- left out:', f)
print('excluded:', len(now), 'compiling:', len(allf) - len(excl))
