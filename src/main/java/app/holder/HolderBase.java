package app.holder;

/**
 * Base of the state holders.
 */
public class HolderBase { }
