/*
 * The status code and cause pass through ApiException; message stays null when only a cause is
 * given.
 */
package app.api.error;

/**
 * A 4xx answer; message holds the body that the server sent with it.
 */
public class ClientErrorException extends ApiException {
    public String message;

    public ClientErrorException(Throwable cause) {
        super(cause);
    }

    public ClientErrorException(int statusCode, Throwable cause, String message) {
        super(statusCode, cause);
        this.message = message;
    }
}
