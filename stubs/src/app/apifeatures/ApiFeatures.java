package app.apifeatures;

import com.google.android.gms.common.Feature;

/**
 * Stands in for play-services-base's internal client-telemetry feature arrays (served only under an
 * obfuscated name); same feature, "CLIENT_TELEMETRY" version 1.
 */
public final class ApiFeatures {

    private static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);

    public static final Feature[] CALL_FEATURES = {CLIENT_TELEMETRY};

    public static final Feature[] API_FEATURES = {CLIENT_TELEMETRY};

    private ApiFeatures() {
    }
}
