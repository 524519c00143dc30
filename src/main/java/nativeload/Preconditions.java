/*
 * Guard helpers that throw when a condition is false: IOException for I/O checks,
 * IllegalStateException for state checks.
 */
package nativeload;

import java.io.IOException;

public class Preconditions {
    public static void checkIo(boolean condition, String message) throws IOException {
        if (!condition) {
            throw new IOException(message);
        }
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
