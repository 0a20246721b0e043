package com.galdetia.doraemon.data.response.gift;

/**
 * Body of GiftPopupRead.
 */
public class GiftPopupReadResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
