/*
 * Phone-call confirmation. getInstance returns a lazily created singleton whose call method puts
 * the number in the arguments of a new ConfirmDialog and shows it. The dialog reads the number
 * back when built and, on the call button, opens the system dialer.
 */
package com.galdetia.doraemon.helper.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.repaas.fitness.ninethfitfitness.R;

/**
 * Asks before calling a number: the confirm dialog shows the number and, on OK, opens the dialer
 * with it filled in.
 */
public class PhoneDialer {

    private static final String TAG = "PhoneDialer";
    /**
     * Holds no state; the instance exists only to reach call().
     */
    private static PhoneDialer instance;

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public static synchronized PhoneDialer getInstance() {
        if (instance == null) {
            instance = new PhoneDialer();
        }
        return instance;
    }

    private PhoneDialer() {
    }

    public void call(FragmentManager fragmentManager, String number) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ConfirmDialog.ARG_NUMBER, number);
        dialog.setArguments(args);
        // TAG is the fragment tag, so the dialog can be found in the FragmentManager by it.
        dialog.show(fragmentManager, TAG);
    }

    /**
     * The confirm dialog. Public with a no-arg constructor so Android can recreate it.
     */
    public static class ConfirmDialog extends DialogFragment {

        static final String ARG_NUMBER = "number";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read from the arguments, so the number survives recreation.
            final String number = requireArguments().getString(ARG_NUMBER);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(number)
                    .setPositiveButton(R.string.dialer_call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL only fills in the dialer and places no call, so it needs
                            // no call permission. fromParts escapes the number into a tel: URI.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
                        }
                    })
                    .setNegativeButton(R.string.dialer_cancel, null)
                    .create();
        }
    }
}
