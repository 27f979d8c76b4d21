package com.solsavel.imaganize;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A removable SD card in the device: an empty folder mounted as a second, removable volume, served by
 * the external storage documents provider stand-in. Tests using it run with
 * {@code @Config(shadows = {SdCard.Volumes.class, SdCard.Resolver.class})}.
 */
public class SdCard {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /** The tree the user grants by picking the card's root in the system folder picker. */
    public static final Uri TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "1A2B-3C4D:");

    /** Mounts the card behind the primary storage and registers its provider; returns the card's root folder. */
    public static File insert(Context context) {
        File primary = Environment.getExternalStorageDirectory();
        ShadowEnvironment.addExternalDir(primary.getPath());
        // Beside the primary storage in the test's own temp folder, so each test gets an empty card
        File card = ShadowEnvironment.addExternalDir(new File(primary.getParentFile(), "1A2B-3C4D").getPath());
        // Robolectric knows removability per exact folder: the one FileUtils asks about
        for (File dir : context.getExternalFilesDirs("external"))
            ShadowEnvironment.setExternalStorageRemovable(dir, dir.getPath().startsWith(card.getPath()));
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        ContentProviderController.of(new ExternalStorageProvider(card)).create(info);
        return card;
    }

    /**
     * Robolectric's ContextImpl answers getExternalFilesDirs with the primary volume only; this lets
     * the framework's own code list the app's folder on every mounted volume.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class Volumes extends ShadowContextImpl {
        @RealObject Object context;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return reflector(RealContext.class, context).getExternalFilesDirs(type);
        }
    }

    @ForType(className = "android.app.ContextImpl")
    interface RealContext {
        @Direct
        File[] getExternalFilesDirs(String type);
    }

    /**
     * Robolectric's ContentResolver hands a query with selection arguments to the provider's old
     * query form, which a DocumentsProvider refuses; the framework's resolver bundles them first.
     */
    @Implements(ContentResolver.class)
    public static class Resolver extends ShadowContentResolver {
        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
        }
    }
}
