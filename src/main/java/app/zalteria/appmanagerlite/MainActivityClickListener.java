/*
 * Handles clicks for three MainActivity views with one class, choosing the action by the index
 * given to the constructor. Index 0 opens a fixed web page through an ACTION_VIEW intent, 1
 * navigates to the upgrade destination with the activity's navController, and 2 opens a store page
 * for a fixed package through AppUtils.
 */
package app.zalteria.appmanagerlite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.NavController;

import app.zalteria.appmanager.lite.R;

import app.shared.util.helpers.AppUtils;

/**
 * One listener class for three views of MainActivity; which picks the action.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int which;
    /**
     * Held as Object and cast to MainActivity in each branch, so any other activity type fails
     * with ClassCastException on click.
     */
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (which) {
            case 0:
                ((MainActivity) this.activity).startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://blog.example/tag/my-android-app/")));
                break;
            case 1:
                NavController navController = ((MainActivity) this.activity).navController;
                navController.navigate(R.id.upgradeToActivity, null, null, null);
                break;
            case 2:
                AppUtils.openStorePage((MainActivity) this.activity, "app.example.appmanager");
                break;
            default:
                // An index outside 0 to 2 throws a NullPointerException on click.
                throw null;
        }

    }

    public MainActivityClickListener(int which, Object activity) {
        this.which = which;
        this.activity = activity;
    }
}
