package com.galdetia.doraemon.helper.push;

import com.galdetia.doraemon.stub.PushService;

/**
 * Holds this install's push token, fetched from the push service by start().
 */
public class PushTokenManager {

    private static PushTokenManager instance;
    private String token;

    public static synchronized PushTokenManager getInstance() {
        if (instance == null) {
            instance = new PushTokenManager();
        }
        return instance;
    }

    private PushTokenManager() {
    }

    public void start() {
        token = PushService.getToken();
    }

    /**
     * The token, or null before start().
     */
    public String getToken() {
        return token;
    }
}
