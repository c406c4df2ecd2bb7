/*
 * Shows a screen that checks whether developer options and USB debugging are switched on and shows
 * an adb command that uninstalls the package named in the launching intent. onCreate does all the
 * setup in one pass: it wires the toolbar, renders a help link, reads both system settings to pick
 * an icon and show or hide a hint row for each, then builds the command and a button that copies
 * it. findCachedView serves every view lookup from the lazily filled viewCache map. Up goes to the
 * declared parent activity when there is one, otherwise it acts as a back press.
 */
package app.zalteria.appmanagerlite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.zalteria.appmanager.lite.R;

import app.view.ids.ViewIds;

import app.shared.util.helpers.AppUtils;

import java.util.HashMap;

public final class ADBTestActivity extends AppCompatActivity {
    /**
     * Map from view id (boxed Integer) to the View found for it; created on first use and filled
     * only by findCachedView.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adbtest);
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar is bound to the nav host's controller only when the fragment exists in this
        // layout; the fallback listener returns false, so Up on the graph's start destination is
        // reported as not handled.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (host != null) {
            Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
            NavController navController = host.getNavController();
            AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                    .setFallbackOnNavigateUpListener(() -> false)
                    .build();
            NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
        }

        TextView linkADBTroubleshooter = (TextView) findCachedView(ViewIds.linkADBTroubleshooter);
        // The string resource holds HTML markup; fromHtml turns it into spans, using the flagged
        // overload from API 24 (N) and the older one-argument form below that.
        String link = getText(R.string.adb_troubleshooter_link).toString();
        // version check FROM N
        linkADBTroubleshooter.setText(link == null ? new SpannableString("")
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY)
                        : Html.fromHtml(link));
        // Without LinkMovementMethod the URL spans would render but would not respond to taps.
        linkADBTroubleshooter.setMovementMethod(LinkMovementMethod.getInstance());

        // A value of 1 means enabled; the default 0 makes a missing setting count as off.
        boolean isDevOpt = Settings.Secure.getInt(
                getContentResolver(),
                Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0
        ) == 1;

        boolean isDebugUSB = Settings.Global.getInt(
                getContentResolver(),
                Settings.Global.ADB_ENABLED, 0
        ) == 1;

        // The launching intent is expected to carry extras with the target package under
        // "arg_package_name"; getExtras returns null when no extras were sent.
        Bundle args = getIntent().getExtras();
        String packageName = args.getString("arg_package_name");


        // Both branches set both the end-position icon and the hint row, so the two always match:
        // a check icon with the row GONE (its space removed), or an error icon with the row
        // VISIBLE.
        if (isDevOpt) {
            ((TextView) findCachedView(ViewIds.flagDevOpt)).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_check_black_24dp, 0
            );
            findCachedView(ViewIds.flagDevOptInfo).setVisibility(View.GONE);
        } else {
            ((TextView) findCachedView(ViewIds.flagDevOpt)).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_error_outline_black_24dp, 0
            );
            findCachedView(ViewIds.flagDevOptInfo).setVisibility(View.VISIBLE);
        }


        if (isDebugUSB) {
            ((TextView) findCachedView(ViewIds.flagAdbUsbFlag)).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_check_black_24dp, 0
            );
            findCachedView(ViewIds.flagAdbFlagInfo).setVisibility(View.GONE);
        } else {
            ((TextView) findCachedView(ViewIds.flagAdbUsbFlag)).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_error_outline_black_24dp, 0
            );
            findCachedView(ViewIds.flagAdbFlagInfo).setVisibility(View.VISIBLE);
        }


        // Example: for package com.foo.bar the text reads "pm uninstall -k --user 0 com.foo.bar";
        // -k keeps the app's data and cache and --user 0 limits removal to the primary user.
        String command = "pm uninstall -k --user 0 " + packageName;
        ((TextView) findCachedView(ViewIds.adbCommand)).setText(command);

        ((AppCompatButton) findCachedView(ViewIds.btnCopyCommand)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener captures command from onCreate, so the copied text is the same
                // string shown on screen.
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // "text" is the clip's description label, not its content.
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", command));
                }
                AppUtils.showToast(ADBTestActivity.this, R.string.adb_command_copied, Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The parent comes from the activity's manifest parent declaration; returning true marks
        // Up as consumed on both paths.
        Intent intent = NavUtils.getParentActivityIntent(this);
        if (intent != null) {
            navigateUpTo(intent);
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * A lookup is a miss whenever the stored value is null, so an id that findViewById could not
     * resolve is stored as null and searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
