/*
 * Passes only the cause on, so statusCode stays 0.
 */
package app.api.error;

/**
 * The address of the request is not a valid URL.
 */
public class MalformedUrlException extends ApiException {

    public MalformedUrlException(Throwable cause) {
        super(cause);
    }
}
