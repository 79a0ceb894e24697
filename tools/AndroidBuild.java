import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Android part of the Maven build, run before compiling (java tools/AndroidBuild.java basedir target):
 * unpacks the AARs that Maven copied to target/aars, merges their manifests into the app's, makes R with
 * Debian's aapt, tells Robolectric where the manifest and resources are, and makes the key pair of the
 * backend stand-in (stubs/server) for the host names in stubs/server/hosts.
 */
public class AndroidBuild {
    /**
     * Attributes are looked up by this namespace URI, which works only because parse makes the
     * parser namespace aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Given to aapt with -I as the platform resources that app and library resources may refer to
     * without being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path aarDir = target.resolve("aar");
        // list sorts its result, so the merge order and the -S order are the same on every run.
        List<Path> mainAars = list(target.resolve("aars/main"));
        List<Path> testAars = list(target.resolve("aars/test"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());

        Document manifest = parse(base.resolve("src/main/AndroidManifest.xml"));
        String appPackage = manifest.getDocumentElement().getAttribute("package");
        List<String> packages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res").toString());
        // Only AARs under aars/test are walked; one whose file name also appears under aars/main
        // counts as main, and every other one counts as test-only.
        for (Path aar : testAars) {
            String name = aar.getFileName().toString();
            boolean test = !mainNames.contains(name);
            Path out = aarDir.resolve(name.replace(".aar", ""));
            // A folder that already exists under target/aar is not unpacked again and its classes
            // are not recopied, but its manifest and res below are still read on every run.
            if (!Files.exists(out)) {
                unzip(Files.newInputStream(aar), out, null);
                // Classes are flattened straight into the compiler's output folders, test-only
                // libraries into test-classes, so they land on the matching classpath without any
                // jar entry.
                Path classesDir = target.resolve(test ? "test-classes" : "classes");
                List<Path> jars = new ArrayList<>(list(out.resolve("libs")));
                jars.add(out.resolve("classes.jar"));
                for (Path jar : jars) {
                    if (Files.exists(jar)) {
                        unzip(Files.newInputStream(jar), classesDir, ".class");
                    }
                }
            }
            // Test-only libraries add classes only: no manifest merge, no R package and no
            // resources.
            if (test) {
                continue;
            }
            Document lib = parse(out.resolve("AndroidManifest.xml"));
            String libPackage = lib.getDocumentElement().getAttribute("package");
            packages.add(libPackage);
            merge(manifest, lib, libPackage, appPackage);
            // The support and arch libraries' resources clash with androidx's; their R comes from androidx's.
            String repoPath = target.resolve("aars/test").relativize(aar).toString();
            if (Files.isDirectory(out.resolve("res")) && !repoPath.startsWith("com/android/support")
                    && !repoPath.startsWith("android/arch")) {
                resDirs.add(out.resolve("res").toString());
            }
        }
        Path merged = target.resolve("AndroidManifest.xml");
        // Written after every merge because aapt and Robolectric read the file, not the DOM.
        write(manifest, merged);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        // -m creates package folders under -J, and --auto-add-overlay lets later -S folders add
        // resources that earlier ones lack instead of failing.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK));
        // aapt gives the first -S folder that defines a resource precedence, so the app's own res,
        // added first, overrides the libraries'.
        for (String dir : resDirs) {
            aapt.add("-S");
            aapt.add(dir);
        }
        // --extra-packages makes an R class for each main library package as well, with the same
        // ids as the app's R.
        aapt.addAll(List.of("-J", rDir.toString(), "--extra-packages", String.join(":", packages),
                "-F", apk.toString()));
        run(aapt);

        // Robolectric looks for this file at this path on the test classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + merged + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPackage + "\n");

        makeKeys(base, target.resolve("stub-server"));
    }

    /** Copies the library's application children and permissions into the app's manifest. */
    static void merge(Document app, Document lib, String libPackage, String appPackage) {
        // Only the first application element in the app manifest receives the library's children.
        Element appRoot = app.getDocumentElement();
        Element application = (Element) appRoot.getElementsByTagName("application").item(0);
        Set<String> present = new HashSet<>();
        // Keys are "tag:android:name"; an element without android:name gives an empty name, so
        // only one such element per tag is kept.
        for (Element e : children(appRoot)) {
            present.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name"));
        }
        for (Element e : children(application)) {
            present.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name"));
        }
        for (Element e : children(lib.getDocumentElement())) {
            // Set.add returns false for a permission that is already present, so each permission
            // is inserted once, placed ahead of application.
            if (e.getTagName().equals("uses-permission") && present.add("uses-permission:" + e.getAttributeNS(ANDROID, "name"))) {
                appRoot.insertBefore(adopt(app, e, libPackage, appPackage), application);
            }
        }
        NodeList libApplications = lib.getElementsByTagName("application");
        // A library manifest without an application element contributes permissions only.
        if (libApplications.getLength() == 0) {
            return;
        }
        for (Element e : children((Element) libApplications.item(0))) {
            Element copy = adopt(app, e, libPackage, appPackage);
            // The key is taken from the expanded copy, so a library ".Foo" is compared as its full
            // name, and an element already in the app, or from an earlier library, wins over this
            // one.
            if (present.add(copy.getTagName() + ":" + copy.getAttributeNS(ANDROID, "name"))) {
                application.appendChild(copy);
            }
        }
    }

