// Stand-in for Realm's configuration: names the in-memory store by the files folder given to
// Realm.init before the builder was made. The schema version and migration the app passes change
// nothing: a store in memory is always new at the app's one version (see Realm.getInstance).
package io.realm;

public class RealmConfiguration {

    final String folder;

    private RealmConfiguration(String folder) {
        this.folder = folder;
    }

    public static class Builder {

        private final String folder = Realm.initFolder;

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(folder);
        }
    }
}
