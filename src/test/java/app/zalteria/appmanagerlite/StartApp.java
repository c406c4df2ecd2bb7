/*
 * Launches the app with three packages installed, then walks the decor view to print each visible
 * non-empty text and renders the same view tree into a PNG. NATIVE graphics mode makes the draw
 * produce real pixels, and both steps read the view tree as Devices.start left it.
 */
package app.zalteria.appmanagerlite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: MainActivity, launched as the launcher does, in Robolectric with a few
 * packages as a device has them. Prints the screen's texts and writes target/screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Devices.install(context, "org.example.notes", "Notes", Devices.INSTALLED, true,
                "com.android.vending", PackageInfo.INSTALL_LOCATION_AUTO);
        Devices.install(context, "com.android.settings", "Settings",
                Devices.INSTALLED | ApplicationInfo.FLAG_SYSTEM, true, null, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        Devices.install(context, "com.example.weather", "Weather", Devices.INSTALLED, false,
                null, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        View root = Devices.start().getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path resolves against the working directory; if target does not exist, the stream
        // constructor throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    /**
     * Walks depth-first in child order; an invisible or gone view is skipped along with all its
     * children, even visible ones.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
