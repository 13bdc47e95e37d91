/*
 * Contract for a yes-or-no check that takes no arguments.
 */
package app.api;

public interface Condition {
    boolean test();
}
