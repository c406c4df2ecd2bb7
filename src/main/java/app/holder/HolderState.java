package app.holder;

/**
 * State kept by a StateHolder.
 */
public final class HolderState { }
