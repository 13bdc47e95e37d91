package signinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SignInOptionsTest {

    private static SignInOptions options(boolean idToken, String clientId, String account, String domain) {
        return new SignInOptions(false, idToken, clientId, false, account, domain, false, null, null, null);
    }

    @Test
    public void optionSetsEqualOnlyWhenEveryOptionMatches() {
        assertEquals(options(true, "client", "ann@example.com", "example.com"), options(true, "client", "ann@example.com", "example.com"));
        assertNotEquals(SignInOptions.DEFAULT_SIGN_IN, options(true, null, null, null));
        assertNotEquals(options(false, "client", null, null), options(false, "other", null, null));
        assertNotEquals(options(false, null, "ann@example.com", null), options(false, null, "bob@example.com", null));
        assertNotEquals(options(false, null, null, "example.com"), options(false, null, null, "example.org"));
    }
}
