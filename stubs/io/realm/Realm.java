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
    }

    // Keyed by the files folder of the app given to init, so all activities of one app share rows
    // and a new app (a new files folder) starts empty.
    private static final Map<String, Store> STORES = new HashMap<>();
    static String initFolder;

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        initFolder = context.getFilesDir().getAbsolutePath();
    }

    /**
     * A store lives in memory as long as the process, so it is always new at the app's one schema
     * version and never needs the configuration's migration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.folder);
            if (store == null) {
                store = new Store();
                STORES.put(configuration.folder, store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** Waits while another Realm of the same store (another thread) is writing. */
    public void beginTransaction() {
        checkOpen();
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.writeLock.unlock();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!store.writeLock.isHeldByCurrentThread()) {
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

    /** Ends this instance's use, as Realm's close does; the store's rows stay. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
