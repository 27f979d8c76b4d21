/*
 * Moves, deletes, rotates, hides and unhides image files on internal storage and on an SD card
 * reached through a document-tree URI kept in preferences, and keeps the Android media store and
 * Realm Tags records in step. Each file operation first uses isInputOnSDCard or
 * isOutputFileOnSDCard to choose between java.io.File and DocumentFile. When a rename fails it
 * copies through findInputStream, findOutputStream and writeFile, and secureDelete removes the
 * source only after the contents match. Hiding writes a .nomedia marker and prefixes images with
 * "h"; showing removes the marker, renames the images again and registers them in the media store.
 * Counters live in SharedPreferences, and hidden album paths are cached when the object is built.
 */
package com.solsavel.imaganize.Utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.solsavel.imaganize.Realm.HiddenAlbums;
import com.solsavel.imaganize.Realm.Tags;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An instance holds a context, an activity, preferences and an open Realm; the activity is used
 * only to post Realm writes to its UI thread.
 */
public class MoveUtils {
    Context context;
    Activity activity;
    SharedPreferences prefs;
    Realm realm;
    /**
     * Path of the last JPEG written by rotate. It stays null until a rotation succeeds and is read
     * through getRotatedPath.
     */
    String rotatedPath;
    /**
     * Snapshot of hidden album paths, each ending in "/" so that isHidden can prefix-match
     * folders; it is filled only in the constructor, while hideAlbum and showAlbum change Realm
     * only.
     */
    ArrayList<String> hiddenAlbums = new ArrayList<>();
    /**
     * Limits the .nomedia cleanup in addToMediaStore to one query per showAlbum call; showAlbum
     * clears it and the first addToMediaStore call with deleteOnce set turns it on.
     */
    boolean deletedOnce = false;

    public MoveUtils(Context context, Activity activity, SharedPreferences prefs, Realm realm) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        this.realm = realm;

