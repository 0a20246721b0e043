/*
 * Two-tab full-screen dialog driven by values the home tab stores through PreferenceUtil. The
 * notice tab reads a stored title and content once. The stores tab builds one row per entry of
 * parallel stored lists and rebuilds whenever the refresh broadcast arrives while the dialog is
 * started. Tapping a row writes the new focus to preferences, broadcasts to the home tab and
 * redraws. The static showing flag lets other code tell whether an instance is between onStart and
 * onStop.
 */
package com.galdetia.doraemon.fragment.entryinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.galdetia.doraemon.coursehome.CourseHomeFragment;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.repaas.fitness.ninethfitfitness.R;

import java.util.ArrayList;

/**
 * Entry information: the admission notice (tab 2) and the stores' occupancy (tab 1), chosen by
 * the stored EntryInfotab; a negative value shows that tab alone. Tapping a store makes it the
 * focus store of the home tab.
 */
public class EntryInfoFragment extends DialogFragment {

    public static final String TAG = "EntryInfoFragment";

    /**
     * Static, so it is shared by all instances: true from onStart to onStop.
     */
    private static boolean showing;

    private TextView noticeTab;
    private TextView storesTab;
    private View noticeLayout;
    private View storesLayout;
    private LinearLayout storeList;
    private TextView updatedText;

    /**
     * Rebuilds the store rows from preferences whenever the home tab broadcasts that occupancy
     * data changed.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showStores();
        }
    };

    public static boolean isShowing() {
        return showing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_info, container, false);
        noticeTab = view.findViewById(R.id.entry_tab_notice);
        storesTab = view.findViewById(R.id.entry_tab_stores);
        noticeLayout = view.findViewById(R.id.entry_notice_layout);
        storesLayout = view.findViewById(R.id.entry_stores_layout);
        storeList = view.findViewById(R.id.entry_store_list);
        updatedText = view.findViewById(R.id.entry_updated);
        view.findViewById(R.id.entry_close).setOnClickListener(v -> dismiss());
        noticeTab.setOnClickListener(v -> selectTab(2));
        storesTab.setOnClickListener(v -> selectTab(1));

        ((TextView) view.findViewById(R.id.entry_notice_title)).setText(PreferenceUtil.get(getContext(), "storeNotice_Title", "string"));
        ((TextView) view.findViewById(R.id.entry_notice_content)).setText(PreferenceUtil.get(getContext(), "storeNotice_Content", "string"));
        // Rows are built before a tab is chosen, so switching tabs needs no reload.
        showStores();

        // A missing value means 1. A non-numeric one makes parseInt throw NumberFormatException.
        String tab = PreferenceUtil.get(getContext(), "EntryInfotab", "string");
        int selected = (tab == null) ? 1 : Integer.parseInt(tab);
        // Examples: "-1" hides the notice tab and selects stores; "-2" hides the stores tab and
        // selects notice; "2" shows both with notice selected.
        noticeTab.setVisibility(selected == -1 ? View.GONE : View.VISIBLE);
        storesTab.setVisibility(selected == -2 ? View.GONE : View.VISIBLE);
        selectTab(Math.abs(selected));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        showing = true;
        // Registered in onStart and unregistered in onStop so the pair always matches.
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        ContextCompat.registerReceiver(requireContext(), refreshReceiver,
                new IntentFilter(CourseHomeFragment.ACTION_REFRESH_POPULATION_DATA), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        showing = false;
        requireContext().unregisterReceiver(refreshReceiver);
    }

    /**
     * Only 2 shows the notice; every other value, including 0, shows the stores.
     */
    private void selectTab(int tab) {
        noticeLayout.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        storesLayout.setVisibility(tab == 2 ? View.GONE : View.VISIBLE);
        noticeTab.setSelected(tab == 2);
        storesTab.setSelected(tab != 2);
    }

    /**
     * One row a store from the lists the home tab stored; the count turns red or orange at the
     * store's thresholds, and -1 switches a threshold off.
     */
    private void showStores() {
        // The seven lists are parallel, so index i in each describes the same store. The loop runs
        // ids.size() times, so every other list must be at least that long.
        final ArrayList<String> ids = PreferenceUtil.getList(getContext(), "listStoreId");
        ArrayList<String> names = PreferenceUtil.getList(getContext(), "listStoreName");
        ArrayList<String> totals = PreferenceUtil.getList(getContext(), "listTotal");
        ArrayList<String> limits = PreferenceUtil.getList(getContext(), "listCapacityLimit");
        ArrayList<String> oranges = PreferenceUtil.getList(getContext(), "listOrangeThreshold");
        ArrayList<String> reds = PreferenceUtil.getList(getContext(), "listRedThreshold");
        ArrayList<String> focus = PreferenceUtil.getList(getContext(), "listFocus");

        storeList.removeAllViews();
        for (int i = 0; i < ids.size(); i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_entry_store, storeList, false);
            TextView name = row.findViewById(R.id.entry_store_name);
            TextView count = row.findViewById(R.id.entry_store_count);
            name.setText(names.get(i));
            // The name is selected only for the store whose focus entry is "1".
            name.setSelected("1".equals(focus.get(i)));
            // Total and thresholds are stored as strings; a non-number throws while the row is
            // built.
            int total = Integer.parseInt(totals.get(i));
            int red = Integer.parseInt(reds.get(i));
            int orange = Integer.parseInt(oranges.get(i));
            // Shows, for example, "12 / 30". The limit is shown as stored, without parsing.
            count.setText(total + " / " + limits.get(i));
            int color = R.color.color_textView_content;
            // Red is tested first, so with orange 20 and red 25 a total of 25 is red, 22 is orange
            // and 19 keeps the normal colour.
            if (total >= red && red != -1) {
                color = R.color.color_FFFF0000;
            } else if (total >= orange && orange != -1) {
                color = R.color.color_FFFF9100;
            }
            count.setTextColor(getResources().getColor(color));
            // Captured as a final copy for the click lambda.
            final int index = i;
            row.setOnClickListener(v -> focusStore(ids, index));
            storeList.addView(row);
        }
        // Formats the stored update time into the entry_info_updated string.
        updatedText.setText(getString(R.string.entry_info_updated, PreferenceUtil.get(getContext(), "latestUpdateTime", "string")));
    }

    /**
     * Builds a new focus list with "1" only at the tapped index: with three stores and index 1 it
     * is ["0","1","0"].
     */
    private void focusStore(ArrayList<String> ids, int index) {
        ArrayList<String> focus = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            focus.add(i == index ? "1" : "0");
        }
        // The chosen store's id is stored separately from the list so the home tab can read it
        // directly.
        PreferenceUtil.put(getContext(), "store_focusID", ids.get(index), "string");
        PreferenceUtil.putList(getContext(), "listFocus", focus);
        // Tells the home tab to refresh its occupancy view for the new focus store.
        requireContext().sendBroadcast(new Intent(CourseHomeFragment.ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA));
        // Redraws at once so the selected name changes without waiting for a broadcast.
        showStores();
    }
}
