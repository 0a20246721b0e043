package com.galdetia.doraemon.data.response.gift;

import com.galdetia.doraemon.data.BaseResponse;

/**
 * Body of GiftPopupRead.
 */
public class GiftPopupReadResponse extends BaseResponse {
}
