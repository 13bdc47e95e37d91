package e9;

import com.facebook.AccessToken;

/**
 * A completed Facebook login, with the access token it granted.
 */
public class FacebookLoginResult {
    public final AccessToken accessToken;

    public FacebookLoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
