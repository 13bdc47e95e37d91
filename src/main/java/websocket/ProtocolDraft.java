package websocket;

import org.java_websocket.drafts.Draft_6455;

/**
 * The draft both game clients connect with: plain RFC 6455 framing, no extensions.
 */
public class ProtocolDraft extends Draft_6455 {
}
