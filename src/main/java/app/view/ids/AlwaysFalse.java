package app.view.ids;

import i.m.c.h_2;

public final class AlwaysFalse extends h_2 implements i.m.b.a<Boolean> {
    /**
     * Shared single instance; it has no state, so one object serves every caller.
     */
    public static final AlwaysFalse instance = new AlwaysFalse();

    public AlwaysFalse() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        // Ignores all context and always reports false.
        return Boolean.FALSE;
    }
}
