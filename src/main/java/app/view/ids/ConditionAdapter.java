package app.view.ids;

/** Adapts a Boolean-returning function to the listener interface. */
public final class ConditionAdapter implements g.q.v.c.b_2 {

    public final i.m.b.a supplier;

    public ConditionAdapter(i.m.b.a aVar) {
        this.supplier = aVar;
    }

    @Override
    public final boolean a() {
        Object invoke = this.supplier.invoke();
        // The cast assumes the supplier returns a non-null Boolean; any other result throws at
        // this point.
        return ((Boolean) invoke).booleanValue();
    }
}
