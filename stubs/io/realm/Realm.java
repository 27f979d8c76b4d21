// Stand-in for Realm's object store: keeps objects in memory, one store per app files folder.
// Only the members the app calls are here. Objects are plain Java objects shared by every Realm
// opened on the same store; writes must happen between beginTransaction and commitTransaction.
package io.realm;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    /** The rows of one database, and the lock that lets one write transaction run at a time. */
    static class Store {
        final List<RealmObject> rows = new CopyOnWriteArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();
        long schemaVersion;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }
    }

    // Keyed by the files folder of the app given to init, so all activities of one app share rows
    // and a new app (a new files folder) starts empty.
    private static final Map<String, Store> STORES = new HashMap<>();
    private static String initFolder;

    private final Store store;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        initFolder = context.getFilesDir().getAbsolutePath();
    }

    static synchronized String initFolder() {
        if (initFolder == null) {
            throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
        }
        return initFolder;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Store store;
        synchronized (STORES) {
            store = STORES.get(configuration.folder);
            if (store == null) {
                store = new Store(configuration.schemaVersion);
                STORES.put(configuration.folder, store);
            }
        }
        Realm realm = new Realm(store);
        if (store.schemaVersion != configuration.schemaVersion) {
            realm.migrate(configuration);
        }
        return realm;
    }

    private void migrate(RealmConfiguration configuration) {
        store.writeLock.lock();
        try {
            if (configuration.schemaVersion < store.schemaVersion) {
                throw new IllegalArgumentException("Schema version " + configuration.schemaVersion
                        + " is lower than the stored version " + store.schemaVersion);
            }
            if (configuration.schemaVersion > store.schemaVersion) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("A migration is needed to open schema version " + configuration.schemaVersion);
                }
                configuration.migration.migrate(new DynamicRealm(), store.schemaVersion, configuration.schemaVersion);
                store.schemaVersion = configuration.schemaVersion;
            }
        } finally {
            store.writeLock.unlock();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A write transaction is already open on this Realm");
        }
        // Waits while another Realm of the same store (another thread) is writing.
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No write transaction is open on this Realm");
        }
        inTransaction = false;
        store.writeLock.unlock();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!inTransaction) {
            throw new IllegalStateException("createObject needs an open write transaction");
        }
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        object.store = store;
        store.rows.add(object);
        return object;
    }
}
