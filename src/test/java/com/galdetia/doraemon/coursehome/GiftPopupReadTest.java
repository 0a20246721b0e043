/*
 * Launches the app, stops the server so the fragment's gift-popup read cannot connect, then checks
 * that a dialog shows the network-failure text and closes when its button is clicked.
 */
package com.galdetia.doraemon.coursehome;

import android.app.Dialog;
import android.widget.TextView;

import com.galdetia.doraemon.AppTestBase;
import com.repaas.fitness.ninethfitfitness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 7's error path, in the fragment's package: a read that cannot reach the server. */
public class GiftPopupReadTest extends AppTestBase {

    @Test
    public void failedReadShowsNetworkNotice() throws Exception {
        launch(null);
        server.stop();
        server = null;
        ((CourseHomeFragment) activity.getSupportFragmentManager().getFragments().get(0)).fetchGiftPopupRead();
        settle();
        // The check reads the most recently shown dialog, so any dialog shown after the notice
        // would be checked instead.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.popup_network_failed), ((TextView) notice.findViewById(R.id.popup_content)).getText().toString());
        notice.findViewById(R.id.popup_button).performClick();
        assertFalse(notice.isShowing());
    }
}
