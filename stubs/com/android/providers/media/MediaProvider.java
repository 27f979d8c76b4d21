/*
 * Stand-in for the device's media store (the system provider behind android.provider.MediaStore,
 * authority "media"), which the Robolectric host lacks. One SQLite table "files" holds the indexed
 * files; the images are its rows whose media_type is MEDIA_TYPE_IMAGE. It serves
 * content://media/external/images/media, content://media/external/file and its /<id> form. Nothing
 * watches it for changes, so it sends no notifications.
 * When created it indexes the images in external storage, leaving out folders that hold a .nomedia
 * file (and their subfolders) as the system's scanner does; the .nomedia file itself is indexed.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final int IMAGES = 1, FILES = 2, FILE_ID = 3;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "external/images/media", IMAGES);
        URIS.addURI("media", "external/file", FILES);
        URIS.addURI("media", "external/file/#", FILE_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File folder) {
        File nomedia = new File(folder, ".nomedia");
        if (nomedia.exists()) {
            add(nomedia, null);
            return;
        }
        File[] items = folder.listFiles();
        if (items == null) return;
        for (File item : items) {
            if (item.isDirectory()) scan(item);
            else if (mediaType(mimeType(item, null)) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) add(item, null);
        }
    }

    // The mime type given by the caller, else the one of the file's extension
    private static String mimeType(File file, String given) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (given != null || dot <= 0) return given;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static int mediaType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/")
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    // Fills the columns the system derives from the file; a row with the same path is replaced
    private long add(File file, String mimeType) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = mimeType(file, mimeType);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("mime_type", mime);
        values.put("media_type", mediaType(mime));
        values.put("_size", file.length());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("datetaken", file.lastModified());
        return db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // The images uri sees only image rows; the /<id> form adds "_id=?" with the id as its argument
    private static String where(Uri uri, String selection) {
        int match = URIS.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        String where = match == IMAGES ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : "1";
        if (!TextUtils.isEmpty(selection)) where += " AND (" + selection + ")";
        return match == FILE_ID ? where + " AND _id=?" : where;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (URIS.match(uri) != FILE_ID) return selectionArgs;
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, add(new File(values.getAsString("_data")), values.getAsString("mime_type")));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Nothing updates the media store");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
