/*
 * Network tasks keep one of these in their error field; BaseLoadTask sets SUCCESS only once the
 * moved ticket has parsed.
 */
package app.dranorex.data;

/**
 * Outcome of a network task. AppUtils.showErrorDialog shows its own dialogs for no network, a
 * timeout and an authentication failure.
 */
public enum LoadResult {
    DEFAULT,
    SUCCESS,
    FAILURE,
    NO_NETWORK_CONNECTION,
    NETWORK_ERROR,
    TIMEOUT_ERROR,
    AUTH_FAILURE_ERROR,
    PARSE_ERROR,
    INVALID_URL,
    INVALID_ENTRY,
    BAD_REQUEST_EXCEPTION,
    SERVER_UNAVALIBALE,
    MFA_SETUP_REQUIRED,
    MFA_OTP_REQUIRED
}
