package app.api;

import results.CallResult;

/**
 * Throws away the call result, so the task completes with null.
 */
final class NullResultConverter implements ResultTasks.ResultConverter {
    @Override // app.api.ResultTasks.ResultConverter
    public final Object convert(CallResult result) {
        return null;
    }
}
