package app.config;

/**
 * Addresses the app uses when no server was picked.
 */
public final class ServerDefaults {
    /** The local address that replays play on and that the manual-address dialog offers. */
    public static final String defaultAddress = "127.0.0.1:1111";

    private ServerDefaults() {
    }
}
