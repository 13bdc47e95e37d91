package app.api;

import android.content.DialogInterface;

/**
 * Stands in for play-services-base's internal DialogRedirect (served only under an obfuscated
 * name): a dialog button action that runs the deferred launch, then dismisses the dialog.
 */
abstract class PendingAction implements DialogInterface.OnClickListener {

    public abstract void run();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            run();
        } finally {
            dialog.dismiss();
        }
    }
}
