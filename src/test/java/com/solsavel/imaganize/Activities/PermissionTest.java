/*
 * Robolectric tests of the Permission screen, which the launcher intent opens, and of where it
 * sends the user for each storage permission state. Each test sets read and write storage grants,
 * and sometimes the rationale flag, on the shadow application and package manager. It then drives
 * the activity's lifecycle or buttons and reads the next started intent and the finishing state.
 * With the permission held, the screen goes straight to MainActivity. Without it, Grant either
 * requests both permissions or opens the app's system settings page. A later grant leads to
 * WelcomeActivity, or to MainActivity once "welcomeShown" is stored.
 */
package com.solsavel.imaganize.Activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Denied and granted together, and expected as the exact array, in this order, that one
     * permission request carries.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        // The first test denies nothing and still expects the main screen, so the state prepared
        // here must already hold the read grant.
        TestDevice.setUp();
        // Grants and denials made through shadowOf(app) apply to this application, which the
        // activities built below run in.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves the real launcher intent, so every caller also checks that Permission is the app's
     * entry point; setup() runs the activity through create, start and resume before it is
     * returned.
     */
    private Permission launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Permission.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Permission.class, launcher).setup().get();
    }

    @Test
    public void withReadPermissionTheLauncherOpensTheMainScreen() {
        Permission activity = launch();
        // getNextStartedActivity removes the intent it returns, so the null check two lines down
        // proves that only one start was recorded.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // onResume, which follows onCreate, opens no second screen
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGrantOnTheSettingsPageGoesOnWhenTheUserComesBack() {
        shadowOf(app).denyPermissions(STORAGE);
        // With the rationale flag set for read, the Grant click below opens the settings page
        // rather than requesting the permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Kept as a controller so the test can later stop and restart the same instance, as the
        // system does when the user leaves for settings.
        ActivityController<Permission> controller = Robolectric.buildActivity(Permission.class).setup();
        Permission activity = controller.get();
        activity.findViewById(R.id.buttonGrant).performClick();
        // The settings intent is read from the application's shadow, which is where this start is
        // recorded.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The grant happens while the screen is stopped, so only the restart and resume that
        // follow can notice it.
        controller.pause().stop();
        shadowOf(app).grantPermissions(STORAGE);
        controller.restart().resume();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutItBackIsIgnoredExitClosesAndAGrantOpensTheWelcome() {
        shadowOf(app).denyPermissions(STORAGE);
        Permission exit = launch();
        // Back must not close the screen while the permission is missing; only the Exit button
        // finishes it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.buttonExit).performClick();
        assertTrue(exit.isFinishing());

        // A fresh instance, since the previous one is already finishing.
        Permission activity = launch();
        activity.findViewById(R.id.buttonGrant).performClick();
        // Robolectric records the request without answering it, so the test replays the answer
        // itself, reusing the recorded request code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The grant is applied before the callback, so that a fresh permission check inside the
        // activity also sees it.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterARefusalWithNoRationaleGrantOpensTheSettingsPage() {
        shadowOf(app).denyPermissions(STORAGE);
        Permission activity = launch();
        activity.findViewById(R.id.buttonGrant).performClick();
        // "Never ask again": no rationale, and a new request would be refused with no dialog
        activity.onRequestPermissionsResult(207, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A second Grant click after a refusal with no rationale must go to settings, because
        // asking again would be refused silently.
        activity.findViewById(R.id.buttonGrant).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aGrantAfterTheWelcomeOpensTheMainScreen() {
        // Written with commit() to the same preferences file WelcomeActivity fills in, so
        // Permission reads it when it launches.
        app.getSharedPreferences("com.solsavel.imaganize", 0).edit().putBoolean("welcomeShown", true).commit();
        shadowOf(app).denyPermissions(STORAGE);
        Permission activity = launch();
        shadowOf(app).grantPermissions(STORAGE);
        // Grant is never clicked here; only the grant results and the stored preference decide the
        // target.
        activity.onRequestPermissionsResult(207, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
