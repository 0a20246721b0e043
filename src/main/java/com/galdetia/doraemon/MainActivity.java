/*
 * Seeds theme preferences from a raw JSON resource on first start, then reads the stored theme id
 * into ThemeSettings before inflating the layout. The three tab fragments are added once to the
 * same container and switched by hiding and showing, so each keeps its views and state between
 * switches. After layout, the tab bar's measured height goes into ThemeSettings and a broadcast
 * tells the home tab to re-measure. The other public methods open ScreenFragment dialogs over the
 * tabs or toggle the loading overlay.
 */
package com.galdetia.doraemon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.coursehome.CourseHomeFragment;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.fragment.ScreenFragment;
import com.galdetia.doraemon.fragment.entryinfo.EntryInfoFragment;
import com.galdetia.doraemon.fragment.introduction.IntroductionFragment;
import com.galdetia.doraemon.fragment.member.MemberFragment;
import com.galdetia.doraemon.util.CacheUtil;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.repaas.fitness.ninethfitfitness.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Launcher activity: stores what a first start needs, then holds the three tabs (home,
 * introduction, member) under a bottom tab bar and opens the screens the home tab asks for.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Selects which fragment switchTab shows; only INTRODUCTION and MY take the page argument.
     */
    public enum Tab {
        HOME, INTRODUCTION, MY
    }

    /**
     * Replaced by getApplicationContext on every onCreate; null until the first one runs.
     */
    public static Context appContext;

    private CourseHomeFragment homeFragment;
    private IntroductionFragment introductionFragment;
    private MemberFragment memberFragment;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Guarded so recreating the activity does not initialise Fresco twice; it must run before
        // setContentView, because Fresco views cannot be inflated before initialisation.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(appContext);
        }
        // Must come before the next line: Integer.valueOf throws NumberFormatException on a null
        // string, so the theme id has to be stored first.
        storeFirstStartTheme();
        // The home tab's layout family follows the stored theme.
        ThemeSettings.layoutType = Integer.valueOf(PreferenceUtil.get(this, "THEME_themeId", "integer"));

        setContentView(R.layout.activity_main);
        loadingView = findViewById(R.id.main_loading);
        homeFragment = new CourseHomeFragment();
        introductionFragment = new IntroductionFragment();
        memberFragment = new MemberFragment();
        // commitNow makes the fragments exist at once, so a tab click can never reach switchTab
        // before they are attached.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, homeFragment)
                .add(R.id.main_content, introductionFragment)
                .add(R.id.main_content, memberFragment)
                .hide(introductionFragment)
                .hide(memberFragment)
                .commitNow();

        // HOME has no pages, so its 0 is ignored; the other tabs open on page 0.
        findViewById(R.id.tab_home).setOnClickListener(v -> switchTab(Tab.HOME, 0));
        findViewById(R.id.tab_introduction).setOnClickListener(v -> switchTab(Tab.INTRODUCTION, 0));
        findViewById(R.id.tab_my).setOnClickListener(v -> switchTab(Tab.MY, 0));

        final View tabBar = findViewById(R.id.main_tab_bar);
        // Posted so it runs after the first layout pass; read directly in onCreate, getHeight
        // would still be 0.
        tabBar.post(() -> {
            ThemeSettings.tabBarHeight = tabBar.getHeight();
            sendBroadcast(new Intent(CourseHomeFragment.ACTION_UPDATE_PAGE_HEIGHT_HOME));
        });
    }

    /**
     * On the first start, the theme shipped in res/raw is cached as THEME_DATA and its id and base
     * background colours are stored.
     */
    private void storeFirstStartTheme() {
        // A stored theme id marks a start that has already happened, so a theme stored later is
        // never overwritten by the shipped one.
        if (PreferenceUtil.get(this, "THEME_themeId", "integer") != null) {
            return;
        }
        InputStream input = getResources().openRawResource(R.raw.theme_default);
        // The "\\A" delimiter matches only at the start of input, so next returns the whole stream
        // as one token; an empty resource makes next throw NoSuchElementException.
        String json = new Scanner(input, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        ThemeInfoResponse theme = new Gson().fromJson(json, ThemeInfoResponse.class);
        // The full JSON is cached; only the id and the two colours are also split out into
        // preferences.
        CacheUtil.write(this, "THEME_DATA", json);
        // Stored as text tagged "integer" and read back with Integer.valueOf in onCreate.
        PreferenceUtil.put(this, "THEME_themeId", String.valueOf(theme.getThemeId()), "integer");
        PreferenceUtil.put(this, "THEME_baseBackgroundColor1", theme.getBaseBackgroundColor1(), "string");
        PreferenceUtil.put(this, "THEME_baseBackgroundColor2", theme.getBaseBackgroundColor2(), "string");
    }

    public void switchTab(Tab tab, int page) {
        // Any tab that is not INTRODUCTION or MY, that is HOME, maps to the home fragment.
        Fragment shown = (tab == Tab.INTRODUCTION) ? introductionFragment : (tab == Tab.MY) ? memberFragment : homeFragment;
        // Hiding all three before showing one leaves exactly one visible whatever was shown
        // before; commitNow makes it visible before showPage runs.
        getSupportFragmentManager().beginTransaction()
                .hide(homeFragment)
                .hide(introductionFragment)
                .hide(memberFragment)
                .show(shown)
                .commitNow();
        if (tab == Tab.INTRODUCTION) {
            introductionFragment.showPage(page);
        } else if (tab == Tab.MY) {
            memberFragment.showPage(page);
        }
    }

    public void showEntryInfo() {
        // A new dialog on each call, under EntryInfoFragment's own tag.
        new EntryInfoFragment().show(getSupportFragmentManager(), EntryInfoFragment.TAG);
    }

    /**
     * The admission notice; confirming it stores today's key and asks the home tab for the pass
     * cards.
     */
    public void showEntryNotice() {
        ScreenFragment screen = ScreenFragment.newInstance(PreferenceUtil.get(this, "storeNotice_Title", "string"),
                PreferenceUtil.get(this, "storeNotice_Content", "string"));
        screen.setAction(getString(R.string.main_confirm), () -> {
            PreferenceUtil.put(this, "EntryNoticeConfirmDate", CourseHomeFragment.currentMinuteKey(), "string");
            sendBroadcast(new Intent(CourseHomeFragment.ACTION_PASS_CARD_INFOS));
        });
        screen.show(getSupportFragmentManager(), "EntryNotice");
    }

    public void showPassCards(String title, int mode, ArrayList<PassCardAdapter.PassCard> cards, Boolean cancelable) {
        // title must not be null, since isEmpty is called on it; an empty title falls back to the
        // generic pass-card heading. mode is not read here.
        ScreenFragment screen = ScreenFragment.newInstance(title.isEmpty() ? getString(R.string.main_pass_cards) : title, null);
        screen.setAdapter(new PassCardAdapter(cards));
        // Unboxed here, so a null cancelable throws NullPointerException.
        screen.setCancelable(cancelable);
        screen.show(getSupportFragmentManager(), "PassCards");
    }

    public void showNoPassCard() {
        showScreen(getString(R.string.main_pass_cards), getString(R.string.main_no_pass_card));
    }

    public void showGiftBox() {
        showScreen(getString(R.string.main_gift_box), null);
    }

    public void showMessageCenter() {
        showScreen(getString(R.string.main_message_center), null);
    }

    public void showSearch() {
        showScreen(getString(R.string.main_search), null);
    }

    public void showCourseInfo() {
        showScreen(getString(R.string.main_course_info), null);
    }

    /**
     * The order id becomes the dialog's body text.
     */
    public void showBookingDetail(String orderId) {
        showScreen(getString(R.string.main_booking_detail), orderId);
    }

    private void showScreen(String title, String text) {
        // The title doubles as the fragment tag, so every dialog of one screen gets the same tag.
        ScreenFragment.newInstance(title, text).show(getSupportFragmentManager(), title);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
