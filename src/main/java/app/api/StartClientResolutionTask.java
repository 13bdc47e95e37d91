/*
 * Pending action that, when run, asks the held lifecycle fragment to start the held intent for a
 * result.
 */
package app.api;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

final class StartClientResolutionTask extends PendingAction {
    final LifecycleFragment client;
    final Intent intent;

    StartClientResolutionTask(Intent intent, LifecycleFragment client, int requestCode) {
        this.intent = intent;
        this.client = client;
    }

    @Override // app.api.PendingAction
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            // The request code is always 2; the constructor's requestCode is not stored.
            this.client.startActivityForResult(intent, 2);
        }
    }
}
