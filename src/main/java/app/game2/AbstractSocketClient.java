package app.game2;

import java.net.URI;
import java.util.Map;

import drafts.Draft;
import websocket.Connection;

/**
 * A Connection whose subclasses decide what receiveMessage does with each message string.
 */
public abstract class AbstractSocketClient extends Connection {

    public AbstractSocketClient(URI address, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(address, draft, headers, connectTimeout);
    }

    public abstract void receiveMessage(String message);
}
