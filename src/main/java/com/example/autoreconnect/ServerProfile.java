package com.example.autoreconnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-server queue rules. World keys default to "" rather than null, since the tracker calls
 * isBlank on them.
 */
public final class ServerProfile {
    public boolean queueDetectionEnabled = true;
    public String queueWaitingWorldKey = "";
    public String queueDoneWorldKey = "";
    /**
     * A pattern may hold {n} or %d for the number. A malformed one is skipped.
     */
    public List<String> queuePositionPatterns = new ArrayList<>();
    public List<String> queueEtaPatterns = new ArrayList<>();
    public List<String> queueJoinPatterns = new ArrayList<>();
    public List<String> postQueueCommands = new ArrayList<>();
    /**
     * Waited for only while hubDetectionEnabled is on.
     */
    public String hubDetectionText = "";
}
