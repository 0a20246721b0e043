package com.galdetia.doraemon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens e-mail and social links in whatever app handles them. The social links are full URLs.
 */
public class SocialLinkOpener {

    private Context context;

    public SocialLinkOpener(Context context) {
        this.context = context;
    }

    /**
     * Opens a new mail to address.
     */
    public void openEmail(String address) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public void openFacebook(String link) {
        openLink(link);
    }

    public void openYoutube(String link) {
        openLink(link);
    }

    public void openInstagram(String link) {
        openLink(link);
    }

    public void openLine(String link) {
        openLink(link);
    }

    private void openLink(String link) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * A context that is not an Activity can only start an activity in a new task.
     */
    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
