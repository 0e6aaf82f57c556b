// Build helper, run by exec-maven-plugin in generate-sources (Maven puts no AAR on a class path):
// unpacks each AAR into target/aar/<groupId>.<artifactId>-<version>/, copies its classes.jar and libs/*.jar
// classes into target/classes (test-only AARs into target/test-classes), then runs aapt to make R and resources.ap_.
// Arguments: project dir, build dir, framework-res.apk, runtime AAR list, test AAR list (path-separator lists).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarHelper {
    /**
     * args[0], args[1] and args[2] must be present, and a missing one throws
     * ArrayIndexOutOfBoundsException; either AAR list may be absent and then counts as empty, so
     * aapt still runs on the app's own resources.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        // Only membership is checked against this set, and split of an empty string gives an empty
        // list.
        Set<String> runtime = new LinkedHashSet<>(split(args.length > 3 ? args[3] : ""));
        // Both lists are filled only from runtime AARs, in argument order, and are appended to the
        // aapt command below.
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : split(args.length > 4 ? args[4] : "")) {
            // Only AARs named in the fifth argument are processed; one counts as test-only when
            // the fourth argument's list does not contain it.
            boolean test = !runtime.contains(aar);
            // For example, .../repository/com/example/widgets/2.1/widgets-2.1.aar unpacks into
            // target/aar/com.example.widgets-2.1.
            Path dir = target.resolve("aar").resolve(name(Paths.get(aar)));
            unzip(Paths.get(aar), dir);
            Path classes = target.resolve(test ? "test-classes" : "classes");
            // copyJar returns without doing anything when the AAR has no classes.jar. Jars copied
            // later overwrite classes of the same name.
            copyJar(dir.resolve("classes.jar"), classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : jars) copyJar(jar, classes);
                }
            }
            // Test-only AARs add classes only: their res folders and packages never reach aapt.
            if (test) continue;
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path rTxt = dir.resolve("R.txt");
            // An AAR needs a non-empty R.txt to get its manifest package into --extra-packages,
            // and then its AndroidManifest.xml must exist or readAllBytes throws. The first
            // package="..." match is used; with no match the AAR is left out without an error.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // The app's own res directory comes before every AAR res directory, so aapt gives its
        // resources precedence. --auto-add-overlay lets the later directories add resources the
        // first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // aapt writes R.java under generated-sources/r in package folders (-m) and the packed
        // resources to resources.ap_.
        cmd.addAll(Arrays.asList("-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        // aapt is looked up on PATH, and start() throws IOException if it is not found. inheritIO
        // sends its output to the build log, and a nonzero exit fails the build with the full
        // command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
    }

    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        // Splits on the platform path separator and keeps only trimmed entries ending in .aar, so
        // empty entries and other jars are dropped.
        for (String s : list.split(File.pathSeparator)) if (s.trim().endsWith(".aar")) out.add(s.trim());
        return out;
    }

    // .../<group as folders>/<artifactId>/<version>/<artifactId>-<version>.aar -> group.artifactId-version
    static String name(Path aar) {
        Path version = aar.getParent(), artifact = version.getParent();
        List<String> group = new ArrayList<>();
        // Walks up from the group folder, inserting at index 0 so the outermost folder comes
        // first, and stops at a folder named repository: com/example/widgets/2.1 gives group [com,
        // example] and the name com.example.widgets-2.1.
        for (Path g = artifact.getParent(); g != null && !g.getFileName().toString().equals("repository"); g = g.getParent()) {
            group.add(0, g.getFileName().toString());
        }
        return String.join(".", group) + "." + artifact.getFileName() + "-" + version.getFileName();
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent folders are created here too, because a zip may hold file entries without
                // separate directory entries.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyJar(Path jar, Path classes) throws IOException {
        if (!Files.exists(jar)) return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped, so no jar's manifest or signature files land among
                // the classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
