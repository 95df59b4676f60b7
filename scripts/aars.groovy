// Build step run by gmavenplus before compiling: Maven puts no AAR on a class path, so each resolved AAR's
// classes.jar is extracted and stands in for it; then aapt links the app's and the libraries' resources into
// target/resources.ap_ (read by Robolectric) and an R class is written for each library package.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import groovy.xml.XmlSlurper

def target = new File(project.build.directory)
def aarDir = new File(target, "aar")
def handler = new DefaultArtifactHandler("jar")
handler.addedToClasspath = true
handler.language = "java"
def libs = []   // [package, R.txt, res dir]

project.artifacts.each { a ->
    // KMP and AAR POMs often give compile dependencies runtime scope.
    if (a.scope == "runtime") a.scope = "compile"
    if (a.type != "aar" && !a.file?.name?.endsWith(".aar")) return
    def out = new File(aarDir, "${a.groupId}_${a.artifactId}_${a.version}")
    def jar = new File(out, "classes.jar")
    if (!jar.exists() || jar.lastModified() < a.file.lastModified()) {
        out.deleteDir(); out.mkdirs()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            if (e.directory) return
            if (e.name == "classes.jar" || e.name == "R.txt" || e.name == "AndroidManifest.xml" || e.name.startsWith("res/")) {
                def f = new File(out, e.name); f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
                // aapt v1 reads no <id name="x"/> shorthand in values files.
                if (e.name.startsWith("res/values") && e.name.endsWith(".xml")) {
                    f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                }
            }
        }
        zip.close()
        if (!jar.exists()) {
            new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
        }
    }
    a.file = jar
    a.artifactHandler = handler
    def rtxt = new File(out, "R.txt")
    if (rtxt.exists() && rtxt.length() > 0) {
        def pkg = new XmlSlurper().parse(new File(out, "AndroidManifest.xml")).@package.text()
        libs << [pkg, rtxt, new File(out, "res")]
    }
}

new File(target, "classpath.txt").text = project.artifacts.findAll { it.artifactHandler.addedToClasspath }*.file*.path.join(File.pathSeparator)

def genDir = new File(target, "generated-sources/r")
project.addCompileSourceRoot(genDir.path)
def apk = new File(target, "resources.ap_")
def base = project.basedir
def inputs = [new File(base, "pom.xml"), new File(base, "src/main/AndroidManifest.xml")]
new File(base, "src/main/res").eachFileRecurse { inputs << it }
if (apk.exists() && genDir.exists() && inputs.every { it.lastModified() < apk.lastModified() }) return

// Debian's framework-res.apk (API 29) has no android:dataExtractionRules, which the manifest uses; android-all 14 has it.
def framework = new File(session.localRepository.basedir, project.properties["aapt.framework"]).path
def symDir = new File(target, "aapt-symbols"); symDir.deleteDir(); symDir.mkdirs()
def cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id",
           "-M", "src/main/AndroidManifest.xml", "-I", framework,
           "-S", "src/main/res"]
libs.each { if (it[2].exists()) cmd += ["-S", it[2].path] }
cmd += ["-J", symDir.path, "--output-text-symbols", symDir.path, "-F", apk.path]
def proc = new ProcessBuilder(cmd).directory(base).redirectErrorStream(true).start()
def log = proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + log)

// The merged symbols: "int <type> <name> <value>" and "int[] styleable <name> { ... }".
def merged = [:]
new File(symDir, "R.txt").eachLine { l ->
    def p = l.split(" ", 4)
    merged[p[1] + "/" + p[2]] = p[3]
}
genDir.deleteDir()
libs.collect { it[0] }.unique().each { pkg ->
    if (pkg == "com.miroria.app") return
    def byType = new TreeMap()
    libs.findAll { it[0] == pkg }.each { lib ->
        lib[1].eachLine { l ->
            def p = l.split(" ", 4)
            if (p.length < 4) return
            def v = merged[p[1] + "/" + p[2]]
            if (v == null) return
            def decl = p[0] == "int[]" ? "public static int[] ${p[2]} = ${v};" : "public static int ${p[2]} = ${v};"
            byType.computeIfAbsent(p[1]) { new LinkedHashSet() } << decl
        }
    }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, decls ->
        sb << "  public static final class ${type} {\n"
        decls.each { sb << "    " << it << "\n" }
        sb << "  }\n"
    }
    sb << "}\n"
    def f = new File(genDir, pkg.replace('.', '/') + "/R.java")
    f.parentFile.mkdirs()
    f.text = sb.toString()
}
