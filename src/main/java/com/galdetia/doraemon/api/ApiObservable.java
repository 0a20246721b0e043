package com.galdetia.doraemon.api;

import java.util.Observable;

/**
 * App-wide channel for API events (ApiErrorEvent). Observers are called on the thread that
 * reports the event, which for ApiClient is an OkHttp thread.
 */
public class ApiObservable extends Observable {

    private static final ApiObservable instance = new ApiObservable();

    public static ApiObservable getInstance() {
        return instance;
    }

    /**
     * Hands event to every registered observer.
     */
    public void notifyEvent(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
