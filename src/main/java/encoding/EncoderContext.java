/*
 * Chainable encoder: add a string or boolean and get a context back; either call may throw
 * IOException.
 */
package encoding;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext add(String str) throws IOException;

    EncoderContext addBoolean(boolean value) throws IOException;
}
