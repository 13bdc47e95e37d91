package e9;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google sign-in for one activity: opens the account chooser at once, asking for an ID token for
 * the given server client id; the activity hands its results to handleActivityResult, and a
 * successful sign-in reaches the listener with the ID token.
 */
public class GoogleAuth {
    public interface OnLoginListener {
        void onLogin(GoogleLoginResult googleLoginResult);
    }

    private static final int RC_SIGN_IN = 9001;

    private final GoogleSignInClient signInClient;
    private OnLoginListener listener;

    public GoogleAuth(Activity activity, String clientId) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void setCallback(OnLoginListener listener) {
        this.listener = listener;
    }

    public void logOut() {
        signInClient.signOut();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (listener != null) {
                listener.onLogin(new GoogleLoginResult(account.getIdToken()));
            }
        } catch (ApiException e) {
            System.out.println("Google sign-in failed, code " + e.getStatusCode());
        }
    }
}
