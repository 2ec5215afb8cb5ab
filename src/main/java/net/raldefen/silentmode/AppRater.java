/*
 * Decides on each call whether to show a rate-the-app dialog, and builds that dialog.
 * maybeShowRatePrompt counts calls and records the time of the first call in the "pref_apprater"
 * preferences, then opens showRatePrompt once both thresholds are met. The remind and refuse
 * buttons receive the same editor, so they write to the same preferences file. Once
 * "pref_apprater_dontshow" is true, nothing more is counted or shown.
 */
package net.raldefen.silentmode;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    public static void maybeShowRatePrompt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_apprater", 0);
        if (!prefs.getBoolean("pref_apprater_dontshow", false)) {
            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("pref_apprater_lunch_count", 0) + 1;
            editor.putLong("pref_apprater_lunch_count", launch_count);

            // Get date of first launch
            long date_firstLaunch = prefs.getLong("pref_apprater_date_launch", 0);
            // Zero means no first-launch time is stored yet; only the first counted call writes
            // it, and later calls keep that original time.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("pref_apprater_date_launch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= 10) {
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which is seven days; this still fits
                // in an int, so the product does not overflow before it is added to the long.
                if (System.currentTimeMillis() >= date_firstLaunch
                        + (7 * 24 * 60 * 60 * 1000)) {
                    showRatePrompt(context, editor);
                }
            }

            // Commits both the count and the date. The dialog's buttons may commit again later
            // through this same editor.
            editor.commit();
        }
    }

    public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(context.getString(R.string.rate_app_title));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(context.getString(R.string.rate_app_summary));
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(context.getString(R.string.rate_app_button_rate));
        b1.setOnClickListener(new RateClickListener(context, dialog));
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText(context.getString(R.string.rate_app_button_remind));
        // Remind and refuse get the editor, so their choice lands in the preferences file that
        // maybeShowRatePrompt reads.
        b2.setOnClickListener(new RemindClickListener(editor, dialog));
        ll.addView(b2);

        Button b3 = new Button(context);
        b3.setText(context.getString(R.string.rate_app_button_refuse));
        b3.setOnClickListener(new RefuseClickListener(editor, dialog));
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
