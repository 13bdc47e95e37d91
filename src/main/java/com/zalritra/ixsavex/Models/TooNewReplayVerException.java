/*
 * Unchecked exception whose message is read from the app's resources when it is constructed, so
 * the application instance must already exist.
 */
package com.zalritra.ixsavex.Models;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

public class TooNewReplayVerException extends RuntimeException {

    public TooNewReplayVerException() {
        super(AppController.getInstance().getString(R.string.too_new_replay_error));
    }
}
