/*
 * Shows modal dialogs that, on the positive button, launch another activity. One sends the user to
 * the app's store page, and the other opens the system folder picker so the SD card root can be
 * chosen. The negative buttons have no handler and only close the dialog.
 */
package com.solsavel.imaganize.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class Messages {



    public static void askForReview(Activity context){
        new MaterialDialog.Builder(context)
                .title("Congratulations")
                .content("You have already organized 500 photos using Imaganize. Would you like to rate it on Google Play?")
                .positiveText("RATE")
                .negativeText("NO")
                .autoDismiss(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solsavel.imaganize"));
                        // Pins the intent to the Play Store app. If that app is absent, the
                        // same page opens in any app that can show it.
                        intent.setPackage("com.android.vending");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Clearing the package lets any app that handles the web link open the
                            // same page.
                            intent.setPackage(null);
                            context.startActivity(intent);
                        }

                    }
                })
                .build()
                .show();

    }


    public static void askForSdPermission(Activity context) {
        new MaterialDialog.Builder(context)
                .title("SD Card Permission")
                .content("To fix the SD Card permission, choose your SD card in the list which appears on your screen and then click on the 'select' button WITHOUT going into any specific directories. If you accidentally choose wrong directory you can redo the action in the general settings.")
                .positiveText("GOT IT")
                .negativeText("CANCEL")
                .autoDismiss(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        // The picked tree comes back through the activity's onActivityResult under
                        // request code 732, so the code that handles it must check for that same
                        // number.
                        context.startActivityForResult(intent, 732);
                        Toast.makeText(context, "You might need to click on 'Show SD Card' option in the menu.", Toast.LENGTH_LONG).show();
                    }
                })
                .build()
                .show();

    }
}
