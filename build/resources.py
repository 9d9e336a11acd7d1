#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): the Android part that Maven has no plug-in for.

1. Unpacks each AAR that Maven copied to target/aars: its classes.jar into target/classes (so javac
   and surefire see it) and its res/ folder, with its package name, for aapt.
2. Writes the manifest of the chosen build (anhuigw or baowuycx) to target/AndroidManifest.xml.
3. Runs Debian's aapt over src/main/res and the AARs' res: one resource table, the resource APK, and
   R.java for the application package and every other R package that the code names.
4. Generates ButterKnife's R2 (which its Gradle plug-in makes) from the generated R.
5. Writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
"""
import os, re, shutil, subprocess, sys, zipfile

FLAVOR = sys.argv[1] if len(sys.argv) > 1 else 'anhuigw'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
APP_PACKAGE = 'com.obvoto.careasy.personalcar'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
GEN = os.path.join(T, 'generated-sources', 'r')
CLASSES = os.path.join(T, 'classes')


def unpack_aars():
    packages, res_dirs = [], []
    aars = os.path.join(T, 'aars')
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        out = os.path.join(T, 'aar', name[:-4])
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.endswith('.class') and not member.startswith('META-INF'):
                                z.extract(member, CLASSES)
            open(stamp, 'w').close()
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    return packages, res_dirs


def r_packages(name='R'):
    """Every package whose R (or R2) the code imports or names."""
    found = set()
    for src in ('src/main/java', 'stubs', 'src/test/java'):
        for root, _, files in os.walk(os.path.join(ROOT, src)):
            for f in files:
                if f.endswith('.java'):
                    text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
                    found.update(re.findall(r'\b((?:com|cn)\.[\w.]+?)\.%s[.;]' % name, text))
    if name == 'R':
        found.add('com.obvoto.careasy.bus')
    return found


def write_manifest():
    text = open(os.path.join(ROOT, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()
    text = text.replace('${applicationId}', 'com.obvoto.careasy.' + FLAVOR)
    path = os.path.join(T, 'AndroidManifest.xml')
    open(path, 'w', encoding='utf-8').write(text)
    return path


def run_aapt(manifest, packages, res_dirs):
    fresh = GEN + '.new'
    shutil.rmtree(fresh, ignore_errors=True)
    os.makedirs(fresh)
    extra = sorted((set(packages) | r_packages()) - {APP_PACKAGE})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-J', fresh, '-F', os.path.join(T, 'resources.ap_'),
           '--custom-package', APP_PACKAGE, '--extra-packages', ':'.join(extra),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.rename(fresh, GEN)


def read_r():
    """Type -> field names of the application's R."""
    path = os.path.join(GEN, *APP_PACKAGE.split('.'), 'R.java')
    types, current = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+) \{', line)
        if m:
            current = types.setdefault(m.group(1), [])
            continue
        m = re.match(r'\s*public static final int(\[\])? (\w+)\s*=', line)
        if m and current is not None:
            current.append(m.group(2))
    return types


def write_r2():
    """ButterKnife's R2 for each package whose R2 the code names: R's ids as constants."""
    types = read_r()
    for pkg in sorted(r_packages('R2')):
        out = ["// Generated by build/resources.py: ButterKnife's R2, the ids of R as constants.",
               'package %s;' % pkg, '', 'public final class R2 {']
        for rtype in sorted(types):
            if rtype == 'styleable':
                continue
            out.append('    public static final class %s {' % rtype)
            for field in types[rtype]:
                out.append('        public static final int %s = %s.R.%s.%s;' % (field, APP_PACKAGE, rtype, field))
            out.append('    }')
        out.append('}')
        path = os.path.join(GEN, *pkg.split('.'), 'R2.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')


def write_test_config(manifest):
    path = os.path.join(CLASSES, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    assets = os.path.join(ROOT, 'src/main/assets')
    with open(path, 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    packages, res_dirs = unpack_aars()
    manifest = write_manifest()
    run_aapt(manifest, packages, res_dirs)
    write_r2()
    write_test_config(manifest)


if __name__ == '__main__':
    main()
