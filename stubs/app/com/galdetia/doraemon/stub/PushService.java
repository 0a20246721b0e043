/*
 * A plain stand-in for the push-messaging service. It hands out one token per install; here the
 * install is the process, so the token is a random UUID kept in a static for the process's life.
 */
package com.galdetia.doraemon.stub;

import java.util.UUID;

public final class PushService {

    private static String token;

    private PushService() {
    }

    public static synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
