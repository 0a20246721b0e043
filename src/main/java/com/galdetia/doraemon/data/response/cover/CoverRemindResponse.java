package com.galdetia.doraemon.data.response.cover;

/**
 * Whether the member should be reminded, and the reminder's text.
 */
public class CoverRemindResponse {

    private boolean remind;
    private String title;
    private String message;

    public boolean isRemind() {
        return remind;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
