/*
 * Prepares compiled library classes and generated R classes before the project's own sources
 * compile. main unpacks each runtime AAR through unpack, which may first rewrite it with jetify
 * and then fix its res with patchRes, and gathers the res folders, manifest packages and asset
 * folders it finds; test AARs are only unpacked. It then merges assets, runs aapt to write R.java
 * files and compiles them with javac. Marker files let a rerun skip unchanged AARs, and r.sha
 * keeps a digest of the generated R sources between runs.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The project's build tool, run by maven-antrun in generate-sources.
 * Args: basedir, folder of runtime AARs, folder of test AARs, target folder.
 * Jetifies AARs that still name android.support, unpacks every AAR's classes into target/classes
 * (test AARs into target/test-classes), patches the AARs' res for Debian's aapt, runs aapt over the
 * app's and the AARs' res, and compiles the generated R classes into target/classes.
 */
public class AarTool {

    /**
     * Given to aapt with -I, so resources may refer to the platform's android: resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Its R.java is kept in the sources with fixed ids (see BUILD-NOTES.md). */
    static final String KEPT_R_PACKAGE = "androidx.cardview";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[3]);
        Path unpacked = target.resolve("aar-unpacked");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        Path appAssets = base.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) assetDirs.add(appAssets);

        for (Path aar : list(Path.of(args[1]))) {
            Path dir = unpack(aar, unpacked, target, classes);
            Path res = dir.resolve("res");
            // A res folder with no regular file at any depth is left out, and then its AAR's
            // package gets no R either.
            if (Files.isDirectory(res) && !isEmpty(res)) {
                resDirs.add(res);
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // Packages left out of --extra-packages get no R.java from aapt; the kept package
                // is excluded this way, and a duplicate package is added once.
                if (pkg != null && !pkg.equals(KEPT_R_PACKAGE) && !packages.contains(pkg)) packages.add(pkg);
            }
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
        }
        List<Path> runtime = list(Path.of(args[1]));
        for (Path aar : list(Path.of(args[2]))) {
            // Matched by file name only: a test AAR also found among the runtime AARs is not
            // unpacked again, so its classes sit in target/classes alone.
            boolean inMain = runtime.stream().anyMatch(p -> p.getFileName().equals(aar.getFileName()));
            // The returned folder is ignored, so test AARs add no res or assets to the aapt run.
            if (!inMain) unpack(aar, unpacked, target, testClasses);
        }

        Path assets = target.resolve("merged-assets");
        // Rebuilt each run so assets of AARs no longer present do not linger; copies overwrite, so
        // a later folder wins a path clash, AARs over the app's assets.
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path dir : assetDirs) copyTree(dir, assets);

        Path gen = target.resolve("generated-r");
        // Emptied first so R.java files of packages dropped since the last run are neither hashed
        // nor compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, -F writes the resource package, and
        // --auto-add-overlay accepts resources that appear only in the AARs' -S folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.add("--extra-packages");
        // Colon-joined, e.g. [androidx.core, androidx.appcompat] gives
        // "androidx.core:androidx.appcompat"; aapt writes an R.java for each besides the
        // manifest's package.
        cmd.add(String.join(":", packages));
        cmd.add("-A");
        cmd.add(assets.toString());
        run(cmd, base);

        // Compiled classes hold R's ids inlined: when R changes, the project's classes are made anew.
        Path rHash = target.resolve("r.sha");
        String hash = rDigest(gen);
        // Only a digest that differs from an existing r.sha clears the compiled classes under pt
        // in both folders; the first run, with no r.sha, clears nothing.
        if (Files.exists(rHash) && !Files.readString(rHash).equals(hash)) {
            deleteTree(classes.resolve("pt"));
            deleteTree(testClasses.resolve("pt"));
        }
        Files.writeString(rHash, hash);
        List<String> javac = new ArrayList<>(List.of("javac", "-nowarn", "-d", classes.toString()));
        try (Stream<Path> files = Files.walk(gen)) {
            files.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        run(javac, base);
    }

    /**
     * Feeds every generated .java file's bytes to SHA-256 in sorted path order, so the
     * 64-character hex result does not depend on walk order; only contents are hashed, not file
     * names.
     */
    static String rDigest(Path gen) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).sorted().toList()) {
                digest.update(Files.readAllBytes(file));
            }
        }
        return java.util.HexFormat.of().formatHex(digest.digest());
    }

    /**
     * A missing folder gives an empty list, so an absent test-AAR folder is no error; the sort
     * fixes the order of -S options and asset overwrites.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unpacks one AAR (jetified first when it names android.support) and its jars into classesDir. */
    static Path unpack(Path aar, Path unpacked, Path target, Path classesDir) throws Exception {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = unpacked.resolve(name);
        Path done = dir.resolve(".unpacked");
        // Skipped only when the .unpacked marker is strictly newer than the AAR and this classes
        // folder has its own marker; a cleaned classes folder or a replaced AAR forces a fresh
        // unpack.
        if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) > 0
                && Files.exists(classesDir.resolve(".aars-" + name))) {
            return dir;
        }
        // AndroidX keeps a few android.support names on purpose (AIDL interfaces of androidx.core)
        if (!name.startsWith("androidx.") && namesSupportLibrary(aar)) aar = jetify(aar, target.resolve("jetified"));
        deleteTree(dir);
        extract(aar, dir, e -> true);
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).toList()) {
                // Keeps META-INF entries such as service files but drops signature files; entries
                // outside META-INF always pass.
                extract(jar, classesDir, e -> !e.startsWith("META-INF/") || !isSignature(e));
            }
        }
        patchRes(dir.resolve("res"));
        // Markers come last: an exception before them leaves none, and the next run unpacks again.
        Files.writeString(done, "");
        Files.writeString(classesDir.resolve(".aars-" + name), "");
        return dir;
    }

    static boolean isSignature(String entry) {
        return entry.endsWith(".SF") || entry.endsWith(".RSA") || entry.endsWith(".DSA") || entry.endsWith(".EC");
    }

    /** True when the AAR's classes refer to android/support classes, or its layouts use their views. */
    static boolean namesSupportLibrary(Path aar) throws IOException {
        // Stops at the first hit; nested jars are read as streams straight from the AAR without
        // extracting them.
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (e.getName().endsWith(".jar")) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c = jar.getNextEntry(); c != null; c = jar.getNextEntry()) {
                            // ISO-8859-1 maps each byte to one char, so the ASCII text of a class
                            // name in the constant pool is found whatever bytes surround it.
                            if (c.getName().endsWith(".class")
                                    && new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) {
                                return true;
                            }
                        }
                    }
                } else if (e.getName().startsWith("res/layout") && e.getName().endsWith(".xml")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<android.support.")) return true;
                    }
                }
            }
        }
        return false;
    }

    /** Jetifier's Processor.createProcessor4 has Kotlin default arguments: its synthetic $default is called. */
    static Path jetify(Path aar, Path outDir) throws Exception {
        Files.createDirectories(outDir);
        Path out = outDir.resolve(aar.getFileName());
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> processorClass = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Class<?> companionClass = Class.forName("com.android.tools.build.jetifier.processor.Processor$Companion");
        Object companion = processorClass.getField("Companion").get(null);
        Method create = null;
        for (Method m : companionClass.getMethods()) {
            if (m.getName().equals("createProcessor4$default")) create = m;
        }
        Class<?>[] types = create.getParameterTypes();
        Object[] values = new Object[types.length];
        // The synthetic $default method is static and takes the companion as its first argument,
        // which is why invoke gets a null target below.
        values[0] = companion;
        values[1] = config;
        // Remaining arguments are filled by type: false for each boolean, 0xFE for each int; any
        // other parameter stays null.
        for (int i = 2; i < types.length; i++) {
            if (types[i] == boolean.class) values[i] = false;
            if (types[i] == int.class) values[i] = 0xFE;
        }
        Object processor = create.invoke(null, values);
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        // Maps the input AAR to an output of the same file name in the jetified folder; the caller
        // extracts that copy.
        Object fileMapping = mapping.getConstructor(File.class, File.class).newInstance(aar.toFile(), out.toFile());
        processorClass.getMethod("transform2", Set.class, boolean.class, boolean.class)
                .invoke(processor, Set.of(fileMapping), false, false);
        return out;
    }

    interface EntryFilter {
        boolean accept(String entry);
    }

    /**
     * Skips directory entries, entries the filter rejects, names containing ".." and
     * module-info.class at any depth; others go under dest with parents created and existing files
     * replaced.
     */
    static void extract(Path zipPath, Path dest, EntryFilter filter) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (e.isDirectory() || !filter.accept(e.getName()) || e.getName().contains("..")) continue;
                if (e.getName().equals("module-info.class") || e.getName().endsWith("/module-info.class")) continue;
                Path out = dest.resolve(e.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Makes an AAR's res readable by aapt 1 (see BUILD-NOTES.md). */
    static void patchRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern idTag = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
        Pattern styleable = Pattern.compile("(<declare-styleable[\\s\\S]*?</declare-styleable>)");
        Pattern attrTag = Pattern.compile("<attr [^>]*name=\"android:[^>]*>");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path xml : s.filter(p -> p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(xml);
                String patched;
                // Folders whose name starts with values, such as values-v21, get the two rewrites
                // below; all other folders only get the id rewrite.
                if (xml.getParent().getFileName().toString().startsWith("values")) {
                    // E.g. <id name="title"/> becomes <item type="id" name="title"/>.
                    patched = idTag.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    Matcher m = styleable.matcher(patched);
                    StringBuilder sb = new StringBuilder();
                    // The lazy pattern takes each declare-styleable block up to its own closing
                    // tag; inside it android:-named attr tags lose their format, e.g. <attr
                    // name="android:text" format="string"/> becomes <attr name="android:text"/>.
                    while (m.find()) {
                        Matcher attrs = attrTag.matcher(m.group(1));
                        StringBuilder styleableText = new StringBuilder();
                        while (attrs.find()) {
                            attrs.appendReplacement(styleableText, Matcher.quoteReplacement(attrs.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                        }
                        attrs.appendTail(styleableText);
                        m.appendReplacement(sb, Matcher.quoteReplacement(styleableText.toString()));
                    }
                    m.appendTail(sb);
                    patched = sb.toString();
                } else {
                    // "@id/title" becomes "@+id/title", so the reference also declares the id;
                    // unchanged files are not rewritten.
                    patched = text.replace("\"@id/", "\"@+id/");
                }
                if (!patched.equals(text)) Files.writeString(xml, patched);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the text; no manifest or no match gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.noneMatch(Files::isRegularFile);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order lists a folder's contents before the folder, e.g. a/b before a,
            // so each folder is empty when deleted.
            for (Path p : s.sorted(Collections.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static void run(List<String> cmd, Path dir) throws Exception {
        // inheritIO shows the tool's output in the build log; the error names only the first two
        // words, e.g. "failed: aapt package".
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }
}
