/*
 * Wraps the message in a plain Exception used as the cause and keeps the status code.
 */
package app.api.error;

/**
 * The server refused the credentials (401 or 403).
 */
public class AuthException extends ApiException {

    public AuthException(String message, int statusCode) {
        super(statusCode, new Exception(message));
    }
}
