package com.galdetia.doraemon.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdetia.doraemon.view.PopupView;

/**
 * Runs a popup button's action and closes the popup. tagFirst is the action: "web" opens tagSecond
 * as a URL; "close" and any other action only close.
 */
public class PopupActionHandler {

    public PopupActionHandler(Context context, PopupView popupView, Object tagFirst, Object tagSecond) {
        if ("web".equals(tagFirst)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) tagSecond)));
        }
        popupView.dismiss();
    }
}
