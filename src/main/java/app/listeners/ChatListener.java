package app.listeners;

import android.text.Spannable;

/**
 * Receives the chat as ChatManager decodes it. ChatPanel is the one listener.
 */
public interface ChatListener {

    /** Removes every shown message (the "/clear" command). */
    void onClear();

    /**
     * One chat line: the sender's user id (0 when the server sent none), the sender's player id,
     * the length of the nick at the start of the message, and the styled text.
     */
    void onMessage(int uid, int playerId, int nameLength, Spannable message);
}
