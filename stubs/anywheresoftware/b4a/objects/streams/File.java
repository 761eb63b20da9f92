// Stand-in for the B4A runtime's File: static helpers over folders and files, the APK assets included.
package anywheresoftware.b4a.objects.streams;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    private static java.io.File file(String dir, String name) {
        return dir.isEmpty() ? new java.io.File(name) : new java.io.File(dir, name);
    }

    /** Opens a file for reading; dir may be getDirAssets(). */
    public static InputStream openStream(String dir, String name) throws IOException {
        if (ASSETS.equals(dir)) {
            return BA.applicationContext.getAssets().open(name);
        }
        return new FileInputStream(file(dir, name));
    }

    public static boolean Exists(String dir, String name) {
        if (!ASSETS.equals(dir)) {
            return file(dir, name).exists();
        }
        try (InputStream in = openStream(dir, name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void MakeDir(String parent, String dir) {
        file(parent, dir).mkdirs();
    }

    /** The names in the folder; an empty list when it is no folder. */
    public static List ListFiles(String dir) {
        List list = new List();
        list.Initialize();
        String[] names = new java.io.File(dir).list();
        // When the folder cannot be listed, this stub returns an initialized, empty list, unlike
        // B4A's File.ListFiles, which returns an uninitialized list; the list here can also be
        // changed, while B4A's is read-only.
        if (names != null) {
            list.getObject().addAll(Arrays.asList(names));
        }
        return list;
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    public static boolean IsDirectory(String dir, String name) {
        return file(dir, name).isDirectory();
    }

    public static String Combine(String dir, String name) {
        return file(dir, name).toString();
    }

    public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
        try (InputStream in = openStream(dir1, name1); OutputStream out = new FileOutputStream(file(dir2, name2))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void WriteList(String dir, String name, List list) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file(dir, name)), StandardCharsets.UTF_8)) {
            for (Object item : list.getObject()) {
                w.write(String.valueOf(item));
                w.write('\n');
            }
        }
    }

    /** Writes keys and values as text (java.util.Properties); ReadMap gives them back as Strings. */
    public static void WriteMap(String dir, String name, Map map) throws IOException {
        Properties p = new Properties();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet()) {
            p.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file(dir, name)), StandardCharsets.UTF_8)) {
            p.store(w, null);
        }
    }

    public static Map ReadMap(String dir, String name) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(openStream(dir, name), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        Map map = new Map();
        map.Initialize();
        for (String key : p.stringPropertyNames()) {
            map.Put(key, p.getProperty(key));
        }
        return map;
    }
}
