// Stand-in for Realm's model base class: remembers the in-memory store an object was created in,
// so the object can remove itself from it.
package io.realm;

public abstract class RealmObject {

    // Set by Realm.createObject. Models declare their own fields; this one is not a column.
    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("deleteFromRealm needs an open write transaction");
        }
        // Deleting an object that is already gone changes nothing.
        store.rows.remove(this);
    }
}
