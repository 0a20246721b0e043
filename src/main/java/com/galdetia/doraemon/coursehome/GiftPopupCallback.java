package com.galdetia.doraemon.coursehome;

import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.PopupDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the GiftPopup call: a popup in the body is shown on the fragment and then marked read.
 * A body without a popup, an error response or a failure shows nothing.
 */
public class GiftPopupCallback implements Callback<GiftPopupResponse> {

    private final CourseHomeFragment fragment;

    public GiftPopupCallback(CourseHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<GiftPopupResponse> call, Response<GiftPopupResponse> response) {
        if (response.isSuccessful() && response.body() != null && response.body().getPopup() != null) {
            new PopupDialog(fragment.getContext(), fragment.popupCallback, true, true, response.body().getPopup(), 0);
            fragment.fetchGiftPopupRead();
        }
    }

    @Override
    public void onFailure(Call<GiftPopupResponse> call, Throwable t) {
        LogUtil.debug("GiftPopupCallback", "onFailure " + t.getMessage());
    }
}
