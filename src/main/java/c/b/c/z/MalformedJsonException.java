/*
 * Reports JSON input that breaks the syntax, carrying only a message and no cause.
 */
package c.b.c.z;

import java.io.IOException;

/**
 * Checked, so callers must handle it like any other IOException.
 */
public final class MalformedJsonException extends IOException {

  public MalformedJsonException(String message) {
    super(message);
  }
}
