// Maven puts no AAR on a class path and has no Android resource step: this script unpacks each
// AAR's classes for the compile and test class paths, then runs Debian's aapt over the app's and
// the libraries' resources and assets, writing the libraries' R classes and the resources apk
// that Robolectric loads (named in test_config.properties).
import groovy.ant.AntBuilder
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def aars = new File(target, 'aars')
def assets = new File(target, 'assets')
def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.apk')
def ant = new AntBuilder()
def resDirs = []
def packages = []

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def out = new File(aars, "${a.groupId}_${a.artifactId}")
    def classes = new File(out, 'classes')
    if (!classes.exists()) {
        ant.unzip(src: a.file, dest: out)
        ant.unzip(dest: classes) { fileset(dir: out, includes: 'classes.jar,libs/*.jar') }
        // Debian's aapt predates android:lStar (API 31) and the short <id name=".."/> form.
        ant.replaceregexp(match: '<attr name="android:lStar"\\s*/>', replace: '', flags: 'g') {
            fileset(dir: out, includes: 'res/values*/*.xml')
        }
        ant.replaceregexp(match: '<id name="([^"]+)"\\s*/>', replace: '<item type="id" name="\\1"/>', flags: 'g') {
            fileset(dir: out, includes: 'res/values*/*.xml')
        }
    }
    a.file = classes
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    // Test libraries' resources stay out of the app's apk.
    if (a.scope == 'test') return
    def res = new File(out, 'res')
    if (res.exists()) {
        resDirs << res
        packages << (new File(out, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
    if (new File(out, 'assets').exists()) ant.copy(todir: assets) { fileset(dir: new File(out, 'assets')) }
}

assets.mkdirs()
gen.mkdirs()
def cmd = [project.properties.aapt, 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', "${project.basedir}/src/main/AndroidManifest.xml",
           '-I', project.properties['framework.res'],
           '-S', "${project.basedir}/src/main/res"] +
          resDirs.collectMany { ['-S', it.path] } +
          ['--extra-packages', packages.join(':'), '-A', assets.path, '-J', gen.path, '-F', apk.path]
def proc = cmd.execute()
proc.waitForProcessOutput(System.out, System.err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed: ${cmd.join(' ')}")
// The committed R.java is the app's R; res/values/public.xml pins its ids.
new File(gen, 'net/welsara/skyreader/R.java').delete()
project.addCompileSourceRoot(gen.path)
project.addTestCompileSourceRoot("${project.basedir}/stubs")

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.absolutePath}\n"
