/*
 * A byte consumer that takes bytes from a Buffer and is closeable, flushable and bounded by a
 * Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    void write(Buffer source, long byteCount);

    Timeout timeout();
}
