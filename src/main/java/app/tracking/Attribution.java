/*
 * Lists attribution states, with predicates over them and a finder that resolves a name. The
 * finder matches names ignoring case and falls back to UNATTRIBUTED for null or unknown input.
 */
package app.tracking;

import kotlin.text.StringsKt;

public enum Attribution {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED,
    DISABLED;

    public static final AttributionFinder finder = new AttributionFinder();

    public final boolean isAttributed() {
        // UNATTRIBUTED and DISABLED both give false.
        return (isDirect() || isIndirect());
    }

    public final boolean isDirect() {
        return (this == DIRECT);
    }

    public final boolean isIndirect() {
        return (this == INDIRECT);
    }

    public final boolean isUnattributed() {
        return (this == UNATTRIBUTED);
    }

    public static final class AttributionFinder {
        private AttributionFinder() {
        }

        public final Attribution find(String otherName) {
            if (otherName != null) {
                for (Attribution value : Attribution.values()) {
                    // names are matched ignoring case
                    if (StringsKt.equals(value.name(), otherName, true)) {
                        return value;
                    }
                }
            }
            // For example, find("Direct") gives DIRECT, while find("other") and find(null) give
            // UNATTRIBUTED.
            return Attribution.UNATTRIBUTED;
        }
    }
}
