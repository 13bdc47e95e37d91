package e9;

/**
 * A completed Facebook login; its token is read from the current access token.
 */
public class FacebookLoginResult {
}
