// Stand-in for Realm's schema-level view of a database, named by RealmMigration.migrate. The app's
// only migration changes nothing, so it offers no members.
package io.realm;

public class DynamicRealm {
}
