package signinimpl;

import android.os.IInterface;

/**
 * Stands in for play-services-base's internal sign-in callbacks interface
 * (com.google.android.gms.signin.internal, served only under an obfuscated name).
 */
public interface SignInCallbacks extends IInterface {
}
