package websocket;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;

/**
 * The draft both game clients connect with: plain RFC 6455 framing, no extensions. Each
 * connection gets its own copy, as the library requires.
 */
public class ProtocolDraft extends Draft_6455 {

    @Override
    public Draft copyInstance() {
        return new ProtocolDraft();
    }
}
