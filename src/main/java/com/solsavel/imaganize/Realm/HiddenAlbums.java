package com.solsavel.imaganize.Realm;

import io.realm.RealmObject;

/**
 * One row per album the user hid, keyed by its folder path.
 */
public class HiddenAlbums extends RealmObject {

    private String albumPath;
    private String albumName;

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
