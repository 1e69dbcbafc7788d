/*
 * Checks three library pieces under Robolectric: the Trace wrapper's sections and counters as
 * ShadowTrace records them, Interpolators' lerp and fast-out-slow-in curve, and Okio's strict line
 * reading at the end of input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import animation.Interpolators;
import okio.BufferedSource;
import okio.Okio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;
import tracing.Trace;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void traceRecordsSectionsAndCounters() {
        // Closing the Trace through try-with-resources must end the section, so afterwards the
        // stack is empty and the name appears among the previous sections.
        try (Trace ignored = Trace.open("widget")) {
            assertEquals("widget", ShadowTrace.getCurrentSections().peek());
        }
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertTrue(ShadowTrace.getPreviousSections().contains("widget"));

        Trace.setCounter("set", 5);
        Trace.addCounter("added", 2);
        Trace.addCounter("added", 3);
        // Counters are recorded in call order; addCounter keeps a running total, so after 2 and
        // then 3 the third recorded value is 5, not 3.
        assertEquals(5, ShadowTrace.getCounters().get(0).getValue());
        assertEquals("added", ShadowTrace.getCounters().get(2).getName());
        assertEquals(5, ShadowTrace.getCounters().get(2).getValue());
    }

    @Test
    public void interpolatorsLerpAndCurve() {
        // lerp computes 10 + 0.25 × (20 − 10) = 12.5.
        assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 0);
        // Fractions are not clamped: 1.5 gives 10 + 1.5 × 10 = 25.
        assertEquals(25f, Interpolators.lerp(10, 20, 1.5f), 0);
        assertEquals(0f, Interpolators.FAST_OUT_SLOW_IN.getInterpolation(0f), 0.001f);
        assertEquals(1f, Interpolators.FAST_OUT_SLOW_IN.getInterpolation(1f), 0.001f);
        // Already above 0.7 at the midpoint, so the curve rises fast early and eases in late.
        assertTrue(Interpolators.FAST_OUT_SLOW_IN.getInterpolation(0.5f) > 0.7f);
    }

    @Test
    public void okioReadsLinesAndThrowsAtTheEnd() throws Exception {
        BufferedSource source = Okio.buffer(Okio.source(
                new ByteArrayInputStream("imsak\ngunes\nogle".getBytes(StandardCharsets.UTF_8))));
        assertEquals("imsak", source.readUtf8LineStrict());
        assertEquals("gunes", source.readUtf8LineStrict());
        // The last line has no trailing newline, so the strict read throws EOFException instead of
        // returning ogle.
        assertThrows(EOFException.class, source::readUtf8LineStrict);
    }
}
