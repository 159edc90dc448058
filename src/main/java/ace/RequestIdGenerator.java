/*
 * Each call returns a new random (version 4) UUID as text.
 */
package ace;

import java.util.UUID;

public class RequestIdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
