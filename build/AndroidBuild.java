/*
 * Builds the aapt command line while it walks the AARs. Each AAR is unpacked under
 * target/aar/NAME, its classes.jar and any jars in libs are unpacked over the chosen classes
 * folder, and its res folder, if present, is appended as another -S folder. Only after the loop
 * are the assets, framework, extra-package and output options added and aapt run, so the app's own
 * res comes first and the AARs' folders follow in the order listFiles returns them. A nonzero aapt
 * exit stops the build, with the whole command in the exception message.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) with the JDK alone: unpacks the AARs that
 * copy-dependencies put in target/aars, puts the classes of their jars into target/classes
 * (androidx.test ones into target/test-classes), then has Debian's aapt make R and the resource
 * package target/resources.ap_ from src/main/res, the AARs' res folders and src/main/assets.
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        // args[0] is the project root, and every path below, target included, is resolved from it.
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        File[] aars = target.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        // The list stays mutable because each AAR with resources adds its own -S pair, and the
        // closing options are appended after the loop.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (File aar : aars) {
            // For example "core-1.0.aar" gives the folder name "core-1.0", which also decides the
            // classes folder on the next lines.
            String name = aar.getName().replace(".aar", "");
            Path dir = target.resolve("aar").resolve(name);
            unzip(Files.newInputStream(aar.toPath()), dir);
            // Jars from androidx.test AARs go to test-classes, which Maven puts on the test
            // classpath only; all others go to the main output.
            Path classes = target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            // listFiles returns null when the AAR has no libs folder, so that case adds nothing.
            File[] libs = dir.resolve("libs").toFile().listFiles();
            if (libs != null) {
                for (File lib : libs) {
                    jars.add(lib.toPath());
                }
            }
            for (Path jar : jars) {
                // An AAR without classes.jar is passed over here instead of failing the unzip.
                if (Files.exists(jar)) {
                    // All jars of all AARs land in the same folder, and REPLACE_EXISTING lets a
                    // later jar overwrite a class of the same name.
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
        }
        Path r = target.resolve("generated-sources/r");
        // aapt writes R.java below this -J folder, so it is created before aapt runs.
        Files.createDirectories(r);
        command.addAll(List.of("-A", base.resolve("src/main/assets").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--extra-packages", "android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout",
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
    }

    private static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            // getNextEntry positions the stream at that entry's data, so Files.copy below reads
            // only this entry's bytes.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(entry.getName());
                // Directory entries need no copy because createDirectories makes each file's
                // parents, and jar manifests are kept out of the classes folder.
                if (entry.isDirectory() || entry.getName().equals("META-INF/MANIFEST.MF")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
