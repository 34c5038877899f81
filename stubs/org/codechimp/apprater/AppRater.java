// Stand-in for the AppRater library, which no registry here serves: asks, in time, to rate the app.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches in shared preferences; from the seventh launch or three days after the first,
 * each launch shows a rate dialog until rated or declined; rating opens the market page.
 */
public class AppRater {

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if(prefs.getBoolean("dontshowagain", false)) return;

        long now = System.currentTimeMillis();
        long launches = prefs.getLong("launch_count", 0) + 1;
        long first = prefs.getLong("date_firstlaunch", now);
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", first).apply();

        // Asks after 7 launches or 3 days.
        if(launches >= 7 || now - first >= 3*24*60*60*1000L) {
            DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Later starts the counting again; rate now and no thanks never ask again.
                    if(which == DialogInterface.BUTTON_NEUTRAL) prefs.edit().clear().apply();
                    else prefs.edit().putBoolean("dontshowagain", true).apply();
                    if(which == DialogInterface.BUTTON_POSITIVE) rateNow(context);
                }
            };
            new AlertDialog.Builder(context).setMessage("Please rate this app.")
                    .setPositiveButton("Rate now", choice).setNeutralButton("Later", choice)
                    .setNegativeButton("No, thanks", choice)
                    .show();
        }
    }

    public static void rateNow(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
