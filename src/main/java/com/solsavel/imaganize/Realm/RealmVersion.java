package com.solsavel.imaganize.Realm;

/**
 * The schema version every RealmConfiguration of the app is built with. Raise it together with a
 * step in Migration whenever a model changes.
 */
public class RealmVersion {

    private final long REALM_VERSION = 0;

    public long getREALM_VERSION() {
        return REALM_VERSION;
    }
}
