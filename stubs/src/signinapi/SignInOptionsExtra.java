package signinapi;

/**
 * Stands in for play-services-base's internal extra-options holder taken by the SignInOptions
 * constructor (served only under an obfuscated name; it declares no members).
 */
final class SignInOptionsExtra {
}
