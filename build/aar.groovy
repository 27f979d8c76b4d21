// Android build steps that Maven lacks, run by gmavenplus in generate-sources:
// jetifies the libraries built on the support library, unpacks every AAR and puts its classes on
// the classpath, runs Debian's aapt over the app's and the libraries' resources to make R and
// resources.ap_, and writes the file that tells Robolectric where they are.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def jetifyGroups = ['com.afollestad.material-dialogs', 'me.zhanghai.android.materialprogressbar',
                    'com.thebluealliance', 'com.klinkerapps'] as Set
def base = project.basedir.absolutePath
def out = new File(project.build.directory)
def aarDir = new File(out, 'aars')
def gen = new File(out, 'generated-sources/r')
def apk = new File(out, 'resources.ap_')
aarDir.mkdirs()
gen.mkdirs()

def processor = Processor.getField('Companion').get(null).createProcessor3(
        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true

def added = []
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarDir, "${a.groupId}-${a.artifactId}")
    if (!dir.exists()) {
        def aar = a.file
        if (a.groupId in jetifyGroups) {
            aar = new File(aarDir, "${a.artifactId}-jetified.aar")
            processor.transform2([new FileMapping(a.file, aar)] as Set, true, false)
        }
        new java.util.zip.ZipFile(aar).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
            }
        }
    }
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.eachWithIndex { jar, i ->
        def art = new DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar', i ? "lib$i" : null, handler)
        art.file = jar
        added << art
    }
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) {
        resDirs << res.absolutePath
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}
project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + added))

def manifest = "$base/src/main/AndroidManifest.xml"
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.absolutePath, '-F', apk.absolutePath,
           '--custom-package', 'com.solsavel.imaganize',
           '--extra-packages', packages.unique().join(':'), '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it] }
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$err")
project.addCompileSourceRoot(gen.absolutePath)
project.addCompileSourceRoot("$base/stubs")

def testConfig = new File(out, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=$manifest\nandroid_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=com.solsavel.imaganize\n"
