package com.galdetia.doraemon.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.util.PopupCallback;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * A popup with a title, content, an optional image and one button. The button carries its action
 * and value as tags (R.id.tag_first, R.id.tag_second) and is handed to the callback as the anchor
 * when pressed. Dismissing the popup, by any means, reports onDismiss.
 */
public class PopupView {

    private final Dialog dialog;
    private final PopupCallback callback;
    private final TextView titleText;
    private final TextView contentText;
    private final SimpleDraweeView image;
    private final TextView button;
    private final View closeButton;

    public PopupView(Context context, PopupCallback popupCallback, int themeResId) {
        callback = popupCallback;
        dialog = new Dialog(context, themeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_view);
        titleText = dialog.findViewById(R.id.popup_title);
        contentText = dialog.findViewById(R.id.popup_content);
        image = dialog.findViewById(R.id.popup_image);
        button = dialog.findViewById(R.id.popup_button);
        closeButton = dialog.findViewById(R.id.popup_close);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAction(PopupView.this, button);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismiss();
            }
        });
    }

    /**
     * Fills the popup. An empty title or image URL hides that part.
     */
    public void setContent(String title, String content, String imageUrl, String buttonText, String buttonAction, String buttonValue) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentText.setText(content);
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageURI(imageUrl);
        }
        button.setText(buttonText);
        button.setTag(R.id.tag_first, buttonAction);
        button.setTag(R.id.tag_second, buttonValue);
    }

    /**
     * Whether back and taps outside the popup dismiss it.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setShowClose(boolean showClose) {
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
