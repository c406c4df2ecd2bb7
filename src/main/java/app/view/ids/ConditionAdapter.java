/*
 * Lets a zero-argument function serve as the navigate-up listener, answering each query with the
 * function's result.
 */
package app.view.ids;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

/** Adapts a Boolean-returning function to the listener interface. */
public final class ConditionAdapter implements AppBarConfiguration.OnNavigateUpListener {

    public final Function0 supplier;

    public ConditionAdapter(Function0 aVar) {
        this.supplier = aVar;
    }

    @Override
    public final boolean onNavigateUp() {
        Object invoke = this.supplier.invoke();
        // A non-Boolean result throws ClassCastException, and a null result throws
        // NullPointerException.
        return ((Boolean) invoke).booleanValue();
    }
}
