/*
 * Single-method contract: matches takes no input and returns a yes-or-no decision.
 */
package app.ui.transition;

public interface Matcher {
    boolean matches();
}
