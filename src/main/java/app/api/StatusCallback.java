/*
 * Bridges a PendingResult to a Task. As a status listener, it settles the held
 * TaskCompletionSource when onComplete is called, and the converter shapes the successful value.
 * The pending result, task source and converter are fixed at construction and shared only through
 * these fields.
 */
package app.api;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

final class StatusCallback implements PendingResult.StatusListener {
    final PendingResultUtil.ResultConverter converter;
    final PendingResult pendingResult;
    final TaskCompletionSource taskSource;

    /**
     * token is accepted but not kept. Only the pending result, task source and converter are used.
     */
    StatusCallback(PendingResult pendingResult, TaskCompletionSource taskSource, PendingResultUtil.ResultConverter converter, CallbackToken token) {
        this.pendingResult = pendingResult;
        this.taskSource = taskSource;
        this.converter = converter;
    }

    @Override // PendingResult.StatusListener
    public final void onComplete(Status status) {
        // When status.isSuccess() holds, the result is fetched with a zero wait and converted. Otherwise
        // the task fails with the status as its exception.
        if (status.isSuccess()) {
            Result result = this.pendingResult.await(0L, TimeUnit.MILLISECONDS);
            // Whatever the converter returns, including null, becomes the task result.
            this.taskSource.setResult(this.converter.convert(result));
            return;
        }
        this.taskSource.setException(ApiExceptionUtil.fromStatus(status));
    }
}
