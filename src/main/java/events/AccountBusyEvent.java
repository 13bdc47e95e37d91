package events;

/**
 * Posted when the API answers that the account is busy or the device is blocked; the game screens
 * close on it.
 */
public class AccountBusyEvent {
    public final String message;

    public AccountBusyEvent(String message) {
        this.message = message;
    }
}
