// Stand-in for Realm's migration callback: called by Realm.getInstance when a configuration asks
// for a higher schema version than the in-memory store has.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
