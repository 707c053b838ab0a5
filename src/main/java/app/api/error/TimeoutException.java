/*
 * Passes only the cause on, so statusCode keeps its default 0.
 */
package app.api.error;

/**
 * The server took too long to answer.
 */
public class TimeoutException extends ApiException {

    public TimeoutException(Throwable cause) {
        super(cause);
    }
}
