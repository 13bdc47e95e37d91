package app.game2;

import java.net.URI;
import java.util.Map;

import org.java_websocket.drafts.Draft;
import org.java_websocket.client.WebSocketClient;

/**
 * A WebSocketClient whose subclasses decide what receiveMessage does with each message string.
 */
public abstract class AbstractSocketClient extends WebSocketClient {

    public AbstractSocketClient(URI address, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(address, draft, headers, connectTimeout);
    }

    public abstract void receiveMessage(String message);
}
