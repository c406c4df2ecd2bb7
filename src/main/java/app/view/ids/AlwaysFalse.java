/*
 * A zero-argument Kotlin function that answers every call with Boolean.FALSE; a shared instance
 * sits in a static field.
 */
package app.view.ids;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalse extends Lambda<Boolean> implements Function0<Boolean> {
    public static final AlwaysFalse instance = new AlwaysFalse();

    public AlwaysFalse() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.FALSE;
    }
}
