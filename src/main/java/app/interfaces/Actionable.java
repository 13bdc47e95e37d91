package app.interfaces;

/**
 * A pager page told when it is shown; it may then show its info.
 */
public interface Actionable {
    void handleInfo();
}
