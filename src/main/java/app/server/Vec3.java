/*
 * Mutable holder for three float components x, y and z.
 */
package app.server;

public class Vec3 {
    public float x, y, z;
}
