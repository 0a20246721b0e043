/*
 * Two-page tab whose detail line shows the stored user email. A static Handler lets other code ask
 * the current instance to reload that value by sending message -1.
 */
package com.galdetia.doraemon.fragment.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * MY tab: page 0 tickets, 1 records. Message -1 on the static handler refreshes it with the stored
 * member data.
 */
public class MemberFragment extends BaseFragment {

    private static final int[] PAGE_TITLES = {R.string.member_tickets, R.string.member_records};

    /**
     * Static and replaced on each onCreate, so messages reach only the latest created instance.
     */
    public static Handler handler;

    private TextView titleText;
    private TextView detailText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so refresh touches views on the UI thread whatever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored.
                if (msg.what == -1) {
                    refresh();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_page, container, false);
        titleText = view.findViewById(R.id.tab_page_title);
        detailText = view.findViewById(R.id.tab_page_detail);
        showPage(0);
        // Filled on view creation so the page does not wait for a message.
        refresh();
        return view;
    }

    /**
     * Valid pages are 0 and 1; it needs titleText from onCreateView.
     */
    public void showPage(int page) {
        titleText.setText(PAGE_TITLES[page]);
    }

    private void refresh() {
        // A message that arrives before the view exists is silently dropped.
        if (detailText != null) {
            detailText.setText(PreferenceUtil.get(getContext(), "user_email", "string"));
        }
    }
}
