package com.solsavel.imaganize.Realm;

import io.realm.RealmObject;

/**
 * One row per tagged image. tags holds the image's tag names, each followed by a comma, e.g.
 * "Cats,Dogs,".
 */
public class Tags extends RealmObject {

    private String path;
    private String tags;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
