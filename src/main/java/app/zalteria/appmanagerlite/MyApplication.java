/*
 * Sets up the whole process: enables AppCompat vector drawables from resources in a static block,
 * before any activity inflates a layout, forces the light theme, and opens the app's private
 * preferences file.
 */
package app.zalteria.appmanagerlite;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public final class MyApplication extends Application {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        Context ctx = this.getApplicationContext();
        ctx.getSharedPreferences("app.example.appmanager.lite.prefs", Context.MODE_PRIVATE);
    }

}
