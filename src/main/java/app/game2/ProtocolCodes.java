package app.game2;

/**
 * Public non-final statics, so any caller can reassign these.
 */
public class ProtocolCodes {
    public static byte codeFirst = 1;
    public static byte codeSecond = 15;
    public static byte codeThird = 16;
}
