/*
 * Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path, so
 * this unpacks each AAR the build depends on, puts its classes into target/classes (test-only AARs
 * into target/test-classes), runs Debian's aapt once over the app's res/ and every AAR's res/ to
 * make R for the app and each library package plus the resource table, and tells Robolectric where
 * those are.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs as a plain main program; every step throws on failure, so any I/O error or aapt failure
 * stops the build.
 */
public class AndroidResources {
    /**
     * aapt gets this with -I so that android: resources and attributes resolve; the build needs
     * the file at this fixed path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the build's target directory, and its parent is taken as the project root
        // that holds src/main.
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path root = target.getParent();
        // Each list is one line of AAR paths joined with the path separator; a missing file gives
        // an empty list.
        List<String> main = readList(target.resolve("aars-main.txt"));
        List<String> test = readList(target.resolve("aars-test.txt"));
        List<Path> resDirs = new ArrayList<>();
        // A TreeSet keeps the packages sorted and free of duplicates, so two AARs with the same
        // package give one --extra-packages entry.
        Set<String> packages = new TreeSet<>();
        // Walks the test list and checks each AAR against the main list, so an AAR found in both
        // counts as main, and one found only in the main list is not unpacked here.
        for (String aar : test) {
            boolean isMain = main.contains(aar);
            // For example "/repo/core.aar" is unpacked into target/aar/core.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            // With a null prefix the whole AAR is unpacked, apart from jni/ entries, which unzip
            // always skips.
            unzip(Paths.get(aar), dir, null);
            Path classes = target.resolve(isMain ? "classes" : "test-classes");
            Path jar = dir.resolve("classes.jar");
            // Entries under META-INF/ are not copied, so the jars' manifest files do not land in
            // the class directory.
            if (Files.exists(jar)) unzip(jar, classes, "META-INF/");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path l : ds) unzip(l, classes, "META-INF/");
                }
            }
            Path res = dir.resolve("res");
            // Only main AARs with a non-empty res/ join the aapt run; test-only AARs add classes
            // alone.
            if (!isMain || !Files.isDirectory(res) || isEmpty(res)) continue;
            stripAndroidAttrFormats(res);
            resDirs.add(res);
            // Takes the first package="..." in the library manifest; if there is none, that
            // library gets no R of its own from this run.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m with -J writes R.java into package folders under generated-sources/r, -f overwrites
        // earlier output, and -F writes the packed resource table that the test config points at.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", root.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Path assets = root.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // The app's res/ comes first; aapt gives earlier -S folders priority, so an app resource
        // overrides a library resource of the same name.
        cmd.addAll(List.of("-S", root.resolve("src/main/res").toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        // inheritIO sends aapt's output to the build log; a non-zero exit fails the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written under test-classes so that the file is on the test class path at
        // com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // All paths are absolute because target and root were made absolute; the assets path is
        // written even if that folder does not exist.
        Files.writeString(config, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.ixraria.city\n");
    }

    static List<String> readList(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        // Splits on the platform path separator; blanks from doubled or trailing separators are
        // dropped, e.g. "a.aar::b.aar" gives [a.aar, b.aar].
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) out.add(s.trim());
        }
        return out;
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            return !ds.iterator().hasNext();
        }
    }

    /** aapt 29 refuses format= on attributes that redeclare an android: attribute. */
    static void stripAndroidAttrFormats(Path res) throws IOException {
        // Only values* folders (values, values-v21 and so on) are read; other resource folders are
        // left as they are.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "values*")) {
            for (Path values : ds) {
                try (DirectoryStream<Path> files = Files.newDirectoryStream(values, "*.xml")) {
                    for (Path f : files) {
                        String s = Files.readString(f, StandardCharsets.UTF_8);
                        // The first pattern handles name before format, the second format before
                        // name: <attr name="android:textColor" format="color"/> and <attr
                        // format="color" name="android:textColor"/> both become <attr
                        // name="android:textColor"/>.
                        String t = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                        // A file is written back only when a pattern matched, so unchanged files
                        // keep their timestamps.
                        if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    static void unzip(Path zip, Path into, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (n.startsWith("jni/") || (skipPrefix != null && n.startsWith(skipPrefix))) continue;
                // normalize() folds ".." parts, so an entry such as "../x" resolves outside the
                // folder and is skipped by the next check.
                Path out = into.resolve(n).normalize();
                if (!out.startsWith(into)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING means that when several jars carry the same entry, the last
                    // one unpacked wins; Files.copy reads only the current zip entry.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
