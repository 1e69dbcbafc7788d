package okio;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();

    @Override // java.io.Flushable
    void flush();

    /**
     * Removes byteCount bytes from source and writes them here.
     */
    void write(Buffer source, long byteCount);

    Timeout timeout();
}
