/*
 * Runs one Facebook login with public_profile and email read permissions, started from the
 * constructor. The callback is registered on a CallbackManager before the login starts, and
 * results reach it only when the activity passes them to handleActivityResult. On success the
 * listener is called, so setCallback has to be called before the result arrives; cancel and error
 * only print.
 */
package e9;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login for one activity: starts the login at once; the activity hands its results to
 * handleActivityResult, and a successful login reaches the listener.
 */
public class FacebookAuth {
    public interface OnLoginListener {
        void onLogin(FacebookLoginResult facebookLoginResult);
    }

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private OnLoginListener listener;

    public FacebookAuth(Activity activity) {
        // onSuccess ignores loginResult and passes an empty FacebookLoginResult; the token is read
        // afterwards through getToken.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (listener != null) {
                    listener.onLogin(new FacebookLoginResult());
                }
            }

            @Override
            public void onCancel() {
                System.out.println("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void setCallback(OnLoginListener listener) {
        this.listener = listener;
    }

    /**
     * The current access token, or an empty string when not logged in.
     */
    public String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken == null ? "" : accessToken.getToken();
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager dispatches the result to the callback registered in the constructor.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
