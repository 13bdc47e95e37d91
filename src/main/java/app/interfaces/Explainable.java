package app.interfaces;

/**
 * A screen or page that can show its explanation ("info") on demand, e.g. from the info button or
 * once on first start.
 */
public interface Explainable {
    void showInfo();
}
