package app.api;

/**
 * Stands in for play-services-base's internal status-converter marker that PendingResultUtil hands
 * to its StatusListener (served only under an obfuscated name; it declares no members).
 */
interface CallbackToken {
}
