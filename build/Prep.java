/*
 * Prepares an Android app's resources and library classes for a plain Maven build. main reads
 * build/libs.txt line by line and downloads each missing artifact. It unzips jar classes into
 * target/classes and copies AAR resources, passed through fixXml, into target/libres; the
 * libs.done marker written after the loop makes later runs skip all unzipping. aapt then pins ids
 * from the checked-in R.java through a public.xml it writes, runs the aapt tool over app and
 * library resources, and checks the resulting ids against those pins, reading both files with ids.
 * base and target are set first in main and read by aapt, so aapt must run after them.
 */
import java.io.*;
import java.net.URI;
import java.net.http.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (JDK only). Fetches the AndroidX libraries of build/libs.txt into the local Maven
 * repository (their POMs name AARs as jars with hard ranges, so Maven can't resolve them), unpacks their classes into
 * target/classes, compiles the app's and libraries' resources with aapt (ids pinned from the checked-in R.java and checked
 * against it) and writes Robolectric's test_config.properties. Args: basedir, local repository, remote repository.
 */
public class Prep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path repo = Paths.get(args[1]);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path libRes = target.resolve("libres");
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // True only when an earlier run got through the whole loop; a run that failed midway
        // leaves no marker, so the next one unpacks everything again.
        boolean unpacked = Files.exists(target.resolve("libs.done"));
        HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        for (String line : Files.readAllLines(base.resolve("build/libs.txt"))) {
            // A line is group:artifact:version:extension; for example
            // androidx.core:core:1.12.0:aar gives core-1.12.0.aar under androidx/core/core/1.12.0
            // in the repository, and lines with fewer fields, such as blank ones, are skipped.
            String[] c = line.trim().split(":");
            if (c.length < 4) continue;
            String name = c[1] + "-" + c[2] + "." + c[3];
            Path file = repo.resolve(c[0].replace('.', '/') + "/" + c[1] + "/" + c[2] + "/" + name);
            if (!Files.exists(file)) {
                // The remote URL mirrors the repository layout; backslashes from a Windows path
                // become slashes.
                String url = args[2] + "/" + repo.relativize(file).toString().replace('\\', '/');
                // The body goes to a .part file and is moved into place only after a 200, so an
                // interrupted download never passes the exists check above.
                HttpResponse<Path> r = http.send(HttpRequest.newBuilder(URI.create(url)).build(),
                        HttpResponse.BodyHandlers.ofFile(Files.createDirectories(file.getParent()).resolve(name + ".part")));
                if (r.statusCode() != 200) throw new IOException("HTTP " + r.statusCode() + " for " + url);
                Files.move(r.body(), file, StandardCopyOption.REPLACE_EXISTING);
            }
            // A plain jar contributes only classes.
            if (!c[3].equals("aar")) {
                if (!unpacked) unzip(new ZipInputStream(Files.newInputStream(file)), classes);
                continue;
            }
            Path res = libRes.resolve(name).resolve("res");
            try (ZipFile z = new ZipFile(file.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    // Once unpacked, nothing is extracted again, but the manifest below is still
                    // read so the res directory left by the earlier run rejoins packages and
                    // resDirs.
                    if (unpacked) break;
                    // && binds tighter than ||, so this takes classes.jar or any jar under libs/.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                        unzip(new ZipInputStream(z.getInputStream(e)), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        // Drops the four characters of res/, so res/values/values.xml lands at
                        // values/values.xml inside this library's res folder.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = z.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) data = fixXml(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    }
                }
                ZipEntry m = z.getEntry("AndroidManifest.xml");
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(z.getInputStream(m).readAllBytes(), "UTF-8"));
                // Only libraries with resources and a package attribute reach aapt, each as a
                // resource directory and an extra package for its own R class.
                if (Files.isDirectory(res) && pm.find()) { packages.add(pm.group(1)); resDirs.add(res); }
            }
        }
        Files.writeString(target.resolve("libs.done"), "");
        aapt(packages, resDirs);
        // Robolectric reads this file from the test classpath; it names the manifest, the assets
        // and the resources.ap_ that aapt has just written.
        Path cfg = Files.createDirectories(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=moe.teltario.taffyqsl\n");
    }

    /** aapt 1 (API 29) reads neither <id name=.../> nor the attributes that its framework-res lacks. */
    static String fixXml(String s) {
        // For example <id name="title"/> becomes <item type="id" name="title"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // The three lStar patterns remove the attribute on elements, its declaration and its style
        // items.
        s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        return s.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
    }

    static void unzip(ZipInputStream in, Path dir) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // Directory entries need no copy since parents are made below; each jar's manifest,
            // module descriptor and META-INF/versions classes are kept out of the shared tree.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) continue;
            Path out = dir.resolve(n);
            Files.createDirectories(out.getParent());
            // Copies only the current entry's bytes; a class found in several jars ends up as the
            // copy from the last one unzipped.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void aapt(List<String> packages, List<Path> resDirs) throws Exception {
        Path rJava = base.resolve("src/main/java/moe/teltario/taffyqsl/R.java");
        // Keys are type/name and values decimal strings, as ids returns them.
        Map<String, String> pinned = ids(Files.readString(rJava));
        StringBuilder pub = new StringBuilder("<resources>\n");
        pinned.forEach((k, v) -> {
            String[] tn = k.split("/");
            // Style names have their dots turned into underscores in R.java, so style/Theme_App is
            // declared as Theme.App.
            String name = tn[0].equals("style") ? tn[1].replace('_', '.') : tn[1];
            // For example 2130771968 is written as id="0x7f010000".
            pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", tn[0], name, Long.parseLong(v)));
        });
        Path values = Files.createDirectories(target.resolve("appres/values"));
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n").toString());
        Path gen = target.resolve("gen");
        Files.createDirectories(gen);
        // -m makes package folders under -J, --auto-add-overlay lets the several -S directories
        // add resources the earlier ones lack, and -I compiles against the framework resources at
        // that fixed path.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", target.resolve("appres").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // --extra-packages makes aapt write an R class with the same ids for every library
        // package.
        cmd.addAll(List.of("-F", target.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--extra-packages", String.join(":", packages)));
        // aapt's output goes straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("aapt failed");
        Path own = gen.resolve("moe/teltario/taffyqsl/R.java");
        Map<String, String> made = ids(Files.readString(own));
        // A pinned id that aapt moved or dropped stops the build; ids aapt makes beyond R.java are
        // not checked.
        for (var e : pinned.entrySet())
            if (!e.getValue().equals(made.get(e.getKey()))) throw new IOException("aapt id of " + e.getKey() + " is not R.java's");
        // Removes the app's own R class from gen, leaving the checked-in R.java as the only one
        // while the library R classes stay.
        Files.delete(own);
    }

    static Map<String, String> ids(String java) {
        // Sorted, so public.xml lists ids in a stable order.
        Map<String, String> out = new TreeMap<>();
        // Class headers set the type for the constants after them: inside class string, int
        // app_name = 0x7f0f001b; becomes string/app_name with value 2131689499. Values are kept in
        // decimal so hex and decimal forms compare equal, and int[] arrays don't match because int
        // must be followed by a space.
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+) ?= ?(0x[0-9a-fA-F]+|\\d+);").matcher(java);
        for (String type = ""; m.find(); ) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            String v = m.group(3);
            out.put(type + "/" + m.group(2), String.valueOf(v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v)));
        }
        return out;
    }
}
