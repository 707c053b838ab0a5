/*
 * Carries the HTTP status of a failed request beside its cause; statusCode stays 0 unless the
 * status-code constructor is used.
 */
package app.api.error;

/**
 * The server answered with an unexpected status, or sent no body.
 */
public class ApiException extends RequestException {
    public int statusCode;

    public ApiException() {
    }

    public ApiException(Throwable cause) {
        super(null, cause);
    }

    public ApiException(int statusCode, Throwable cause) {
        super("Unexpected response code " + statusCode, cause);
        this.statusCode = statusCode;
    }
}
