/*
 * Caches Google Play services availability codes by minimum APK version, so repeated checks for a
 * version skip the availability call. getErrorCode reads the cache first. It can infer success
 * from a higher version already known to succeed, and it records what it finds. clear empties the
 * cache so later calls query availability again.
 */
package app.api;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;

public final class ErrorCodeCache {
    private GoogleApiAvailabilityLight availability;
    /**
     * Maps a minimum APK version to the code found for it. 0 is the availability check's success
     * code.
     */
    private final SparseIntArray errorCodes = new SparseIntArray();

    public ErrorCodeCache(GoogleApiAvailabilityLight availability) {
        Preconditions.checkNotNull(availability);
        this.availability = availability;
    }

    public final int getErrorCode(Context context, Api.Client client) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(client);
        // When client.requiresGooglePlayServices() is false, 0 is returned and nothing is checked or cached.
        if (client.requiresGooglePlayServices()) {
            int apiVersion = client.getMinApkVersion();
            int cachedErrorCode = getCachedErrorCode(context, apiVersion);
            if (cachedErrorCode != -1) {
                return cachedErrorCode;
            }
            // Looks for a cached version above apiVersion whose code is 0. For example, with cache
            // {5:0} and apiVersion 3 the scan stops at key 5, so 0 is stored for 3 without a
            // query.
            boolean foundHigher = false;
            int i = 0;
            while (true) {
                if (i >= this.errorCodes.size()) {
                    break;
                }
                int cachedVersion = this.errorCodes.keyAt(i);
                if (cachedVersion <= apiVersion || this.errorCodes.get(cachedVersion) != 0) {
                    i++;
                } else {
                    foundHigher = true;
                    break;
                }
            }
            int errorCode = foundHigher ? 0 : this.availability.isGooglePlayServicesAvailable(context, apiVersion);
            this.errorCodes.put(apiVersion, errorCode);
            return errorCode;
        }
        return 0;
    }

    public final int getCachedErrorCode(Context context, int apiVersion) {
        // Returns -1 when apiVersion has no entry. The context argument is not read.
        return this.errorCodes.get(apiVersion, -1);
    }

    public final void clear() {
        this.errorCodes.clear();
    }
}