    static Element adopt(Document app, Element e, String libPackage, String appPackage) {
        Element copy = (Element) app.importNode(e, true);
        expand(copy, libPackage, appPackage);
        return copy;
    }

    static void expand(Element e, String libPackage, String appPackage) {
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            // Placeholders are replaced in every attribute first, then relative names are
            // completed.
            String value = a.getNodeValue().replace("${applicationId}", appPackage);
            // Any attribute whose local name is "name" counts, whatever its namespace; with
            // libPackage "com.lib", ".Foo" becomes "com.lib.Foo".
            if (a.getLocalName() != null && a.getLocalName().equals("name") && value.startsWith(".")) {
                value = libPackage + value;
            }
            a.setNodeValue(value);
        }
        for (Element child : children(e)) {
            expand(child, libPackage, appPackage);
        }
    }

    static void makeKeys(Path base, Path dir) throws Exception {
        Path server = dir.resolve("server.p12");
        // An existing keystore is kept, so the hosts file is read only when it is created; the
        // truststore is written only along with it.
        if (Files.exists(server)) {
            return;
        }
        Files.createDirectories(dir);
        String hosts = Files.readString(base.resolve("stubs/server/hosts")).trim();
        String san = Stream.of(hosts.split("\\s+")).skip(1).map(h -> "dns:" + h).collect(Collectors.joining(","));
        // Uses the keytool of the JDK running this build.
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Path cert = dir.resolve("server.cer");
        run(List.of(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend stand-in", "-ext", "SAN=" + san, "-keystore", server.toString(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit"));
        run(List.of(keytool, "-exportcert", "-alias", "stub", "-keystore", server.toString(), "-storepass", "changeit",
                "-file", cert.toString()));
        // The truststore holds only the exported certificate, so a client that uses it accepts
        // this server's key.
        run(List.of(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-keystore",
                dir.resolve("truststore.p12").toString(), "-storetype", "PKCS12", "-storepass", "changeit"));
    }

    static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        // Walks direct children only, skipping text and comment nodes, unlike
        // getElementsByTagName, which searches all descendants.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        // The walk is recursive, so jars in subfolders of libs and AARs anywhere under the Maven
        // repository layout are found.
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> p.toString().endsWith(".aar") || p.toString().endsWith(".jar")).sorted()
                    .collect(Collectors.toList());
        }
    }

    static void unzip(InputStream in, Path out, String suffix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Normalizing before the startsWith check skips an entry such as "../x" that would
                // land outside out.
                Path file = out.resolve(entry.getName()).normalize();
                // A null suffix keeps every file; ".class" keeps only classes from a jar.
                if (entry.isDirectory() || !file.startsWith(out) || (suffix != null && !entry.getName().endsWith(suffix))) {
                    continue;
                }
                Files.createDirectories(file.getParent());
                // The zip stream ends at the end of the current entry, so only that entry's bytes
                // are copied.
                Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file.toFile());
    }

    static void write(Document doc, Path file) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
    }

    static void run(List<String> command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // aapt's "nothing matches overlay file ..., for flavor watch-v20" lines are harmless.
        new BufferedReader(new InputStreamReader(process.getInputStream())).lines()
                .filter(line -> !line.startsWith("nothing matches overlay")).forEach(System.out::println);
        // Any nonzero exit stops the whole build, with the failing command in the message.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
