/*
 * Unit tests for how QueuePatternMatcher turns queue text into a position and a server ETA, and
 * duration strings into seconds, with no game host started.
 */
package com.example.autoreconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.junit.jupiter.api.Test;

class QueuePatternMatcherTest {
    @Test
    void regularWaitWinsAndPriorityOnlyTextGivesNoEta() {
        // 2h 10m is 7200 + 600 = 7800 seconds, taken from the non-priority wait even though the
        // priority wait comes first in the text.
        assertEquals(7800L, QueuePatternMatcher.parse(
                "Priority queue estimated wait: 5m, non-priority queue estimated wait: 2h 10m", null)
                .serverEstimate().getEtaSeconds());
        assertNull(QueuePatternMatcher.parse("Priority queue estimated wait: 5m", null).serverEstimate());
    }

    @Test
    void durationsParseColonFormsAndUnits() {
        // Three colon parts read as hours, minutes and seconds: 3600 + 120 + 3 = 3723. Two parts
        // read as minutes and seconds: 12 × 60 + 30 = 750.
        assertEquals(3723L, QueuePatternMatcher.parseDurationSeconds("1:02:03"));
        assertEquals(750L, QueuePatternMatcher.parseDurationSeconds("12:30"));
        // Unit letters ignore case and repeated units add up, so 2m 2m is 240. A bare number with
        // no unit or colon gives -1.
        assertEquals(5400L, QueuePatternMatcher.parseDurationSeconds("1H 30m"));
        assertEquals(240L, QueuePatternMatcher.parseDurationSeconds("2m 2m"));
        assertEquals(-1L, QueuePatternMatcher.parseDurationSeconds("45"));
    }

    @Test
    void configuredPatternsSkipMalformedRegexAndIgnoreCase() {
        ServerProfile profile = new ServerProfile();
        // The unclosed group is not a valid regex, so it is skipped instead of failing the parse.
        // The second pattern still matches in either case and captures 7.
        profile.queuePositionPatterns.addAll(List.of("(unclosed", "Spot {n}"));
        assertEquals(7, QueuePatternMatcher.parse("Spot 7", profile).position());
        assertEquals(7, QueuePatternMatcher.parse("SPOT 7", profile).position());
    }
}
