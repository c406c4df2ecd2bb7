/*
 * Immutable holder pairing a Status with optional data and a TransitionException; the constructor
 * stores all three unchecked, so any combination, nulls included, is allowed.
 */
package app.ui.transition;

public final class Resource<T> {

    public enum Status { SUCCESS, ERROR, LOADING }


    public final Status status;
    public final T data;
    public final TransitionException error;

    public Resource(Status status, T data, TransitionException error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

}
