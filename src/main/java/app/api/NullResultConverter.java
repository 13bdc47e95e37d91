/*
 * Result converter that ignores the Result it receives and always returns null.
 */
package app.api;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;

final class NullResultConverter implements PendingResultUtil.ResultConverter {
    @Override // PendingResultUtil.ResultConverter
    public final Object convert(Result result) {
        return null;
    }
}
