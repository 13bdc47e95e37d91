/*
 * Mutable float rectangle given by its left, top, right and bottom edges.
 */
package app.server;

public class Rect2 {
    public float left, top, right, bottom;
}
