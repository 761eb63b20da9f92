// Stand-in for the ArchiverForB4A library: zips a folder, done before the call returns.
package flm.b4a.archiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import anywheresoftware.b4a.BA;

public class ArchiverForB4A {
    /** Writes destFolder/zipName holding the folder's files as entries under the folder's own name.
     *  No event is raised: the zip is complete when this returns. */
    public void ZipFolder(BA ba, String folder, String destFolder, String zipName, String eventPrefix)
            throws IOException {
        File source = new File(folder);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(destFolder, zipName)))) {
            add(zip, source, source.getName());
        }
    }

    private static void add(ZipOutputStream zip, File folder, String entryPath) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("Not a folder: " + folder);
        }
        for (File f : files) {
            String name = entryPath + "/" + f.getName();
            if (f.isDirectory()) {
                add(zip, f, name);
                continue;
            }
            zip.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(f)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    zip.write(buffer, 0, n);
                }
            }
            zip.closeEntry();
        }
    }
}
