package tracing;

public final class Trace implements AutoCloseable {
    private Trace(String str) {
        beginSection(str);
    }

    public static void beginSection(String str) {
        p1.b_2.c(truncate(str));
    }

    public static void setCounter(String str, int value) {
        p1.b_2.a(truncate(str), value);
    }

    /**
     * Names of 124 characters or more are cut to 124 and get "...", so a 200-character name
     * becomes 127 characters.
     */
    private static String truncate(String str) {
        return str.length() >= 124 ? str.substring(0, 124) + "..." : str;
    }

    public static void endSection() {
        p1.b_2.f();
    }

    public static void addCounter(String str, int value) {
        p1.b_2.d(truncate(str), value);
    }

    public static Trace open(String str) {
        return new Trace(str);
    }

    @Override
    public void close() {
        endSection();
    }
}
