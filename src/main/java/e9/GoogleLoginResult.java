package e9;

/**
 * A completed Google sign-in, with the account's ID token.
 */
public class GoogleLoginResult {
    private final String token;

    public GoogleLoginResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
