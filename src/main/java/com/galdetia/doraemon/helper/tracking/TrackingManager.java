package com.galdetia.doraemon.helper.tracking;

import com.galdetia.doraemon.stub.AnalyticsService;

/**
 * Entry point for analytics: getTracker() gives the tracker that reports events.
 */
public class TrackingManager {

    private static TrackingManager instance;
    private final Tracker tracker = new Tracker();

    public static synchronized TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    private TrackingManager() {
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Hands each event to the analytics service under its constant name.
     */
    public static class Tracker {

        public void track(TrackingEvent event) {
            AnalyticsService.logEvent(event.name());
        }
    }
}
