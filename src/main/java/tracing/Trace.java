/*
 * Wraps platform tracing and cuts long names first.
 */
package tracing;

public final class Trace implements AutoCloseable {
    private Trace(String sectionName) {
        beginSection(sectionName);
    }

    public static void beginSection(String sectionName) {
        PlatformTrace.beginSection(truncate(sectionName));
    }

    public static void setCounter(String counterName, int value) {
        PlatformTrace.setCounter(truncate(counterName), value);
    }

    /**
     * Names of 124 characters or more keep their first 124 characters and get "..." appended. A
     * 130-character name therefore becomes 127 characters.
     */
    private static String truncate(String name) {
        return name.length() >= 124 ? name.substring(0, 124) + "..." : name;
    }

    public static void endSection() {
        PlatformTrace.endSection();
    }

    public static void addCounter(String counterName, int value) {
        PlatformTrace.addCounter(truncate(counterName), value);
    }

    /**
     * The section starts in the constructor, so use this in try-with-resources and close will end
     * the section.
     */
    public static Trace open(String sectionName) {
        return new Trace(sectionName);
    }

    @Override
    public void close() {
        endSection();
    }
}
