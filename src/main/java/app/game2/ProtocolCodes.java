/*
 * Public static bytes that give names to protocol codes. They are not final, so any code can
 * reassign them at run time.
 */
package app.game2;

public class ProtocolCodes {
    public static byte rebirthCode = 1;
    public static byte shortPointerCode = 15;
    public static byte pointerCode = 16;
}
