/*
 * Holds one "accepted" flag in a private "terms" preferences file. Callers check isAccepted and,
 * while it is false, call showTermsDialog.
 */
package com.nortalio.celivechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Shows the terms until they are accepted. Accepting is remembered in shared prefs; declining
 * finishes the activity.
 */
public class TermsDialog {
    private final Activity activity;
    private final SharedPreferences prefs;

    public TermsDialog(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("terms", Activity.MODE_PRIVATE);
    }

    public boolean isAccepted() {
        return prefs.getBoolean("accepted", false);
    }

    public void showTermsDialog() {
        // Because setCancelable(false) is set, back or an outside tap cannot dismiss the dialog,
        // so the user has to choose a button.
        new AlertDialog.Builder(activity)
                .setTitle("Terms of use")
                .setMessage(R.string.terms)
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes to disk later, but it updates the in-memory preferences at
                        // once, so isAccepted returns true right away in this process.
                        prefs.edit().putBoolean("accepted", true).apply();
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
