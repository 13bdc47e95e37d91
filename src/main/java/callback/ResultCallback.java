package callback;

/**
 * Receives the result of an asynchronous query.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
