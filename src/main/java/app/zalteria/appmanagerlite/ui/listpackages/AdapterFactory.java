/*
 * Lazy initializer for the fragment's list adapter. It is a shared, stateless zero-argument
 * function, and each call to invoke builds a new AppListAdapter with a null argument.
 */
package app.zalteria.appmanagerlite.ui.listpackages;

import app.ui.adapter.AppListAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda<AppListAdapter> implements Function0<AppListAdapter> {

    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public AppListAdapter invoke() {
        return new AppListAdapter(null);
    }
}
