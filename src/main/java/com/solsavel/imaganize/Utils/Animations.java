/*
 * Plays a fade transition on activity change unless the "transitionAnim" preference is off, which
 * defaults to on.
 */
package com.solsavel.imaganize.Utils;

import android.app.Activity;

public class Animations {


    public static void fade(Activity activity, Preferences preferences){
        if (preferences.getPreferences().getBoolean("transitionAnim",true)){
            activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
    }
}
