package com.solsavel.imaganize.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paths of removable storage (SD cards), and the file path a storage-access tree uri stands for.
 */
public class FileUtils {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * Root folders of the removable volumes that are mounted, e.g. "/storage/1A2B-3C4D". The app's
     * own files folder on each volume is cut back to the volume root; the first entry is the
     * primary storage and is skipped.
     */
    public static List<String> getExtSdCardPaths(Context context) {
        List<String> paths = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs("external");
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            // An unmounted volume gives a null entry.
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                int index = dir.getAbsolutePath().lastIndexOf("/Android/data");
                if (index > 0) {
                    paths.add(dir.getAbsolutePath().substring(0, index));
                }
            }
        }
        return paths;
    }

    /**
     * Maps a tree uri picked from the external storage provider to a file path: document id
     * "primary:Pictures" gives "<primary storage>/Pictures", "1A2B-3C4D:DCIM" gives
     * "/storage/1A2B-3C4D/DCIM" when that card is mounted. Returns null for any other uri.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        if (treeUri == null || !EXTERNAL_STORAGE_AUTHORITY.equals(treeUri.getAuthority())) {
            return null;
        }
        String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String volumePath = null;
        if ("primary".equals(split[0])) {
            volumePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            for (String root : getExtSdCardPaths(context)) {
                if (new File(root).getName().equals(split[0])) {
                    volumePath = root;
                }
            }
        }
        if (volumePath == null) {
            return null;
        }
        if (split.length < 2 || split[1].isEmpty()) {
            return volumePath;
        }
        return volumePath + File.separator + split[1];
    }
}
