/*
 * Defines the sign-in Api descriptors: the client keys and builders that Play services uses to
 * construct a SignInClientImpl, plus the public signInApi that pairs signInBuilder with
 * signInClientKey.
 */
package signinapi;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import com.google.android.gms.signin.internal.SignInClientImpl;

public final class SignInApi {
    public static final Api.ClientKey<SignInClientImpl> signInClientKey = new Api.ClientKey<>();
    public static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> signInBuilder = new SignInClientBuilder();
    static final Api.AbstractClientBuilder<SignInClientImpl, InternalSignInOptions> internalBuilder = new InternalSignInClientBuilder();
    public static final Api<SignInOptions> signInApi;

    static {
        new Scope("profile");
        new Scope("email");
        // The Api is built in the static block after the key and builder fields, which Java
        // initialises first because they come earlier in the class.
        signInApi = new Api<>("SignIn.API", signInBuilder, signInClientKey);
        new Api<>("SignIn.INTERNAL_API", internalBuilder, internalClientKey);
    }
}
