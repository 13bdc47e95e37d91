package app.api;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import results.CallResult;
import results.PendingCall;

/**
 * Completes the task source once the pending call reports its status. The token is not kept.
 */
final class StatusCallback implements PendingCall.CompletionListener {
    final ResultTasks.ResultConverter converter;
    final PendingCall pendingResult;
    final com.google.android.gms.tasks.d_2 taskSource;

    StatusCallback(PendingCall pendingResult, com.google.android.gms.tasks.d_2 taskSource, ResultTasks.ResultConverter converter, CallbackToken token) {
        this.pendingResult = pendingResult;
        this.taskSource = taskSource;
        this.converter = converter;
    }

    @Override // results.PendingCall.CompletionListener
    public final void onResult(Status status) {
        // When status.s() holds, the result is fetched with a zero wait and converted. Otherwise
        // the task fails with the status as its exception.
        if (status.s()) {
            CallResult result = this.pendingResult.await(0L, TimeUnit.MILLISECONDS);
            this.taskSource.c(this.converter.convert(result));
            return;
        }
        this.taskSource.b(StatusExceptions.fromStatus(status));
    }
}