        RealmResults<HiddenAlbums> hiddenAlbumsRealm = realm.where(HiddenAlbums.class).findAll();
        if (hiddenAlbumsRealm != null) {
            hiddenAlbums.clear();
            for (int i = 0; i < hiddenAlbumsRealm.size(); i++) {
                // The trailing slash stops a stored "/Pics" from matching "/Pictures" in
                // isHidden's prefix test.
                if (hiddenAlbumsRealm.get(i).getAlbumPath().endsWith("/")) {
                    hiddenAlbums.add(hiddenAlbumsRealm.get(i).getAlbumPath());
                } else {
                    hiddenAlbums.add(hiddenAlbumsRealm.get(i).getAlbumPath() + "/");
                }
            }
        }
    }

    /**
     * Moves inputFile into the folder outputPath, which must end with a separator because the file
     * name is appended directly: "/sdcard/Pics/" and "a.jpg" give "/sdcard/Pics/a.jpg". It tries a
     * rename first and otherwise falls back to a copy plus a checked delete; any failed step
     * returns false before the media store or tags change.
     */
    public boolean moveFile(String inputFile, String outputPath) {
        if (outputPath == null || outputPath.isEmpty()) {
            return false;
        }
        File input = new File(inputFile);
        String inputName = input.getName();
        File outputFile = new File(outputPath + inputName);

        // Source and target are the same file, so nothing is moved and the call reports success
        // without counting.
        if (input.getAbsolutePath().equals(outputFile.getAbsolutePath())) {
            return true;
        }
        // A different file of the same name in the target is never replaced.
        if (outputFile.exists() && !validCopy(input, outputFile)) return false;

        // A plain rename only succeeds within one filesystem and with write access on both sides.
        // It counts one organised item, as the copy route below does.
        if (input.canWrite() && outputFile.getParentFile().canWrite() && input.renameTo(outputFile)) {
            // outputPath still has its trailing slash, which is the form stored in hiddenAlbums,
            // so moves into hidden albums stay out of the media store.
            if (!isHidden(outputPath)) addToMediaStore(outputFile, false);
            removeFromMediaStore(inputFile);
            changeTagsPath(inputFile, outputFile.getAbsolutePath());
            countOrganized(-1);
            return true;
        }

        boolean isInputOnSDCard = isInputOnSDCard(inputFile);
        boolean isOutputOnSDCard = isOutputFileOnSDCard(outputPath);

        // Internal sources that are empty or in a read-only folder are refused before copying,
        // because the original could not be deleted afterwards.
        if (!isInputOnSDCard && (input.length() == 0 || !input.getParentFile().canWrite())) {
            return false;
        }

        // The SD tree root is needed only when either side is on the card.
        Uri sdCardUri = Uri.parse(prefs.getString("sdUri", ""));
        DocumentFile root = null;
        if (isInputOnSDCard || isOutputOnSDCard)
            root = DocumentFile.fromTreeUri(context, sdCardUri);

        // Either stream may be null; writeFile then fails on it and returns false, so the source
        // is not deleted.
        InputStream inputStream = findInputStream(input, isInputOnSDCard);
        OutputStream outputStream = findOutputStream(root, outputFile, isOutputOnSDCard, getMimeType(inputFile));

        if (!writeFile(inputStream, outputStream)) return false;

        if (!secureDelete(input, outputFile, isInputOnSDCard)) return false;

        if (!isHidden(outputPath)) addToMediaStore(outputFile, false);
        removeFromMediaStore(inputFile);
        changeTagsPath(inputFile, outputPath + inputName);
        // -1 tells countOrganized to count one organised item without adding freed space.
        countOrganized(-1);
        return true;
    }

    public InputStream findInputStream(File file, boolean isOnSDCard) {
        DocumentFile docIn;
        InputStream inputStream = null;
        try {
            if (isOnSDCard) {
                docIn = DocumentFile.fromFile(file);
                if (docIn.length() == 0) {
                    return inputStream;
                }
                inputStream = context.getContentResolver().openInputStream(docIn.getUri());
            } else {
                inputStream = new FileInputStream(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Creates the target file and returns a stream to it, or null on any exception. For SD targets
     * the parent path is split on "/" and walked below the segment equal to the tree root's name:
     * with parent "/storage/CARD/Pictures/Trips" and root "CARD", it visits "Pictures" and then
     * "Trips", creating each missing folder.
     */
    public OutputStream findOutputStream(DocumentFile root, File outputFile, boolean isOnSDCard, String mime) {
        OutputStream outputStream = null;
        try {
            if (isOnSDCard) {
                if (root != null) {
                    List<String> stepList = Arrays.asList(outputFile.getParent().split("\\/"));
                    if (!stepList.isEmpty()) {
                        // Walk down from the tree root, creating missing folders on the way
                        int rootIndex = stepList.indexOf(root.getName());
                        for (int i = rootIndex + 1; i < stepList.size(); ++i) {
                            if (root.findFile(stepList.get(i)) == null)
                                root = root.createDirectory(stepList.get(i));
                            else root = root.findFile(stepList.get(i));
                        }
                    }
                }
                // A null root throws here, and the exception is caught, so the method returns
                // null.
                DocumentFile docOut = root.createFile(mime, outputFile.getName());
                outputStream = context.getContentResolver().openOutputStream(docOut.getUri());
            } else {
                // Internal targets get their missing parent folders created before the stream
                // opens.
                if (!outputFile.exists()) outputFile.getParentFile().mkdirs();
                outputStream = new FileOutputStream(outputFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then closes both streams. Any exception,
     * including one from a null stream, returns false, and in that case the streams are not closed
     * here.
     */
    public boolean writeFile(InputStream input, OutputStream output) {
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            input.close();
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes input only when validCopy finds its contents equal to output. SD files are deleted
     * through their DocumentFile and others through File.delete; differing contents, a document
     * that cannot be found or a failed delete all return false.
     */
    public boolean secureDelete(File input, File output, boolean isInputOnSDCard) {
        if (validCopy(input, output)) {
            if (isInputOnSDCard) {
                DocumentFile item = inputDocFile(input.getAbsolutePath());
                return item != null && item.delete();
            } else return input.delete();
        } else return false;
    }

    /**
     * Removes a file with its Tags record and media-store row. SD files rely on the granted tree,
     * while internal files need a writable parent folder; the return value reflects only that
     * check, not whether the delete succeeded.
     */
    public boolean deleteFile(String inputFile) {
        File input = new File(inputFile);
        boolean isInputOnSDCard = isInputOnSDCard(inputFile);
        if (isInputOnSDCard || input.getParentFile().canWrite()) {
            removeFromRealm(input.getAbsolutePath());
            // The size is read before the delete, because a deleted file reports length 0;
            // 3,145,728 bytes add 3.0 to freedSpace.
            countOrganized((float) (input.length() / 1024.0 / 1024.0));
            if (isInputOnSDCard) {
                DocumentFile item = inputDocFile(input.getAbsolutePath());
                if (item != null) item.delete();
            } else input.delete();
            removeFromMediaStore(inputFile);
            return true;
        } else return false;
    }

    /**
     * Writes a rotated JPEG next to the original, deletes the original, and moves its media-store
     * row and tag to the new path, which is kept in rotatedPath.
     */
    public boolean rotate(String inputFile, int angle) {
        boolean isInputOnSDCard = isInputOnSDCard(inputFile);
        File input = new File(inputFile);

        if (input.length() == 0) {
            return false;
        }

        // Decodes the whole image at full size; if decoding fails, it returns false before
        // anything is written.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(inputFile);
        if (sourceBitmap == null) {
            return false;
        }

        // A missing or unreadable EXIF block leaves orientation at 0, so only the requested angle
        // is applied.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(inputFile);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            orientation = exifToDegrees(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stored orientation is added to the requested angle so that the new pixels carry
        // both: EXIF rotate-90 with angle 90 gives 180. Because an orientation of 0 adds nothing,
        // both branches give orientation + angle.
        int finalAngle;
        if (orientation != 0) {
            finalAngle = orientation + angle;
        } else finalAngle = angle;

        Matrix matrix = new Matrix();
        matrix.postRotate(finalAngle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        Uri sdCardUri = Uri.parse(prefs.getString("sdUri", ""));
        DocumentFile root = null;
        if (isInputOnSDCard) root = DocumentFile.fromTreeUri(context, sdCardUri);

        try {
            // The output name comes from the input name: "beach.jpg" becomes "beach rotated
            // 1.jpeg", and rotating that file gives "beach rotated 2.jpeg".
            String newName = generateName(input, "rotated", ".jpeg");

            String outputPath = input.getParentFile().getPath() + "/" + newName;

            OutputStream outputStream = findOutputStream(root, new File(outputPath), isInputOnSDCard, "image/jpeg");
            if (outputStream == null) {
                return false;
            }

            // Quality 100 is the highest JPEG setting; the result is then checked through
            // java.io.File, for SD targets as well.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            File outputFile = new File(outputPath);
            if (!outputFile.exists() || outputFile.length() == 0) {
                return false;
            }

            if (!secureDelete(input, input, isInputOnSDCard)) {
                return false;
            }

            rotatedPath = outputPath;

            removeFromMediaStore(inputFile);
            changeTagsPath(inputFile, outputPath);
            // Adding "/" puts the folder in the form stored in hiddenAlbums, so rotated images
            // inside hidden albums stay out of the media store.
            if (!isHidden(outputFile.getParent() + "/"))
                addToMediaStore(outputFile, false);
            rotatedBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Points the first Tags record that matches oldPath at newPath. The change is posted to the
     * activity's UI thread, so it may run after this method has returned.
     */
    public void changeTagsPath(String oldPath, String newPath) {
        System.out.println("PATHS: " + oldPath + "  -   " + newPath);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tags tag = realm.where(Tags.class).equalTo("path", oldPath).findFirst();
                if (tag != null) {
                    realm.beginTransaction();
                    tag.setPath(newPath);
                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * Adds one to itemsOrganized on every call. Any value other than -1 is added to freedSpace in
     * megabytes, as deleteFile computes it.
     */
    public void countOrganized(float deletedSize) {
        int itemsOrganised = prefs.getInt("itemsOrganized", 0);
        itemsOrganised++;
        prefs.edit().putInt("itemsOrganized", itemsOrganised).apply();

        if (deletedSize != -1) {
            float freedSpace = prefs.getFloat("freedSpace", 0);
            freedSpace += deletedSize;
            prefs.edit().putFloat("freedSpace", freedSpace).apply();
        }
    }

    /**
     * Deletes the Tags record for path, if there is one, in its own transaction on the UI thread.
     */
    public void removeFromRealm(String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tags tag = realm.where(Tags.class).equalTo("path", path).findFirst();
                if (tag != null) {
                    realm.beginTransaction();
                    tag.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * Hides an album by writing a .nomedia file into it, prefixing every image below it with "h",
     * and recording the album in HiddenAlbums. It returns false when an internal album is not a
     * writable folder, when an SD album does not resolve to a directory, or when writing the
     * marker fails.
     */
    public boolean hideAlbum(String albumPath, String albumName) {
        boolean isOnSDCard = isInputOnSDCard(albumPath);
        if (!isOnSDCard) {
            File file = new File(albumPath);
            if (!file.isDirectory() || !file.canWrite()) {
                return false;
            }
        }

        // A .nomedia file keeps the media scanner out of the album
        if (isOnSDCard) {
            DocumentFile file = inputDocFile(albumPath);
            if (file == null || !file.isDirectory()) {
                return false;
            }

            try {
                file.createFile("*/*", ".nomedia");
                hidingCleanUpSD(file, albumPath);
            } catch (Exception e) {
                return false;
            }
        } else {
            try {
                OutputStream nomedia = new FileOutputStream(albumPath + "/" + ".nomedia");
                // The marker file holds a single zero byte.
                nomedia.write(0);
                nomedia.close();
                nomedia.flush();
                // Renaming "cat.png" to "hcat.png" gives the image a new path, and its media-store
                // row is removed under the old path.
                hidingCleanUp(new File(albumPath));
            } catch (Exception e) {
                return false;
            }
        }

        // Hiding the same path again does not add a duplicate record.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realm.beginTransaction();
                HiddenAlbums existing = realm.where(HiddenAlbums.class).equalTo("albumPath", albumPath).findFirst();
                if (existing == null) {
                    HiddenAlbums hidden = realm.createObject(HiddenAlbums.class);
                    hidden.setAlbumName(albumName);
                    hidden.setAlbumPath(albumPath);
                }
                realm.commitTransaction();
            }
        });

        return true;
    }

    /**
     * Reverses hideAlbum: removes .nomedia, renames and re-registers the images under the album,
     * then deletes the HiddenAlbums record. On the SD card a missing marker returns false, while
     * on internal storage the delete result is ignored.
     */
    public boolean showAlbum(String albumPath) {
        // Allows the .nomedia media-store cleanup to run once more, for this album.
        deletedOnce = false;

        boolean isOnSDCard = isInputOnSDCard(albumPath);
        if (!isOnSDCard) {
            File file = new File(albumPath + "/");
            if (!file.isDirectory() || !file.canWrite()) {
                return false;
            }
        }

        if (isOnSDCard) {
            DocumentFile file = inputDocFile(albumPath);
            DocumentFile nomedia = file != null ? file.findFile(".nomedia") : null;
            if (nomedia == null) {
                return false;
            } else {
                nomedia.delete();
                if (file != null) addFileToMediaStoreSD(file, albumPath);
            }
        } else {
            File file = new File(albumPath + "/.nomedia");
            file.delete();
        }

        // Internal albums are re-registered here; SD albums were handled in the branch above.
        if (!isOnSDCard) addFileToMediaStore(new File(albumPath));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realm.beginTransaction();
                HiddenAlbums existing = realm.where(HiddenAlbums.class).equalTo("albumPath", albumPath).findFirst();
                if (existing != null) {
                    existing.deleteFromRealm();
                }
                realm.commitTransaction();
            }
        });

        return true;
    }

    /**
     * Walks the folder depth-first. Directories recurse, images get an "h" prefix and other files
     * are left alone; media-store rows and tags change only when the rename succeeds.
     */
    private void hidingCleanUp(File folder) {
        if (folder.isDirectory()) {
            File[] listOfItems = folder.listFiles();
            for (File item : listOfItems) {
                if (item.isDirectory()) {
                    hidingCleanUp(item);
                } else {
                    if (isImage(item)) {
                        String oldPath = item.getAbsolutePath();
                        File newFile = new File(item.getParent() + "/" + "h" + item.getName());
                        if (item.renameTo(newFile)) {
                            removeFromMediaStore(oldPath);
                            changeTagsPath(oldPath, newFile.getAbsolutePath());
                        }
                    }
                }
            }
        } else {
            if (isImage(folder)) {
                String oldPath = folder.getAbsolutePath();
                File newFile = new File(folder.getParent() + "/" + "h" + folder.getName());
                if (folder.renameTo(newFile)) {
                    removeFromMediaStore(oldPath);
                    changeTagsPath(oldPath, newFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * SD version of hidingCleanUp. A DocumentFile has no file path, so parent carries the current
     * folder's path, and the image test runs on a File built from it; the new tag path is built
     * from the item's name after the rename.
     */
    private void hidingCleanUpSD(DocumentFile folder, String parent) {
        if (folder.isDirectory()) {
            DocumentFile[] listOfItems = folder.listFiles();
            for (DocumentFile item : listOfItems) {
                if (item.isDirectory()) {
                    hidingCleanUpSD(item, parent + "/" + item.getName());
                } else {
                    if (isImage(new File(parent + "/" + item.getName()))) {
                        String oldPath = parent + "/" + item.getName();
                        if (item.renameTo("h" + item.getName())) {
                            removeFromMediaStore(oldPath);
                            changeTagsPath(oldPath, parent + "/" + item.getName());
                        }
                    }
                }
            }
        } else {
            String oldPath = parent + "/" + folder.getName();
            if (isImage(new File(oldPath))) {
                if (folder.renameTo("h" + folder.getName())) {
                    removeFromMediaStore(oldPath);
                    changeTagsPath(oldPath, parent + "/" + folder.getName());
                }
            }
        }
    }

    /**
     * Renames each image under folder and inserts it into the media store again. A leading "hh" is
     * stripped and "0" is appended before the extension: "hhcat.png" becomes "cat0.png", while
     * "hcat.png" becomes "hcat0.png". replace removes every occurrence of "hh" and of the
     * extension text, not only the leading one.
     */
    private void addFileToMediaStore(File folder) {
        if (folder.isDirectory()) {
            File[] listOfItems = folder.listFiles();
            for (File item : listOfItems) {
                if (item.isDirectory()) {
                    addFileToMediaStore(item);
                } else {
                    if (isImage(item)) {
                        String oldPath = item.getAbsolutePath();
                        // imageExtension supplies only the length, so the cut-off suffix keeps its
                        // original case, for example ".JPG"; its ".bmp" fallback never applies
                        // here because isImage has already passed.
                        String ext = item.getName().substring(item.getName().length() - imageExtension(item).length());
                        String name = item.getName().replace(ext, "");
                        if (name.startsWith("hh")) {
                            name = name.replace("hh", "");
                        }
                        name += "0";
                        File newFile = new File(item.getParent() + "/" + name + ext);
                        if (item.renameTo(newFile)) {
                            changeTagsPath(oldPath, newFile.getAbsolutePath());
                            // deleteOnce is true, so the first registration in the album also
                            // clears the album's .nomedia row.
                            addToMediaStore(newFile, true);
                        }
                    }
                }
            }
        } else {
            if (isImage(folder)) {
                String oldPath = folder.getAbsolutePath();
                String ext = folder.getName().substring(folder.getName().length() - imageExtension(folder).length());
                String name = folder.getName().replace(ext, "");
                if (name.startsWith("hh")) {
                    name = name.replace("hh", "");
                }
                name += "0";
                File newFile = new File(folder.getParent() + "/" + name + ext);
                if (folder.renameTo(newFile)) {
                    changeTagsPath(oldPath, newFile.getAbsolutePath());
                    addToMediaStore(newFile, true);
                }
            }
        }
    }

    /**
     * SD version of addFileToMediaStore, which uses parent to rebuild the path a DocumentFile
     * lacks; in the single-file branch parent is taken to be the file's own path.
     */
    private void addFileToMediaStoreSD(DocumentFile folder, String parent) {
        if (folder.isDirectory()) {
            DocumentFile[] listOfItems = folder.listFiles();
            for (DocumentFile item : listOfItems) {
                if (item.isDirectory()) {
                    addFileToMediaStoreSD(item, parent + "/" + item.getName());
                } else {
                    String oldPath = parent + "/" + item.getName();
                    if (isImage(new File(oldPath))) {
                        String ext = item.getName().substring(item.getName().length() - imageExtension(new File(oldPath)).length());
                        String name = item.getName().replace(ext, "");
                        if (name.startsWith("hh")) {
                            name = name.replace("hh", "");
                        }
                        name += "0";
                        if (item.renameTo(name + ext)) {
                            changeTagsPath(oldPath, parent + "/" + item.getName());
                            addToMediaStore(new File(parent + "/" + item.getName()), true);
                        }
                    }
                }
            }
        } else {
            if (isImage(new File(parent))) {
                String oldPath = parent;
                String ext = folder.getName().substring(folder.getName().length() - imageExtension(new File(oldPath)).length());
                String name = folder.getName().replace(ext, "");
                if (name.startsWith("hh")) {
                    name = name.replace("hh", "");
                }
                name += "0";
                if (folder.renameTo(name + ext)) {
                    changeTagsPath(oldPath, parent + "/" + folder.getName());
                    addToMediaStore(new File(parent + "/" + folder.getName()), true);
                }
            }
        }
    }

    /**
     * Inserts an image row with the absolute path and the MIME type. When deleteOnce is set and
     * the cleanup has not yet run, it also finds .nomedia rows with media type none and deletes
     * the one in this file's folder.
     */
    public void addToMediaStore(File file, boolean deleteOnce) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file.getAbsolutePath()));

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Drop the stale .nomedia entry of the album from the media store once
        if (!deletedOnce && deleteOnce) {
            String select = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    + " AND " + MediaStore.Files.FileColumns.TITLE + " LIKE ?";
            String[] selectArgs = new String[]{"%.nomedia%"};
            Cursor c = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID},
                    select, selectArgs, null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String item = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    // Other albums' markers also match the LIKE filter but are skipped; only the
                    // marker of this file's folder is deleted.
                    if (item.equals(file.getParentFile().getAbsolutePath() + "/.nomedia")) {
                        long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        Uri deleteUri =
                                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                        context.getContentResolver().delete(deleteUri, null, null);
                    }
                }
            }
            c.close();
            deletedOnce = true;
        }
    }

    /**
     * Deletes image rows whose stored path equals old exactly; null or empty paths are skipped.
     */
    public void removeFromMediaStore(String old) {
        if (old != null && !old.isEmpty()) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{old});
        }
    }

    /**
     * Resolves an absolute path to a DocumentFile by calling findFile for each "/" segment after
     * the one equal to the tree root's name. A missing segment gives null, and the next step then
     * throws and is caught, so a missing file or folder returns null.
     */
    public DocumentFile inputDocFile(String input) {
        try {
            Uri sdCardUri = Uri.parse(prefs.getString("sdUri", ""));
            DocumentFile root = DocumentFile.fromTreeUri(context, sdCardUri);
            if (root != null) {
                List<String> stepList = Arrays.asList(input.split("\\/"));
                if (stepList != null && !stepList.isEmpty()) {
                    int rootIndex = stepList.indexOf(root.getName());
                    for (int i = rootIndex + 1; i < stepList.size(); ++i) {
                        root = root.findFile(stepList.get(i));
                    }
                }
                return root;
            } else return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A path counts as on the SD card when it starts with the full path behind the stored tree
     * URI; any exception yields false, and the path is then handled as internal storage.
     */
    public boolean isInputOnSDCard(String inputPath) {
        boolean isOnSdCard = false;
        try {
            Uri sdCardUri = Uri.parse(prefs.getString("sdUri", ""));
            String sdCardFullPath = FileUtils.getFullPathFromTreeUri(sdCardUri, context);
            isOnSdCard = inputPath.startsWith(sdCardFullPath);
        } catch (Exception e) {

        }
        return isOnSdCard;
    }

    /**
     * Same test as isInputOnSDCard, plus a guard that returns false for null or empty paths.
     */
    public boolean isOutputFileOnSDCard(String outputPath) {
        boolean isOnSdCard = false;
        try {
            if (outputPath != null && !outputPath.isEmpty()) {
                Uri sdCardUri = Uri.parse(prefs.getString("sdUri", ""));
                String sdCardFullPath = FileUtils.getFullPathFromTreeUri(sdCardUri, context);
                isOnSdCard = outputPath.startsWith(sdCardFullPath);
            }
        } catch (Exception e) {

        }
        return isOnSdCard;
    }

    /**
     * The check ignores case, so "IMG.JPG" counts; files of other types are never renamed by
     * hiding or showing.
     */
    public boolean isImage(File image) {
        if (image.getAbsolutePath().toLowerCase().endsWith(".jpg")) return true;
        else if (image.getAbsolutePath().toLowerCase().endsWith(".png")) return true;
        else if (image.getAbsolutePath().toLowerCase().endsWith(".gif")) return true;
        else if (image.getAbsolutePath().toLowerCase().endsWith(".jpeg")) return true;
        else if (image.getAbsolutePath().toLowerCase().endsWith(".bmp")) return true;
        else return false;
    }

    /**
     * True when FileUtils reports at least one external SD card path.
     */
    public boolean isRemovableStorageAvailable() {
        if (FileUtils.getExtSdCardPaths(context).size() > 0) return true;
        else return false;
    }

    /**
     * Matches exactly or by prefix against the cached folders; callers pass folders ending in "/",
     * so "/a/b/" covers "/a/b/c/" but not "/a/bc/".
     */
    public boolean isHidden(String path) {
        if (hiddenAlbums.contains(path)) return true;
        for (int i = 0; i < hiddenAlbums.size(); i++) {
            if (path.startsWith(hiddenAlbums.get(i))) return true;
        }
        return false;
    }

    /**
     * Returns the lower-case MIME type for the name's extension, or null when MimeTypeMap does not
     * know it.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                type = type.toLowerCase();
            }
        }
        return type;
    }

    /**
     * Returns the lower-case extension for the four listed types and ".bmp" for anything else, so
     * its result is reliable only after isImage has passed.
     */
    public String imageExtension(File image) {
        if (image.getAbsolutePath().toLowerCase().endsWith(".jpg")) return ".jpg";
        else if (image.getAbsolutePath().toLowerCase().endsWith(".png")) return ".png";
        else if (image.getAbsolutePath().toLowerCase().endsWith(".gif")) return ".gif";
        else if (image.getAbsolutePath().toLowerCase().endsWith(".jpeg")) return ".jpeg";
        else return ".bmp";
    }

    /**
     * Compares the two files byte for byte with Apache Commons IO; an IOException counts as not
     * equal.
     */
    public boolean validCopy(File file1, File file2) {
        try {
            return org.apache.commons.io.FileUtils.contentEquals(file1, file2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits the base name on spaces. If tag is present, the token after it is parsed and
     * incremented; otherwise tag and "1" are appended. If that token is missing or not a number,
     * "1" is inserted after the tag and then incremented, so "beach rotated x.jpg" gives "beach
     * rotated 2 x" plus ext.
     */
    public String generateName(File file, String tag, String ext) {
        String oldName;
        int pos = file.getName().lastIndexOf(".");

        if (pos == -1) oldName = file.getName();
        else oldName = file.getName().substring(0, pos);

        ArrayList<String> newName = new ArrayList<String>(Arrays.asList(oldName.split(" ")));

        if (newName.contains(tag)) {
            int count;
            try {
                String countS = newName.get(newName.indexOf(tag) + 1);
                count = Integer.parseInt(countS);
            } catch (Exception e) {
                e.printStackTrace();
                newName.add(newName.indexOf(tag) + 1, "1");
                count = Integer.parseInt(newName.get(newName.indexOf(tag) + 1));
            }
            count++;
            newName.set(newName.indexOf(tag) + 1, count + "");
        } else {
            newName.add(tag);
            newName.add("1");
        }

        String finalName = "";

        for (int i = 0; i < newName.size(); i++) {
            if (i == newName.size() - 1) finalName += newName.get(i);
            else finalName += newName.get(i) + " ";
        }

        finalName += ext;
        return finalName;
    }

    public String getRotatedPath() {
        return rotatedPath;
    }

    /**
     * Maps the three rotation tags to degrees; the normal, undefined, flip and transpose
     * orientations all give 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

}
