package net.jaltalin.quickproto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileNotFoundException;

/**
 * Shares the files of one folder with other apps: _getfileuri gives a content Uri that this provider
 * (declared in the manifest) opens for reading.
 */
public class fileprovider extends ContentProvider {
    static final String SHARED_FOLDER_NAME = "shared";
    public String _sharedfolder = "";

    public String _initialize(BA ba) throws Exception {
        // The folder is created before its path is recorded, so files can be written there as soon
        // as _initialize returns.
        File.MakeDir(File.getDirInternal(), SHARED_FOLDER_NAME);
        _sharedfolder = File.Combine(File.getDirInternal(), SHARED_FOLDER_NAME);
        return "";
    }

    public Object _getfileuri(String fileName) throws Exception {
        // Only the bare file name goes into the Uri. The file must therefore sit in the shared
        // folder under that name, and the authority must match the provider's manifest entry for
        // the Uri to resolve.
        return new Uri.Builder().scheme("content").authority(BA.packageName + ".provider").appendPath(fileName).build();
    }

    private java.io.File fileOf(Uri uri) {
        return new java.io.File(new java.io.File(getContext().getFilesDir(), SHARED_FOLDER_NAME), uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is not read, so the file opens read-only whatever the caller asks. A
        // missing file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection is ignored; the result is one row with name and size. For a missing file,
        // length() gives 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{uri.getLastPathSegment(), fileOf(uri).length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "application/zip";
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
