/*
 * A source that reads through an internal Buffer. Fixed-size reads and require throw EOFException
 * when the stream ends before the requested count.
 */
package okio;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer buffer();

    byte[] readByteArray();

    void require(long byteCount) throws EOFException;

    byte[] readByteArray(long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    String readUtf8LineStrict() throws EOFException;

    /**
     * Throws EOFException when no line break comes within limit bytes.
     */
    String readUtf8LineStrict(long limit) throws EOFException;

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    void skip(long byteCount);

    /**
     * This reports whether no more bytes can be read, and lets callers stop before a read would
     * throw.
     */
    boolean exhausted();
}
