/*
 * Tab page whose title shows one of three fixed strings, starting on page 0.
 */
package com.galdetia.doraemon.fragment.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.fragment.BaseFragment;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * INTRODUCTION tab: page 0 teachers, 1 class schedule, 2 brand introduction.
 */
public class IntroductionFragment extends BaseFragment {

    /**
     * Indexed by page number, so valid pages are 0 to 2.
     */
    private static final int[] PAGE_TITLES = {R.string.intro_teachers, R.string.intro_schedule, R.string.intro_brand};

    private TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_page, container, false);
        titleText = view.findViewById(R.id.tab_page_title);
        showPage(0);
        return view;
    }

    /**
     * Must run after onCreateView, since titleText is null before. A page outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void showPage(int page) {
        titleText.setText(PAGE_TITLES[page]);
    }
}
