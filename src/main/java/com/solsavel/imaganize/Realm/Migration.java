package com.solsavel.imaganize.Realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Upgrades a stored database to the schema version in RealmVersion. There is only one schema
 * version so far, so there is nothing to change yet.
 */
public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
