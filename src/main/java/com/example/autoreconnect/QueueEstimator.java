/*
 * Turns position samples, ordered oldest first, into a wait estimate from the median rate at which
 * the position fell. Only drops between consecutive samples at least 30 seconds apart count. At
 * least three samples and two usable rates are needed; otherwise an unavailable estimate with a
 * reason is returned.
 */
package com.example.autoreconnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueueEstimator {
    private QueueEstimator() {
    }

    public static QueueEstimate estimate(List<QueueSample> samples) {
        if (samples == null || samples.size() < 3) {
            return QueueEstimate.unavailable("Not enough movement yet");
        }

        List<Double> rates = new ArrayList<>();
        QueueSample latest = samples.get(samples.size() - 1);
        for (int i = 1; i < samples.size(); i++) {
            QueueSample previous = samples.get(i - 1);
            QueueSample current = samples.get(i);
            // Stalls, backward jumps and gaps under 30 s contribute no rate.
            if (current.position() >= previous.position()) {
                continue;
            }
            long deltaMs = current.timestampMs() - previous.timestampMs();
            if (deltaMs < 30_000L) {
                continue;
            }
            double deltaPositions = previous.position() - current.position();
            double minutes = deltaMs / 60000.0;
            double positionsPerMinute = deltaPositions / minutes;
            if (positionsPerMinute > 0.0) {
                rates.add(positionsPerMinute);
            }
        }

        if (rates.size() < 2) {
            return QueueEstimate.unavailable("Queue is moving too slowly to estimate");
        }

        // Takes the median of the sorted rates. For example, rates 2, 4, 10 and 12 give (4+10)/2 =
        // 7 positions per minute, so one burst barely shifts it.
        Collections.sort(rates);
        double medianRate;
        if (rates.size() % 2 == 0) {
            medianRate = (rates.get(rates.size() / 2 - 1) + rates.get(rates.size() / 2)) / 2.0;
        } else {
            medianRate = rates.get(rates.size() / 2);
        }

        if (medianRate <= 0.0) {
            return QueueEstimate.unavailable("Queue is not moving");
        }

        // Divides the latest position by the rate in minutes. For example, position 140 at 7/min
        // is 20 minutes, or 1200 s. Four or more rates raise the confidence from medium to high.
        long etaSeconds = Math.round((latest.position() / medianRate) * 60.0);
        if (etaSeconds <= 0L) {
            return QueueEstimate.estimated(0L, "high");
        }
        String confidence = rates.size() >= 4 ? "high" : "medium";
        return QueueEstimate.estimated(etaSeconds, confidence);
    }
}
