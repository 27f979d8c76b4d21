/*
 * Gates entry to the app on storage read access. If access is already granted when the screen is
 * created, it goes straight to MainActivity; otherwise it offers a grant button and an exit
 * button. The first grant tap asks for read and write access and records that in the
 * "permissionAsked" preference. Later taps, or any tap when the platform asks for a rationale,
 * open this app's settings page instead. A grant, whether reported to onRequestPermissionsResult
 * or found by onResume, leads to WelcomeActivity until "welcomeShown" is set, and to MainActivity
 * after that.
 */
package com.solsavel.imaganize.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solsavel.imaganize.R;

public class Permission extends AppCompatActivity {

    Button buttonGrant, buttonExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window the activity builds.
        setTheme(R.style.AppTheme);

        // When read access is already granted, this path goes to MainActivity without checking
        // whether the welcome screen was shown.
        if (checkPermission()) {
            startActivity(new Intent(Permission.this, MainActivity.class));
            Permission.this.finish();

            if (Permission.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                    .getBoolean("transitionAnim", true)) {
                Permission.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // getSupportActionBar() may return null when the theme has no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        buttonGrant = findViewById(R.id.buttonGrant);
        buttonExit = findViewById(R.id.buttonExit);

        buttonGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the platform asks for a rationale, or the user was already asked (a request
                // after "never ask again" is refused with no dialog), the user is sent to this
                // app's settings page instead of being asked again. NEW_TASK is needed because the
                // start goes through the application context. The other flags keep the settings
                // screen out of history and recents.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Permission.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("permissionAsked", false)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    getApplicationContext().startActivity(intent);
                } else {
                    // The same code, 207, is matched in onRequestPermissionsResult to recognise
                    // this request's answer.
                    int permissionRequestCode = 207;
                    // Saved before asking, so every later tap takes the settings path above.
                    getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).edit().putBoolean("permissionAsked", true).apply();

                    ActivityCompat.requestPermissions(Permission.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            }
        });

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Permission.this.finish();

                if (Permission.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                        .getBoolean("transitionAnim", true)) {
                    Permission.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 207) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first
            // permission requested; a denial leaves this screen open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_OK);

                // The welcome screen is opened only the first time, until "welcomeShown" is set;
                // after that a grant opens MainActivity.
                if (!Permission.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                        .getBoolean("welcomeShown", false)) {
                    startActivity(new Intent(Permission.this, WelcomeActivity.class));

                    if (Permission.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                            .getBoolean("transitionAnim", true)) {
                        Permission.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    startActivity(new Intent(Permission.this, MainActivity.class));
                }

                Permission.this.finish();
            }

        }
    }

    /**
     * Left empty so the back key cannot skip this screen; the exit button is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume, since the user may come back from settings with the
        // permission granted; then the app goes on as after a grant in the dialog, unless a
        // screen was already opened.
        if (ContextCompat.checkSelfPermission(Permission.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && !Permission.this.isFinishing()) {
            setResult(RESULT_OK);
            startActivity(new Intent(Permission.this, Permission.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                    .getBoolean("welcomeShown", false) ? MainActivity.class : WelcomeActivity.class));

            Permission.this.finish();

            if (Permission.this.getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE)
                    .getBoolean("transitionAnim", true)) {
                Permission.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Checks only read access; write access is requested alongside it but never checked.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(Permission.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
