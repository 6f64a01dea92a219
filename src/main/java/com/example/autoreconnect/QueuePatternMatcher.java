/*
 * Pulls a queue position and an estimated wait out of free-form server text, and flags whether the
 * text looks queue-related or reports a completed join. `parse` trims the text and tries the
 * built-in pattern lists first, then the strings from the `ServerProfile`; the first pattern that
 * yields a value wins. Profile strings are used verbatim when they look like a regex; otherwise
 * they are matched as case-insensitive literals in which %d, {number} or {n} capture a number.
 * Durations in unit form (1h 5m) or clock form (5:30) become seconds through
 * `parseDurationSeconds`. All state is static final pattern lists, so no call order is required.
 */
package com.example.autoreconnect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QueuePatternMatcher {
    /**
     * Tried before any other ETA pattern, so the regular queue's wait wins when one message lists
     * both queues. The capture can match an empty string; `extractEta` rejects that as blank.
     */
    private static final List<Pattern> PREFERRED_ETA_PATTERNS = List.of(
            Pattern.compile("(?i)non-?priority\\s+queue\\s+estimated\\s+wait\\D{0,8}((?:\\d+d\\s*)?(?:\\d+h\\s*)?(?:\\d+m\\s*)?(?:\\d+s)?)"),
            Pattern.compile("(?i)regular\\s+queue\\s+estimated\\s+wait\\D{0,8}((?:\\d+d\\s*)?(?:\\d+h\\s*)?(?:\\d+m\\s*)?(?:\\d+s)?)")
    );

    /**
     * Tried in order and the first find wins; "Position in queue: 42" is caught by the first
     * pattern and yields 42. Each capture takes at most seven digits.
     */
    private static final List<Pattern> DEFAULT_POSITION_PATTERNS = List.of(
            Pattern.compile("(?i)position(?:\\s+in\\s+queue)?\\D{0,12}(\\d{1,7})"),
            Pattern.compile("(?i)queue\\s+position\\D{0,12}(\\d{1,7})"),
            Pattern.compile("(?i)you\\s+are\\s+#?(\\d{1,7})\\s+in\\s+queue"),
            Pattern.compile("(?i)in\\s+queue\\D{0,12}(\\d{1,7})")
    );

    /**
     * The clock-form pattern catches text like "12:30 left"; `parseDurationSeconds` then reads it
     * as 12 minutes 30 seconds, which is 750.
     */
    private static final List<Pattern> DEFAULT_ETA_PATTERNS = List.of(
            Pattern.compile("(?i)(?:eta|estimated\\s+wait(?:\\s+time)?)\\D{0,8}((?:\\d+d\\s*)?(?:\\d+h\\s*)?(?:\\d+m\\s*)?(?:\\d+s)?)"),
            Pattern.compile("(?i)(\\d{1,2}:\\d{2}(?::\\d{2})?)\\s*(?:remaining|left|eta)"),
            Pattern.compile("(?i)(?:remaining|left)\\D{0,8}((?:\\d+d\\s*)?(?:\\d+h\\s*)?(?:\\d+m\\s*)?(?:\\d+s)?)")
    );

    /**
     * Used only to set the `queueHint` flag; no value is extracted from these.
     */
    private static final List<Pattern> DEFAULT_QUEUE_HINTS = List.of(
            Pattern.compile("(?i)\\bqueue\\b"),
            Pattern.compile("(?i)priority\\s+queue"),
            Pattern.compile("(?i)regular\\s+queue"),
            Pattern.compile("(?i)joining\\s+queue")
    );

    private static final List<Pattern> DEFAULT_JOIN_PATTERNS = List.of(
            Pattern.compile("(?i)welcome\\s+back"),
            Pattern.compile("(?i)joined\\s+(?:the\\s+)?server"),
            Pattern.compile("(?i)you\\s+have\\s+entered"),
            Pattern.compile("(?i)connected\\s+to")
    );

    /**
     * Report that a position label is present even when no number follows it.
     */
    private static final List<Pattern> DEFAULT_POSITION_CUES = List.of(
            Pattern.compile("(?i)position\\s+in\\s+queue"),
            Pattern.compile("(?i)queue\\s+position"),
            Pattern.compile("(?i)in\\s+queue")
    );

    /**
     * Report that an ETA label is present even when no duration follows it.
     */
    private static final List<Pattern> DEFAULT_ETA_CUES = List.of(
            Pattern.compile("(?i)\\beta\\b"),
            Pattern.compile("(?i)estimated\\s+wait(?:\\s+time)?"),
            Pattern.compile("(?i)time\\s+left")
    );

    private static final List<Pattern> NON_PRIORITY_ETA_CUES = List.of(
            Pattern.compile("(?i)non-?priority\\s+queue\\s+estimated\\s+wait"),
            Pattern.compile("(?i)regular\\s+queue\\s+estimated\\s+wait")
    );

    /**
     * The lookbehind stops "non-priority queue estimated wait" from counting as a priority cue.
     */
    private static final List<Pattern> PRIORITY_ETA_CUES = List.of(
            Pattern.compile("(?i)(?<!non-)priority\\s+queue\\s+estimated\\s+wait")
    );

    private QueuePatternMatcher() {
    }

    /**
     * A null or blank text returns `none()`. A null profile acts as one with no configured
     * patterns. The position and the ETA are searched independently, so either may be null while
     * the other is set.
     */
    public static QueueTextMatch parse(String text, ServerProfile profile) {
        String normalized = text == null ? "" : text.trim();
        if (normalized.isEmpty()) {
            return QueueTextMatch.none();
        }

        Integer position = matchPosition(normalized, profile == null ? List.of() : profile.queuePositionPatterns);
        QueueEstimate directEstimate = matchEta(normalized, profile == null ? List.of() : profile.queueEtaPatterns);

        // A configured position or ETA pattern found in the text also counts as a queue hint, even
        // when it captured no value.
        boolean queueHint = containsAny(normalized, DEFAULT_QUEUE_HINTS)
                || containsPatternText(normalized, profile == null ? List.of() : profile.queuePositionPatterns)
                || containsPatternText(normalized, profile == null ? List.of() : profile.queueEtaPatterns);

        boolean joinSignal = containsAny(normalized, DEFAULT_JOIN_PATTERNS)
                || containsPatternText(normalized, profile == null ? List.of() : profile.queueJoinPatterns);

        return new QueueTextMatch(position, directEstimate, queueHint, joinSignal, normalized);
    }

    public static boolean containsPositionCue(String text, ServerProfile profile) {
        return containsAny(text, DEFAULT_POSITION_CUES)
                || containsPatternText(text, profile == null ? List.of() : profile.queuePositionPatterns);
    }

    public static boolean containsEtaCue(String text, ServerProfile profile) {
        return containsAny(text, DEFAULT_ETA_CUES)
                || containsPatternText(text, profile == null ? List.of() : profile.queueEtaPatterns);
    }

    public static boolean containsNonPriorityEtaCue(String text) {
        return containsAny(text, NON_PRIORITY_ETA_CUES);
    }

    public static boolean containsPriorityEtaCue(String text) {
        return containsAny(text, PRIORITY_ETA_CUES);
    }

    /**
     * Accepts only a whole trimmed string of one to seven digits, so " 128 " gives 128 while
     * "#128" or "128 left" give null.
     */
    public static Integer parseStandalonePosition(String text) {
        String normalized = text == null ? "" : text.trim();
        if (!normalized.matches("\\d{1,7}")) {
            return null;
        }
        try {
            return Integer.parseInt(normalized);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    public static QueueEstimate parseStandaloneEta(String text) {
        String normalized = text == null ? "" : text.trim();
        if (normalized.isEmpty()) {
            return null;
        }

        // Require a duration-like character (d, h, m or ':') before parsing.
        String lower = normalized.toLowerCase(Locale.ROOT);
        // Rejects a bare number such as "45", which has no unit or colon to mark it as a duration.
        if (!(lower.contains("d") || lower.contains("h") || lower.contains("m") || lower.contains(":"))) {
            return null;
        }

        // For example, "1h 5m" gives 3900 seconds. Unlike `extractEta`, the trimmed input text is
        // kept as the display text.
        long duration = parseDurationSeconds(normalized);
        if (duration < 0L) {
            return null;
        }
        return QueueEstimate.serverProvided(duration, normalized);
    }

    /**
     * Built-in patterns always take precedence over configured ones. Configured strings are
     * recompiled on every call.
     */
    private static Integer matchPosition(String text, List<String> configuredPatterns) {
        for (Pattern pattern : DEFAULT_POSITION_PATTERNS) {
            Integer value = extractInt(pattern, text);
            if (value != null) {
                return value;
            }
        }
        for (Pattern compiled : compileConfigured(configuredPatterns)) {
            Integer value = extractInt(compiled, text);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static QueueEstimate matchEta(String text, List<String> configuredPatterns) {
        for (Pattern pattern : PREFERRED_ETA_PATTERNS) {
            QueueEstimate value = extractEta(pattern, text);
            if (value != null) {
                return value;
            }
        }

        String normalized = text.toLowerCase(Locale.ROOT);
        // Text about the priority queue alone does not carry the regular ETA.
        if (normalized.contains("priority queue") && !normalized.contains("non-priority")) {
            return null;
        }

        for (Pattern pattern : DEFAULT_ETA_PATTERNS) {
            QueueEstimate value = extractEta(pattern, text);
            if (value != null) {
                return value;
            }
        }
        for (Pattern compiled : compileConfigured(configuredPatterns)) {
            QueueEstimate value = extractEta(compiled, text);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Null means no match, or no digits found, or a digit string too large for an int.
     */
    private static Integer extractInt(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        // Patterns without a group fall back to the whole match. Non-digits are then stripped, so
        // a group-less configured match "Position 12" still yields 12.
        String value = matcher.groupCount() >= 1 ? matcher.group(1) : matcher.group();
        if (value == null) {
            return null;
        }
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static QueueEstimate extractEta(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String value = matcher.groupCount() >= 1 ? matcher.group(1) : matcher.group();
        if (value == null || value.isBlank()) {
            return null;
        }
        long duration = parseDurationSeconds(value.trim());
        if (duration < 0L) {
            return null;
        }
        // The display text is rebuilt from the seconds rather than taken from the matched text.
        return QueueEstimate.serverProvided(duration, QueueEstimate.formatDuration(duration));
    }

    /**
     * An empty list gives false.
     */
    private static boolean containsAny(String text, List<Pattern> patterns) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry gets two checks. A non-regex entry is first tried as a case-insensitive
     * substring, then every entry is compiled and searched. The compiled search is what lets
     * placeholder literals such as "Position %d" match, because that text never appears verbatim.
     * Malformed regexes are skipped silently.
     */
    private static boolean containsPatternText(String text, List<String> configuredPatterns) {
        if (configuredPatterns == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String raw : configuredPatterns) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            String literal = raw.trim().toLowerCase(Locale.ROOT);
            if (!looksLikeRegex(literal) && lower.contains(literal)) {
                return true;
            }
            try {
                Pattern compiled = Pattern.compile(normalizeConfiguredPattern(raw));
                if (compiled.matcher(text).find()) {
                    return true;
                }
            } catch (Exception ignored) {
                // Skip malformed patterns.
            }
        }
        return false;
    }

    /**
     * Null and blank entries are dropped and malformed ones are skipped, so the returned list may
     * be shorter than the input or empty.
     */
    private static List<Pattern> compileConfigured(List<String> configuredPatterns) {
        List<Pattern> compiled = new ArrayList<>();
        if (configuredPatterns == null) {
            return compiled;
        }
        for (String raw : configuredPatterns) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            try {
                compiled.add(Pattern.compile(normalizeConfiguredPattern(raw)));
            } catch (Exception ignored) {
                // Skip malformed patterns.
            }
        }
        return compiled;
    }

    private static String normalizeConfiguredPattern(String raw) {
        String pattern = raw.trim();
        // Regex-like strings are returned untouched, without the (?i) flag, so they match
        // case-sensitively unless they set it themselves.
        if (looksLikeRegex(pattern)) {
            return pattern;
        }

        String quoted = Pattern.quote(pattern);
        // Pattern.quote wraps the text in \Q...\E. Each placeholder closes the quote, inserts a
        // (\d+) capture and reopens it, so "Position: %d" becomes (?i)\QPosition: \E(\d+)\Q\E,
        // ignoring case like the substring check in containsPatternText.
        quoted = quoted.replaceAll("%d", "\\\\E(\\\\d+)\\\\Q");
        quoted = quoted.replaceAll("\\{number\\}", "\\\\E(\\\\d+)\\\\Q");
        quoted = quoted.replaceAll("\\{n\\}", "\\\\E(\\\\d+)\\\\Q");
        return "(?i)" + quoted;
    }

    /**
     * A rough heuristic: any literal containing "(" or "[", such as "Queue (EU)", is treated as a
     * regex and compiled as written.
     */
    private static boolean looksLikeRegex(String pattern) {
        return pattern.contains("(")
                || pattern.contains("[")
                || pattern.contains("\\d")
                || pattern.contains(".*");
    }

    /**
     * Returns -1 when no form is recognised. "1:02:03" gives 3723, "5:30" is read as
     * minutes:seconds and gives 330, and "2h 15m" gives 8100. The clock forms must match the whole
     * string.
     */
    public static long parseDurationSeconds(String raw) {
        String value = raw.trim().toLowerCase(Locale.ROOT);
        if (value.isEmpty()) {
            return -1L;
        }

        if (value.matches("\\d{1,2}:\\d{2}:\\d{2}")) {
            String[] parts = value.split(":");
            return Long.parseLong(parts[0]) * 3600L + Long.parseLong(parts[1]) * 60L + Long.parseLong(parts[2]);
        }
        if (value.matches("\\d{1,2}:\\d{2}")) {
            String[] parts = value.split(":");
            return Long.parseLong(parts[0]) * 60L + Long.parseLong(parts[1]);
        }

        // Unit tokens are summed wherever they occur, and a repeated unit adds up, so "1m 1m"
        // gives 120.
        Pattern tokenPattern = Pattern.compile("(\\d+)\\s*([dhms])");
        Matcher matcher = tokenPattern.matcher(value);
        long total = 0L;
        boolean hasToken = false;
        while (matcher.find()) {
            hasToken = true;
            long amount = Long.parseLong(matcher.group(1));
            switch (matcher.group(2)) {
                case "d" -> total += amount * 86400L;
                case "h" -> total += amount * 3600L;
                case "m" -> total += amount * 60L;
                case "s" -> total += amount;
                default -> {
                }
            }
        }
        // "0s" gives 0, which callers treat as a valid duration; -1 is returned only when no token
        // was found.
        return hasToken ? total : -1L;
    }

    /**
     * `position` and `serverEstimate` are null when not found. `sourceText` is the trimmed input.
     */
    public record QueueTextMatch(Integer position,
                                 QueueEstimate serverEstimate,
                                 boolean queueHint,
                                 boolean joinSignal,
                                 String sourceText) {
        /**
         * The empty result returned for null or blank input.
         */
        public static QueueTextMatch none() {
            return new QueueTextMatch(null, null, false, false, "");
        }
    }
}
