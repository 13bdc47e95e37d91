/*
 * Pending action holding an activity, an intent and a request code. Running it starts the intent
 * for a result from that activity.
 */
package app.api;

import android.app.Activity;
import android.content.Intent;

final class StartActivityTask extends PendingAction {
    final Activity activity;
    final Intent intent;
    final int requestCode;

    StartActivityTask(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override // app.api.PendingAction
    public final void run() {
        Intent intent = this.intent;
        // A null intent makes run do nothing.
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
