package signinapi;

import com.google.android.gms.common.api.Api;

/**
 * Stands in for play-services-base's internal options of SignIn.INTERNAL_API (served only under an
 * obfuscated name).
 */
final class InternalSignInOptions implements Api.ApiOptions.HasOptions {
}
