package c.b.c.z;

import java.io.IOException;

/**
 * Checked, so callers must handle it like any other IOException.
 */
public final class d_2 extends IOException {

  public d_2(String message) {
    super(message);
  }
}
