/*
 * Passes only the cause on; statusCode stays 0 and the message is null.
 */
package app.api.error;

/**
 * The server could not be reached.
 */
public class NetworkException extends ApiException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
