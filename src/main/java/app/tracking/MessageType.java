/*
 * Two message kinds, each identified by a lower-case key that toString also returns. The finder
 * matches keys exactly and returns NOTIFICATION for null or unmatched input.
 */
package app.tracking;

import kotlin.jvm.internal.Intrinsics;

public enum MessageType {
    IAM("iam"),
    NOTIFICATION("notification");

    private final String key;

    public static final MessageFinder finder = new MessageFinder();

    MessageType(String key) {
        this.key = key;
    }

    public final boolean matches(String otherName) {
        // Null is rejected with an exception; find checks for null before it calls this.
        Intrinsics.checkNotNullParameter(otherName, "otherName");
        return Intrinsics.areEqual(this.key, otherName);
    }

    @Override
    public String toString() {
        return this.key;
    }

    public static final class MessageFinder {
        private MessageFinder() {
        }

        public final MessageType find(String otherName) {
            if (otherName != null) {
                for (MessageType value : MessageType.values()) {
                    if (value.matches(otherName)) {
                        return value;
                    }
                }
            }
            // The match is case-sensitive, so find("IAM") falls through to NOTIFICATION.
            return MessageType.NOTIFICATION;
        }
    }
}
