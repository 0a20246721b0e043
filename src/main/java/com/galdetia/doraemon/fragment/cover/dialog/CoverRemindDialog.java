/*
 * Reminder dialog whose title and message are copied from a CoverRemindResponse into the
 * arguments. onCreateDialog builds a plain AlertDialog from them.
 */
package com.galdetia.doraemon.fragment.cover.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * Shows the cover reminder's title and message with an OK button. The text is kept in the
 * arguments so the dialog survives being recreated.
 */
public class CoverRemindDialog extends DialogFragment {

    public static final String TAG = "CoverRemindDialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * Needed because Android recreates fragments through a public no-arg constructor; the saved
     * arguments then supply the text.
     */
    public CoverRemindDialog() {
    }

    public CoverRemindDialog(CoverRemindResponse remind) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, remind.getTitle());
        args.putString(ARG_MESSAGE, remind.getMessage());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws IllegalStateException if no arguments were set, as with the no-arg constructor
        // used on its own.
        Bundle args = requireArguments();
        // A null listener on the positive button leaves only the dialog's own dismiss on tap.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(R.string.cover_remind_ok, null)
                .create();
    }
}
