/*
 * A static entry point where each method delegates to a generated Kotlin facade. It turns sockets
 * and InputStreams into Source or Sink objects, and buffer wraps a raw Source or Sink in its
 * buffered form for the richer read and write calls.
 */
package okio;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class Okio {
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return Okio__JvmOkioKt.isAndroidGetsocknameError(assertionError);
    }

    public static final Sink sink(Socket receiver) throws IOException {
        return Okio__JvmOkioKt.sink(receiver);
    }

    public static final Source source(InputStream receiver) {
        return Okio__JvmOkioKt.source(receiver);
    }

    public static final Source source(Socket receiver) throws IOException {
        return Okio__JvmOkioKt.source(receiver);
    }

    /**
     * A raw Source is usually wrapped here before it is read line by line or as typed values.
     */
    public static final BufferedSource buffer(Source receiver) {
        return Okio__OkioKt.buffer(receiver);
    }

    public static final BufferedSink buffer(Sink receiver) {
        return Okio__OkioKt.buffer(receiver);
    }
}
