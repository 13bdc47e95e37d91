package app.interfaces;

/**
 * A list page whose data can be reloaded now, or marked to reload the next time it is shown.
 */
public interface Reloadable {
    void reload();

    void markPendingRefresh();

    void refreshIfPending();
}
