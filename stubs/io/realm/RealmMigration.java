// Stand-in for Realm's migration callback, which the app's Migration implements. The in-memory
// stores never hold an older schema version, so nothing calls it.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
