/*
 * Stand-in for the device's external storage documents provider (authority
 * "com.android.externalstorage.documents"), which the Robolectric host lacks. It serves one removable
 * volume, a folder that plays the SD card, as the document tree the user grants in the system folder
 * picker. Document ids are "<volume id>:<path below the card's root>", the volume id being the card
 * folder's name (the device mounts a card as /storage/<volume id>), so the root is "<volume id>:".
 * It lists children, creates files (adding the type's extension to a name whose own does not
 * fit, as the device does) and folders, opens files for reading and writing, renames and
 * deletes, all on the card folder's real files. Rows carry the columns DocumentFile asks for: id,
 * name and type.
 */
package com.android.externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    private final File card;

    public ExternalStorageProvider(File card) {
        this.card = card;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) throws FileNotFoundException {
        File file = new File(card, documentId.substring(documentId.indexOf(':') + 1));
        if (!file.exists()) throw new FileNotFoundException(documentId);
        return file;
    }

    private String id(File file) {
        return card.getName() + ":" + file.getPath().substring(card.getPath().length()).replaceFirst("^/", "");
    }

    private void row(MatrixCursor cursor, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(file))
                .add(Document.COLUMN_DISPLAY_NAME, name)
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR
                        : type != null ? type : "application/octet-stream");
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        throw new UnsupportedOperationException("Nothing lists the roots");
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection);
        row(cursor, file(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File child : file(parentId).listFiles()) row(cursor, child);
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentId, String documentId) {
        return documentId.startsWith(parentId.endsWith(":") ? parentId : parentId + "/");
    }

    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        // As the device's provider does, a name whose extension does not fit the type gets the
        // type's extension added.
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (ext != null && !mimeType.equals(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                displayName.substring(displayName.lastIndexOf('.') + 1).toLowerCase()))) displayName += "." + ext;
        File file = new File(file(parentId), displayName);
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile()) return id(file);
        } catch (IOException e) {
            // reported below
        }
        throw new FileNotFoundException("Cannot create " + file);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = file(documentId);
        File renamed = new File(file.getParentFile(), displayName);
        if (!file.renameTo(renamed)) throw new FileNotFoundException("Cannot rename " + file);
        return id(renamed);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = file(documentId);
        if (!file.delete()) throw new FileNotFoundException("Cannot delete " + file);
    }
}
