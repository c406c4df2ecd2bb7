/*
 * Checked exception with only the implicit no-argument constructor; Resource carries it in its
 * error field.
 */
package app.ui.transition;

public final class TransitionException extends Exception { }
