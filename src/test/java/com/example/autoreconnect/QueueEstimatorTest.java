package com.example.autoreconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import org.junit.jupiter.api.Test;

class QueueEstimatorTest {
    @Test
    void medianRateGivesLocalEta() {
        // 10 and 20 places a minute: median 15, so 60 places left is 4 minutes.
        QueueEstimate estimate = QueueEstimator.estimate(List.of(
                new QueueSample(0L, 90), new QueueSample(60_000L, 80), new QueueSample(120_000L, 60)));
        // Three samples give two intervals, which counts as medium confidence.
        assertEquals("~4m (medium confidence)", estimate.getSummary());
    }

    @Test
    void tooFewSamplesOrIntervalsAreUnavailableAndManyAreHighConfidence() {
        // Two samples give one interval, too few for an estimate.
        assertFalse(QueueEstimator.estimate(List.of(new QueueSample(0L, 90), new QueueSample(60_000L, 80))).isAvailable());
        // The 10 s interval is too short, leaving one usable interval.
        assertFalse(QueueEstimator.estimate(List.of(
                new QueueSample(0L, 90), new QueueSample(10_000L, 85), new QueueSample(70_000L, 80))).isAvailable());

        QueueEstimate estimate = QueueEstimator.estimate(List.of(new QueueSample(0L, 100), new QueueSample(60_000L, 95),
                new QueueSample(120_000L, 85), new QueueSample(180_000L, 80), new QueueSample(240_000L, 60)));
        // Rates 5, 5, 10, 20: median 7.5, so 60 places left is 8 minutes.
        assertEquals(480L, estimate.getEtaSeconds());
        // Four usable intervals give high confidence.
        assertEquals("high", estimate.getConfidence());
    }
}
