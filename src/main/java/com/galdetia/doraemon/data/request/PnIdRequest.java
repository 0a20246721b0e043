package com.galdetia.doraemon.data.request;

/**
 * Body of UserInfoPnId: the device's push id.
 */
public class PnIdRequest {

    private String pnId;

    public PnIdRequest(String pnId) {
        this.pnId = pnId;
    }
}
