/*
 * Stand-in for com.kobakei:ratethisapp, which no registry serves. It is written from MainActivity's
 * calls alone: it counts launches and remembers the first one, and asks for a rating once enough
 * days or launches have passed.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateThisApp {
    static final String PREFS = "rate_this_app";
    static final String KEY_FIRST_LAUNCH = "first_launch";
    static final String KEY_LAUNCHES = "launches";
    static final String KEY_RATED = "rated";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config = new Config(7, 10);

    public static final class Config {
        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    /** Records this launch, and the date of the first one. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        long first = prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        boolean daysReached = System.currentTimeMillis() - first >= config.days * DAY_MILLIS;
        if (!daysReached && prefs.getInt(KEY_LAUNCHES, 0) < config.launches) {
            return;
        }
        // Only Rate and Later are offered here, with fixed English text, whereas the library's
        // dialog also has a No thanks button that stops further prompts and takes its texts from
        // string resources.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_RATED, true).apply();
                    openStorePage(context);
                })
                .setNegativeButton("Later", (dialog, which) -> prefs.edit()
                        .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                        .putInt(KEY_LAUNCHES, 0).apply())
                .show();
    }

    private static void openStorePage(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
