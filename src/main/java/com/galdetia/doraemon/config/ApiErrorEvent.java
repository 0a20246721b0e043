package com.galdetia.doraemon.config;

/**
 * Sent to ApiObservable for every API response that is not successful; code is its HTTP status.
 */
public class ApiErrorEvent {

    private int code;

    public ApiErrorEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
