/*
 * Immutable sign-in options passed as Api options to the sign-in Api. Instances come only from
 * this package, because the constructor is package-private. DEFAULT_SIGN_IN has every flag false
 * and every value null. equals compares all nine fields, while hashCode uses only the four flags.
 */
package signinapi;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions.Optional, Api.ApiOptions {
    private final boolean serverAuthRequested;
    private final boolean idTokenRequested;
    private final String serverClientId;
    private final boolean forceCodeForRefreshToken;
    private final String hostedDomain;
    private final String accountName;
    private final boolean hostedDomainRestricted;
    private final Long expirationTime;
    private final Long issuedTime;
    @RecentlyNonNull
    public static final SignInOptions DEFAULT_SIGN_IN = new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SignInOptions)) {
            return false;
        } else {
            SignInOptions signInOptions = (SignInOptions) obj;
            // Strings and Longs go through Objects.equal, which handles nulls and compares boxed
            // Longs by value rather than by identity.
            return signInOptions.serverAuthRequested == this.serverAuthRequested && signInOptions.idTokenRequested == this.idTokenRequested && Objects.equal(signInOptions.serverClientId, this.serverClientId) && signInOptions.forceCodeForRefreshToken == this.forceCodeForRefreshToken && signInOptions.hostedDomainRestricted == this.hostedDomainRestricted && Objects.equal(signInOptions.accountName, this.accountName) && Objects.equal(signInOptions.hostedDomain, this.hostedDomain) && Objects.equal(signInOptions.expirationTime, this.expirationTime) && Objects.equal(signInOptions.issuedTime, this.issuedTime);
        }
    }

    @Override
    public final int hashCode() {
        // Only the four booleans feed the hash, with nulls in the other slots, so objects that are
        // equal by equals always hash equal; options that differ only in strings or times collide.
        return Objects.hashCode(new Object[]{this.serverAuthRequested, this.idTokenRequested, null, this.forceCodeForRefreshToken, this.hostedDomainRestricted, null, null, null, null});
    }

    /**
     * Arguments arrive with accountName before hostedDomain, unlike the field declarations;
     * callers must keep that order, since both are Strings.
     */
    SignInOptions(boolean serverAuthRequested, boolean idTokenRequested, String serverClientId, boolean forceCodeForRefreshToken, String accountName, String hostedDomain, boolean hostedDomainRestricted, Long expirationTime, Long issuedTime, SignInOptionsExtra enrichedBundle) {
        this.serverAuthRequested = serverAuthRequested;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.hostedDomainRestricted = hostedDomainRestricted;
        this.accountName = accountName;
        this.hostedDomain = hostedDomain;
        this.expirationTime = expirationTime;
        this.issuedTime = issuedTime;
    }
}
