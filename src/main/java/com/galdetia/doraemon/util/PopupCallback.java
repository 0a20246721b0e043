package com.galdetia.doraemon.util;

/**
 * Events of a popup: a button was pressed (object is the popup, anchor the pressed button), or
 * the popup was dismissed.
 */
public interface PopupCallback {

    void onAction(Object object, Object anchor);

    void onDismiss();
}
