/*
 * Extends HolderBase with one HolderState created per instance.
 */
package app.holder;

public final class StateHolder extends HolderBase{

    /**
     * The reference is fixed once the holder is constructed.
     */
    public final HolderState state = new HolderState();
}
