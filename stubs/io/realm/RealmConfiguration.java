// Stand-in for Realm's configuration: names the in-memory store (the files folder given to
// Realm.init before the builder was made) and the schema version and migration it is opened with.
package io.realm;

public class RealmConfiguration {

    final String folder;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        folder = builder.folder;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {

        private final String folder;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            folder = Realm.initFolder();
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
