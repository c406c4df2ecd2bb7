/*
 * Shows the upgrade screen with a toolbar installed as the action bar and an Up arrow. The toolbar
 * lookup repeats inline the same id-to-view cache used by findCachedView in the other activities,
 * storing its result in viewCache. Up goes through the back-press path instead of a parent intent.
 */
package app.zalteria.appmanagerlite;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.zalteria.appmanager.lite.R;

import app.view.ids.ViewIds;

import java.util.HashMap;

public final class UpgradeToActivity extends AppCompatActivity {
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_to);
        int toolbarId = ViewIds.toolbar;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(toolbarId);
        if (view == null) {
            view = this.findViewById(toolbarId);
            this.viewCache.put(toolbarId, view);
        }
        setSupportActionBar((Toolbar) view);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back finishes or pops; Up is then handled.
        onBackPressed();
        // Returning true tells AppCompat that the Up event was consumed.
        return true;
    }

}
