package com.galdetia.doraemon.util;

import android.content.Context;

import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.view.PopupView;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * Builds and shows a PopupView for a gift popup. Without popup data it shows a network-failure
 * notice whose button just closes it.
 */
public class PopupDialog {

    /**
     * @param cancelable whether back and taps outside dismiss the popup
     * @param showClose  whether the popup shows its close mark
     * @param popup      what to show, or null for the network-failure notice
     * @param themeResId dialog theme; 0 takes the context's default dialog theme
     */
    public PopupDialog(Context context, PopupCallback callback, boolean cancelable, boolean showClose,
                       GiftPopupResponse.Popup popup, int themeResId) {
        PopupView popupView = new PopupView(context, callback, themeResId);
        popupView.setCancelable(cancelable);
        popupView.setShowClose(showClose);
        if (popup == null) {
            popupView.setContent(null, context.getString(R.string.popup_network_failed), null,
                    context.getString(R.string.popup_ok), "close", null);
        } else {
            popupView.setContent(popup.getTitle(), popup.getContent(), popup.getImageUrl(),
                    popup.getButtonText(), popup.getButtonAction(), popup.getButtonValue());
        }
        popupView.show();
    }
}
