package app.shared.util.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Toasts and store pages, shared by the screens.
 */
public final class AppUtils {

    /**
     * resId names a string resource; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * Opens the package's page in the store app, or the store's web page when no store app
     * handles the market scheme.
     */
    public static void openStorePage(Context context, String packageName) {
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the market
            // scheme, and that is what sends the call to the web page below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
