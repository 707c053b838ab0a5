/*
 * Every more specific request error extends this, so one catch of RequestException handles them
 * all.
 */
package app.api.error;

/**
 * Base of every failure of a request to the help desk server. Unchecked, because ApiClient
 * rethrows it from code that declares nothing.
 */
public class RequestException extends RuntimeException {

    public RequestException() {
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
