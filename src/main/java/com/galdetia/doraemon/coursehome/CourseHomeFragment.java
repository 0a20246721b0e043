/*
 * Builds and refreshes the home tab, with one of four layouts picked in onCreateView from the
 * stored theme id, with views bound per layout and with clicks routed through the host
 * MainActivity. Posting message -1 to mainHandler starts the load: separate Retrofit calls fetch
 * base settings, home data, banner slides, store occupancy and the push id, and each callback
 * fills an adapter or toggles visibility once it checks that the view still exists. The occupancy
 * path runs fetchPopulation, saveStoreList, fetchStoreNotice and refreshPopulationView, and for
 * layout types 1 to 3 also updateFunctionZones; a Timer repeats fetchPopulation every
 * refreshIntervalMs. The code shares state through ThemeSettings statics, preference keys and the
 * cached THEME_DATA JSON, and the two click listeners read the populationState that
 * refreshPopulationView computes. onResume registers the broadcast receiver, the poll timer and
 * the error observer, and onDestroyView removes all three.
 */
package com.galdetia.doraemon.coursehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.ui.custombutton.CustomPageAdapter;
import com.galdetia.doraemon.ui.custombutton.GridCustomButtonAdapter;
import com.galdetia.doraemon.ui.custombutton.RecyclerCustomButtonAdapter;
import com.galdetia.doraemon.adapter.home.AdAdapter;
import com.galdetia.doraemon.adapter.home.BookingAdapter;
import com.galdetia.doraemon.adapter.home.CustomShortcutAdapter;
import com.galdetia.doraemon.adapter.home.HomeShortcut;
import com.galdetia.doraemon.adapter.home.ShortcutAdapter;
import com.galdetia.doraemon.adapter.home.banner.BannerAdapter;
import com.galdetia.doraemon.adapter.home.banner.BannerItem;
import com.galdetia.doraemon.adapter.home.banner.IndicatorAdapter;
import com.galdetia.doraemon.adapter.listener.OnItemScrollListener;
import com.galdetia.doraemon.api.ApiObservable;
import com.galdetia.doraemon.api.ApiObserver;
import com.galdetia.doraemon.api.client.ApiClient;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.ApiErrorEvent;
import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.data.BaseResponse;
import com.galdetia.doraemon.data.request.PnIdRequest;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.course.BaseSettingResponse;
import com.galdetia.doraemon.data.response.course.HomeResponse;
import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.my.PassCardInfoResponse;
import com.galdetia.doraemon.data.response.my.PassCardList;
import com.galdetia.doraemon.data.response.population.StoreNotice;
import com.galdetia.doraemon.data.response.population.StorePopulation;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.fragment.cover.dialog.CoverRemindDialog;
import com.galdetia.doraemon.fragment.entryinfo.EntryInfoFragment;
import com.galdetia.doraemon.fragment.member.MemberFragment;
import com.galdetia.doraemon.fragment.web.WebViewFragment;
import com.galdetia.doraemon.helper.dialer.PhoneDialer;
import com.galdetia.doraemon.helper.push.PushTokenManager;
import com.galdetia.doraemon.helper.tracking.TrackingEvent;
import com.galdetia.doraemon.helper.tracking.TrackingManager;
import com.galdetia.doraemon.util.CacheUtil;
import com.galdetia.doraemon.util.DateUtil;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.PopupActionHandler;
import com.galdetia.doraemon.util.PopupCallback;
import com.galdetia.doraemon.util.PopupDialog;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.galdetia.doraemon.util.ShapeUtil;
import com.galdetia.doraemon.util.SocialLinkOpener;
import com.galdetia.doraemon.util.ViewUtil;
import com.galdetia.doraemon.view.PopupView;
import com.repaas.fitness.ninethfitfitness.R;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首頁 tab
 */
public class CourseHomeFragment extends BaseFragment {

    /**
     * Static handler on the main looper, replaced by each onCreate. Code in this class posts -1
     * (full reload, from the error observer and the swipe gesture) and 1001 (logo ready, from the
     * download thread). The switch in onCreate also handles 100, 200, 201, 202 and 301, so any
     * code that holds this static can post those. Its messages act on the views of the fragment
     * instance that created it last.
     */
    public static Handler mainHandler;
    /**
     * Read only by isEntryNoticeConfirmed. When it is false, a stored confirm key counts for the
     * whole calendar day. When it is true, the key must also match the current minute, so a
     * confirmation lapses within the minute.
     */
    public static boolean includeMinute;
    /**
     * Broadcast actions. The receiver built in registerRefreshReceiver listens for all of them
     * except ACTION_REFRESH_POPULATION_DATA, which fetchPopulation sends while EntryInfoFragment
     * is showing. Only receivers in this app get the five that registerRefreshReceiver handles,
     * because it registers with RECEIVER_NOT_EXPORTED.
     */
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String ACTION_REFRESH_POPULATION_DATA = "newpos.starwars.actRefreshPopulationData";
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA = "newpos.starwars.actRefreshMainPagePopulationData";
    public static String ACTION_UPDATE_PAGE_HEIGHT_HOME = "newpos.starwars.actUpdatePageHeight_Home";
    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";
    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";
    /**
     * Static so that the download thread in loadBitmapFromUrl can store the decoded logo without a
     * reference to a fragment. showLogo reads it on the main thread after message 1001. It is null
     * when the stream could not be decoded.
     */
    private static Bitmap logoBitmap;

    /**
     * The context passed to onAttach. registerRefreshReceiver and unregisterReceiver both use this
     * same object, because a receiver can only be unregistered from the context it was registered
     * on.
     */
    private Context context;
    /**
     * Serves as both the first delay and the period in scheduleRefreshTimer. The first poll from
     * the timer therefore comes 180000 ms after startPopulationTimer; the first poll of each load
     * comes from message -1.
     */
    private int refreshIntervalMs = 180000;  // 讀取容留資訊間隔, 3分鐘
    /**
     * Null whenever polling is stopped. A fresh Timer is built on each start, because a
     * java.util.Timer cannot schedule tasks again once it has been cancelled.
     */
    private Timer refreshTimer;
    /**
     * Guards startPopulationTimer. That method runs after every occupancy response and on every
     * onResume, so without this flag each call would add one more Timer thread.
     */
    private boolean timerRunning = false;
    private BroadcastReceiver refreshReceiver;
    /**
     * A spacer at the bottom of the layout. Themes 1 and 2 set its height to
     * ThemeSettings.tabBarHeight in onCreateView, and layout types 1 to 3 set it again when
     * ACTION_UPDATE_PAGE_HEIGHT_HOME arrives, so content can scroll clear of the tab bar.
     */
    private LinearLayout tabSpaceLayout;
    /**
     * Built only in the default-theme branch of onCreateView. It opens the email, Facebook,
     * YouTube, Instagram and LINE link types for both custom shortcuts and ads.
     */
    SocialLinkOpener contactHelper;
    /**
     * The avatar, giftIcon and messageIcon are bound only in the default theme. They stay null for
     * themes 1 to 3, which is why every callback that touches them checks for null first.
     */
    private SimpleDraweeView memberAvatar;
    ImageView giftIcon;
    private ImageView messageIcon;
    /**
     * The shortcut bar and the info bar fields (shortcutInfoLayout, recentCounterText and the
     * three shortcut texts) exist only in the default layout. updateShortcutMode switches the bar
     * between its logged-in and guest modes.
     */
    private ShortcutAdapter shortcutAdapter;
    private RecyclerView shortcutRecycler;
    private ViewGroup shortcutInfoLayout;
    private TextView recentCounterText;
    private TextView teacherShortcutText;
    private TextView classShortcutText;
    private TextView storeShortcutText;
    private CustomShortcutAdapter customShortcutAdapter;
    private RecyclerView customShortcutRecycler;
    ImageView logoImage;
    LinearLayout brandNameLayout;
    TextView brandNameText;
    LinearLayout titleLayout;
    private TextView bannerTitleText;
    private RecyclerView bannerRecycler;
    private BannerAdapter bannerAdapter;
    /**
     * One GridView per page of custom buttons. It is rebuilt by applyCustomButtons and handed to
     * CustomPageAdapter when there is more than one page.
     */
    private List<View> customButtonViews;
    private RecyclerView bannerStepRecycler;
    private IndicatorAdapter bannerIndicatorAdapter;
    private int customButtonPosition;
    /**
     * Number of recent bookings from the last successful home response. fetchHomeData sets it
     * before it calls applyBookingTheme, which uses it to choose between the see-all link and the
     * no-order text. onCreateView resets it to 0.
     */
    private int bookingCount;
    private TextView bookingTitleText;
    private TextView seeAllText;
    private RecyclerView recentRecycler;
    private BookingAdapter bookingAdapter;
    private ConstraintLayout bookingLayout;
    private TextView noOrderText;
    private TextView adsTitleText;
    private AdAdapter adsAdapter;
    private RecyclerView adsRecycler;
    private LinearLayout populationLayout;
    private LinearLayout populationType1Layout;
    private LinearLayout populationType2Layout;
    private TextView storeNameText;
    private TextView countNowText;
    private TextView countTotalText;
    private LinearLayout populationType3Layout;
    private LinearLayout entryInfoLayout;
    private TextView entryInfoLabel;
    private TextView entryInfoButtonText;
    private TextView entryInfoDetailText;
    private LinearLayout activeDaysLayout;
    private LinearLayout functionZoneLayout;
    private LinearLayout entryNumLayout;
    private TextView counterNowText;
    private TextView slashText;
    private TextView counterTotalText;
    private TextView activeDaysNumText;
    private ImageView newsRecvIcon;
    private TextView counterText;
    private TextView peopleText;
    private LinearLayout checkAllLayout;
    private ImageView checkAllIcon;
    private LinearLayout teacher1Layout;
    private ImageView teacher1Icon;
    private LinearLayout brandLayout;
    private ImageView brandIcon;
    private LinearLayout entryInfoItemLayout;
    private ImageView entryInfoIcon;
    private LinearLayout teacher2Layout;
    private ImageView teacher2Icon;
    private LinearLayout entryLayout;
    private ImageView entryIcon;
    private ImageView searchNewsIcon;
    private ImageView searchIcon;
    private ImageView activeDaysIcon;
    private ImageView newsIcon;
    private ViewGroup functionsLayout;
    private TextView teacher1Text;
    private TextView brandIntroText;
    private TextView checkAllText;
    private TextView entryInfoText;
    private TextView teacher2Text;
    private TextView entryText;
    private TextView entryNumText;
    private ImageView zoneActiveDaysIcon;
    private TextView zoneActiveDaysText;
    private TextView dayText;
    FrameLayout searchFrame;
    FrameLayout newsFrame;
    ImageView strokeLeftIcon;
    ImageView strokeRightIcon;
    private ImageView searchItemIcon;
    private TextView searchItemText;
    private TextView newsItemText;
    private ImageView noticeIcon;
    private RecyclerView customButtonRecycler;
    private RecyclerCustomButtonAdapter customButtonAdapter;
    /**
     * Copy of the theme's custom buttons built by applyCustomButtons. customButtonAdapter is
     * constructed with this field before it is filled, and it gets the list later through
     * setButtons.
     */
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private ViewPager customButtonPager;
    private View customButtonBackground;
    /**
     * Page count for paged custom buttons at 8 per page, computed in applyCustomButtons. For
     * example, 9 buttons give 2 pages.
     */
    private int customPageCount = 0;
    /**
     * Control style from the cached theme. Value 0 pages the buttons with a ViewPager when they
     * fill more than one page; any other value shows them all in one recycler.
     */
    private int customButtonCtrlStyle = 0;
    private RecyclerView customPagerRecycler;
    private IndicatorAdapter pagerIndicatorAdapter;
    private View backgroundView;
    /**
     * Weights for the three occupancy panels in the default layout. Each panel has width 0 and
     * shares the row by weight, so wide (9) fills the row alone, medium (7.5) leaves room for the
     * entry-info button beside it, and zero (0.0) collapses a panel.
     */
    private LinearLayout.LayoutParams wideLayoutParams;
    private LinearLayout.LayoutParams mediumLayoutParams;
    private LinearLayout.LayoutParams zeroLayoutParams;
    /**
     * Cards from the last showPassCards call, passed to MainActivity.showPassCards.
     */
    private ArrayList<PassCardAdapter.PassCard> passCards = new ArrayList<>();
    private View rootView;
    /**
     * Occupancy case from refreshPopulationView. 0: no store listed and admission notice off; 1:
     * no store and notice on; 2 and 3: single-store mode with notice on or off; 4 and 5:
     * multi-store mode with no store chosen, notice on or off; 6 and 7: multi-store mode with a
     * chosen store, notice on or off. The click listeners and updateFunctionZones branch on it.
     */
    private int populationState;
    /**
     * Parallel lists kept by saveStoreList: index i in every list describes the same store. The
     * values are strings because PreferenceUtil.putList stores them that way, and
     * refreshPopulationView converts them back with Integer.valueOf.
     */
    private ArrayList<String> storeIds = new ArrayList<>();
    private ArrayList<String> storeNames = new ArrayList<>();
    private ArrayList<String> capacityEnabledList = new ArrayList<>();
    private ArrayList<String> totalList = new ArrayList<>();
    private ArrayList<String> capacityLimitList = new ArrayList<>();
    private ArrayList<String> redThresholdList = new ArrayList<>();
    private ArrayList<String> orangeThresholdList = new ArrayList<>();
    /**
     * "1" at the index of the store whose id matches the stored store_focusID, "0" elsewhere. The
     * receiver reloads it from the "listFocus" preference before it redraws.
     */
    private ArrayList<String> focusFlags = new ArrayList<>();
    /**
     * Read from the "THEME_themeId" preference in onCreateView. It selects fragment_home1, 2, 3 or
     * the default layout and the views that get bound. Other branches test
     * ThemeSettings.layoutType instead, so both values must agree for the bound views to exist.
     */
    private int themeId;
    private int baseBackgroundColor1;
    private int baseBackgroundColor2;

    /**
     * Registered on the ApiObservable singleton in onResume and removed in onDestroyView. An error
     * event with code 500 posts -1, which reloads every section of the tab.
     */
    private ApiObserver dataObserver = new ApiObserver() {
        @Override
        public void update(Observable observable, Object observerData) {
            super.update(observable, observerData);

            // Every notification is expected to carry an ApiErrorEvent. Any other object makes
            // this cast throw ClassCastException.
            ApiErrorEvent errorEvent = (ApiErrorEvent) observerData;
            Log.i("FragmentCourseHome", "errorEvent---->>" + errorEvent.getCode());

            if (errorEvent.getCode() == 500) {
                mainHandler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Handles taps on views of the default layout and on its occupancy panels. Every branch casts
     * the host activity to MainActivity. Before showEntryInfo opens the entry-info screen, the
     * branches write "EntryInfotab" so that screen can read which view to open.
     */
    private View.OnClickListener functionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The avatar opens the MY tab at index 0. The see-all link further down opens the
                // same tab at index 1.
                case R.id.imageView_member: // 會員功能
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.MY, 0);
                    break;
                case R.id.img_gift_box: // 禮物盒
                    TrackingManager.getInstance().getTracker().track(TrackingEvent.CourseMain_GiftBoxBtn);
                    ((MainActivity) getActivity()).showGiftBox();
                    break;
                case R.id.img_message_center: // 訊息中心
                    TrackingManager.getInstance().getTracker().track(TrackingEvent.NotificationCenter_Btn);
                    ((MainActivity) getActivity()).showMessageCenter();
                    break;
                case R.id.layout_search: // 關鍵字搜尋
                    ((MainActivity) getActivity()).showSearch();
                    break;
                // The entry-info button beside a panel is visible only in states 2, 4 and 6, and
                // it always stores "2".
                case R.id.llPopulation_Entryinfo:
                    PreferenceUtil.put(context, "EntryInfotab", "2", "string");
                    ((MainActivity) getActivity()).showEntryInfo();
                    break;
                // The type-1 panel is laid out with a nonzero weight only in state 1, so its tap
                // stores "-2".
                case R.id.llPopulation_Type1:
                    PreferenceUtil.put(context, "EntryInfotab", "-2", "string");
                    ((MainActivity) getActivity()).showEntryInfo();
                    break;
                // The type-2 panel shows counts for states 2, 3, 6 and 7. States 3 and 7 (notice
                // off) store "-1", and states 2 and 6 store "1".
                case R.id.llPopulation_Type2:
                    if (populationState != 3 && populationState != 7) {
                        PreferenceUtil.put(context, "EntryInfotab", "1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    } else {
                        PreferenceUtil.put(context, "EntryInfotab", "-1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    }
                    break;
                // The type-3 panel is used in states 4 and 5. State 5 (notice off) stores "-1",
                // and state 4 stores "1".
                case R.id.llPopulation_Type3:
                    if (populationState == 5) {
                        PreferenceUtil.put(context, "EntryInfotab", "-1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    } else {
                        PreferenceUtil.put(context, "EntryInfotab", "1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    }
                    break;
                case R.id.txt_see_all:
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.MY, 1);
                    break;
                // The three info-bar shortcuts open the INTRODUCTION tab at index 1 (classes), 2
                // (brand) and 0 (teacher). shortcutAdapter reaches these same branches through
                // performClick.
                case R.id.txt_shortcut_class: // 最新資訊-課程表
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.INTRODUCTION, 1);
                    break;
                case R.id.txt_shortcut_store: // 最新資訊-品牌簡介
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.INTRODUCTION, 2);
                    break;
                case R.id.txt_shortcut_teacher: // 最新資訊-老師
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.INTRODUCTION, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles taps in the function zone of themes 1 to 3. Each case lists two ids: the
     * LinearLayout item of theme 1 and the TextView or FrameLayout of themes 2 and 3. Only one of
     * the two exists in a given layout.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_news: // 新訊通知
                case R.id.item_news:
                    TrackingManager.getInstance().getTracker().track(TrackingEvent.NotificationCenter_Btn);
                    ((MainActivity) getActivity()).showMessageCenter();
                    break;
                case R.id.img_search: // 關鍵字搜尋
                case R.id.item_search:
                    ((MainActivity) getActivity()).showSearch();
                    break;
                // Check-all appears only in states 4 and 5, and it stores "-1" for state 5 and "1"
                // for state 4.
                case R.id.item_check_all:
                case R.id.txt_check_all:
                    if (populationState == 5) {
                        PreferenceUtil.put(context, "EntryInfotab", "-1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    } else {
                        PreferenceUtil.put(context, "EntryInfotab", "1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    }
                    break;
                // Opens the pass cards. When the admission notice is enabled and has not been
                // confirmed today (per isEntryNoticeConfirmed), the notice is shown first. A
                // missing preference reads as null, and Boolean.valueOf(null) is false, so no
                // stored notice flag means straight to the cards.
                case R.id.item_entry: // 進場
                case R.id.txt_entry:
                    if (Boolean.valueOf(PreferenceUtil.get(getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                        String confirmDate = PreferenceUtil.get(getContext(), "EntryNoticeConfirmDate", "string");
                        if (isEntryNoticeConfirmed(confirmDate)) {
                            fetchPassCardInfo();
                        } else {
                            ((MainActivity) getActivity()).showEntryNotice();
                        }
                    } else {
                        fetchPassCardInfo();
                    }
                    break;
                // State 1 stores "-2" and every other state stores "2", the same values as the
                // panel buttons of the default layout.
                case R.id.item_entry_info: // 進場資訊
                case R.id.txt_entry_info:
                    if (populationState == 1) {
                        PreferenceUtil.put(context, "EntryInfotab", "-2", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    } else {
                        PreferenceUtil.put(context, "EntryInfotab", "2", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    }
                    break;
                // The counter item follows the same rule as the type-2 panel: states 3 and 7 store
                // "-1", the rest store "1".
                case R.id.item_entry_num: // 容留
                    if (populationState != 3 && populationState != 7) {
                        PreferenceUtil.put(context, "EntryInfotab", "1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    } else {
                        PreferenceUtil.put(context, "EntryInfotab", "-1", "string");
                        ((MainActivity) getActivity()).showEntryInfo();
                    }
                    break;
                case R.id.item_intro_brand: // 簡介
                case R.id.txt_intro_brand:
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.INTRODUCTION, 2);
                    break;
                // Both teacher items, in either variant, open the INTRODUCTION tab at index 0. The
                // zone shows teacher1 or teacher2 depending on whether the entry item takes the
                // third slot.
                case R.id.item_intro_teacher1: // 課程表
                case R.id.item_intro_teacher2:
                case R.id.txt_intro_teacher1:
                case R.id.txt_intro_teacher2:
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.INTRODUCTION, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to the PopupDialog that fetchGiftPopupRead opens on failure. onAction expects the
     * popup as a PopupView and the anchor as a TextView whose two tags (tag_first, tag_second) are
     * handed to PopupActionHandler. onDismiss does nothing.
     */
    PopupCallback popupCallback = new PopupCallback() {
        @Override
        public void onAction(Object object, Object anchor) {
            PopupView popupInstance = (PopupView) object;
            TextView anchorView = (TextView) anchor;

            new PopupActionHandler(getContext(), popupInstance, anchorView.getTag(R.id.tag_first), anchorView.getTag(R.id.tag_second));
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Loads base settings. On success it copies the pass-card module flags into ThemeSettings and
     * preferences, sets gift-box visibility, fills the custom shortcuts and, for guests only, the
     * ad slot. The local updateShortcutMode then sets the shortcut bar from login state, on
     * network failure as well.
     */
    private void fetchBaseSettings() {
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).BaseSettingImmediate(ThemeSettings.companyId).enqueue(new Callback<BaseSettingResponse>() {
            // 依登入狀態切換捷徑列
            void updateShortcutMode() {
                // A non-null sessionId means logged in. The bar and info layout exist only in the
                // default layout, so layout types 1 to 3 skip this. Logged in gives MY mode with
                // the info bar shown; a guest gets ABOUT mode with the info bar gone.
                if (PreferenceUtil.get(MainActivity.appContext, "sessionId", "string") != null) {
                    if (ThemeSettings.layoutType != 1 && ThemeSettings.layoutType != 2 && ThemeSettings.layoutType != 3) {
                        shortcutAdapter.setMode(ShortcutAdapter.Shortcut.Mode.MY);
                        shortcutInfoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ThemeSettings.layoutType != 1 && ThemeSettings.layoutType != 2 && ThemeSettings.layoutType != 3) {
                        shortcutAdapter.setMode(ShortcutAdapter.Shortcut.Mode.ABOUT);
                        shortcutInfoLayout.setVisibility(View.GONE);
                    }
                }
            }

            // A network failure leaves modules, links and ads as they were, but the shortcut bar
            // still follows the current login state.
            @Override
            public void onFailure(Call<BaseSettingResponse> call, Throwable t) {
                updateShortcutMode();
            }

            @Override
            public void onResponse(Call<BaseSettingResponse> call, Response<BaseSettingResponse> response) {
                if (getView() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // A successful response is expected to carry a body; each accessor here
                    // dereferences it without a null check.
                    ThemeSettings.hasPassCardModule = response.body().hasPassCardModule();
                    ThemeSettings.hasPassCardTimeModule = response.body().hasPassCardTimeModule();
                    ThemeSettings.hasPassCardCountModule = response.body().hasPassCardCountModule();
                    ThemeSettings.hasPassCardPackageModule = response.body().hasPassCardPackageModule();
                    ThemeSettings.usePassCardQrPassive = response.body().usePassCardQrPassive();
                    // The gift icon and its parent container share one visibility, so a hidden
                    // gift box leaves no empty frame. The icon is null outside the default layout.
                    if (giftIcon != null) {
                        giftIcon.setVisibility((response.body().isGiftBoxHidden()) ? View.GONE : View.VISIBLE);
                        ((View) giftIcon.getParent()).setVisibility(giftIcon.getVisibility());
                    }

                    // Each flag is also saved as a "true"/"false" string, so screens that read
                    // preferences see the same module set as ThemeSettings.
                    PreferenceUtil.put(getContext(), "hasPasscardModule", String.valueOf(ThemeSettings.hasPassCardModule), "string");
                    PreferenceUtil.put(getContext(), "hasPasscardTimeModule", String.valueOf(ThemeSettings.hasPassCardTimeModule), "string");
                    PreferenceUtil.put(getContext(), "hasPasscardCountModule", String.valueOf(ThemeSettings.hasPassCardCountModule), "string");
                    PreferenceUtil.put(getContext(), "hasPasscardPackageModule", String.valueOf(ThemeSettings.hasPassCardPackageModule), "string");
                    PreferenceUtil.put(getContext(), "usePasscardQRPassive", String.valueOf(ThemeSettings.usePassCardQrPassive), "string");

                    // For a logged-in user, -1 is posted to MemberFragment's static handler once
                    // the module flags above are in place.
                    if (PreferenceUtil.get(getContext(), "sessionId", "string") != null) {
                        MemberFragment.handler.sendEmptyMessage(-1);
                    }

                    // 客製化按鈕欄
                    ArrayList<CustomShortcutAdapter.CustomShortcut> customShortcuts = new ArrayList<>();
                    // Each server link becomes a CustomShortcut. A type string that matches no
                    // enum constant makes valueOf throw, and the catch maps it to non. Such a
                    // shortcut still shows, but its tap falls to the default case of the click
                    // handler and does nothing.
                    for (BaseSettingResponse.CustomLink link : response.body().getCustomLinks()) {
                        CustomShortcutAdapter.CustomShortcut.Type type;
                        try {
                            type = CustomShortcutAdapter.CustomShortcut.Type.valueOf(link.getType());
                        } catch (Exception e) {
                            type = CustomShortcutAdapter.CustomShortcut.Type.non;
                        }

                        CustomShortcutAdapter.CustomShortcut customShortcut = new CustomShortcutAdapter.CustomShortcut(type);
                        customShortcut.setTitle(link.getTitle());
                        customShortcut.setSubtitle(link.getSubtitle());
                        customShortcut.setIcon(link.getIcon());
                        customShortcut.setLink(link.getLink());
                        customShortcut.setColor(link.getColor());

                        customShortcuts.add(customShortcut);
                    }
                    // The adapter and recycler exist only in the default layout. The row is hidden
                    // when the server sends no links.
                    if (ThemeSettings.layoutType != 1 && ThemeSettings.layoutType != 2 && ThemeSettings.layoutType != 3) {
                        customShortcutAdapter.setItems(customShortcuts);
                        customShortcutRecycler.setVisibility((!customShortcuts.isEmpty()) ? View.VISIBLE : View.GONE);
                    }

                    // The ad slot is only for guests. applyAdTheme sets the frame style before the
                    // ad item is handed over, and the slot stays hidden when the ad has no image
                    // URL.
                    if (PreferenceUtil.get(getContext(), "sessionId", "string") == null) {
                        AdAdapter.Ad.Type type;
                        try {
                            type = AdAdapter.Ad.Type.valueOf(response.body().getAdType());
                        } catch (Exception e) {
                            type = AdAdapter.Ad.Type.non;
                        }

                        applyAdTheme();
                        adsAdapter.setAd(new AdAdapter.Ad(type, response.body().getAdTitle(), response.body().getAdImage(), response.body().getAdLink()));
                        adsRecycler.setVisibility(TextUtils.isEmpty(response.body().getAdImage()) ? View.GONE : View.VISIBLE);
                    } else {
                        // Logged-in users see no ads. Layout type 2 also hides the ad title, which
                        // only that layout binds.
                        if (ThemeSettings.layoutType == 2) {
                            adsTitleText.setVisibility(View.GONE);
                        }
                        adsRecycler.setVisibility(View.GONE);
                    }

                    List<HomeShortcut> shortcuts = new ArrayList<>();
                    for (BaseSettingResponse.Shortcut shortcut : response.body().getShortcuts()) {
                        shortcuts.add(new HomeShortcut(shortcut));
                    }
                }

                // Reached after both successful and unsuccessful HTTP responses, but not after an
                // early return for a missing view.
                updateShortcutMode();
            }
        });
    }

    /**
     * 取得店家容留資訊
     */
    private void fetchPopulation() {
        // Polls current occupancy per store. After any HTTP response that comes while the view
        // exists, it continues with fetchStoreNotice, which ends in refreshPopulationView, and
        // then starts the poll timer if it is not running. A network failure ends the chain: no
        // redraw and no timer start from here.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).CheckCurrentPopulation(ThemeSettings.companyId).enqueue(new Callback<ArrayList<StorePopulation>>() {
            @Override
            public void onResponse(Call<ArrayList<StorePopulation>> call, Response<ArrayList<StorePopulation>> response) {
                // An answer that comes after onDestroyView is dropped, here and in the other
                // callbacks: the fragment has no context and the poll timer must stay stopped.
                if (getView() == null) {
                    return;
                }
                // A successful response with stores replaces the parallel lists and their saved
                // copies. An empty or missing list leaves the lists as they were; message -1
                // clears them before it calls here, so a reload with no stores ends with empty
                // lists.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogUtil.info("FragmentCourseHome", response.body().toString());
                    } else if (response.body() == null) {
                        LogUtil.info("FragmentCourseHome", "response.body() == null");
                    } else if (response.body().size() > 0) {
                        saveStoreList(response.body());
                        // A visible entry-info screen is told to reread the stored lists at once
                        // instead of waiting for its own poll.
                        if (EntryInfoFragment.isShowing()) {
                            Intent intent = new Intent(ACTION_REFRESH_POPULATION_DATA);
                            getActivity().sendBroadcast(intent);
                        }
                    } else {
                        LogUtil.info("FragmentCourseHome", "未有store開啟容留功能");
                    }

                    // Stamped after every successful response, even one with no stores, in the
                    // yyyy/MM/dd HH:mm form built by currentTimestamp.
                    PreferenceUtil.put(getContext(), "latestUpdateTime", currentTimestamp(), "string");
                } else {
                    LogUtil.info("FragmentCourseHome", response.message().toString());
                }

                // The notice fetch runs after the lists are saved, and its callback redraws with
                // both sets of data. startPopulationTimer does nothing while a timer is already
                // running, so repeated polls never stack timers.
                fetchStoreNotice();
                startPopulationTimer();
            }

            @Override
            public void onFailure(Call<ArrayList<StorePopulation>> call, Throwable t) {
            }
        });
    }

    /**
     * Loads member data for the home tab: email, avatar, active-day count and recent bookings. It
     * then restyles the booking section and sets which booking views show for a guest or a
     * logged-in user.
     */
    private void fetchHomeData() {
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).HomeAfterLogin(ThemeSettings.companyId).enqueue(new Callback<HomeResponse>() {
            final List<BookingAdapter.Booking> homeItems = new ArrayList<>();

            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                if (getView() == null) {
                    return;
                }
                // The list belongs to this callback object, and each call builds a new callback,
                // so clearing only matters if the same callback answers twice.
                homeItems.clear();
                if (response.isSuccessful()) {
                    // homeStatus is stored in ThemeSettings for other screens, and the email is
                    // kept under "user_email".
                    ThemeSettings.homeStatus = response.body().getHomeStatus();
                    PreferenceUtil.put(context, "user_email", response.body().getEmail(), "string");

                    if (memberAvatar != null) {
                        memberAvatar.setImageURI(response.body().getAvatar().getUrl());
                    }
                    // Themes 1, 2 and 3 use activeDaysNumText, other themes recentCounterText.
                    if (themeId != 1 && themeId != 2 && themeId != 3) {
                        recentCounterText.setText(String.valueOf(response.body().getActiveDays()));
                    } else {
                        activeDaysNumText.setText(String.valueOf(response.body().getActiveDays()));
                        ViewUtil.tintCompoundDrawables(activeDaysNumText, Color.parseColor(ThemeSettings.foregroundColor));
                    }

                    // Each recent booking keeps its order id so a tap can open the booking detail.
                    // bookingCount is set here because applyBookingTheme, called next, reads it.
                    for (HomeResponse.RecentBooking item : response.body().getRecentBookings()) {
                        BookingAdapter.Booking recent = new BookingAdapter.Booking(item.getOrderId());
                        recent.setTitle(item.getTitle());
                        recent.setTime(item.getTime());
                        recent.setSubtitle(item.getSubtitle());
                        homeItems.add(recent);
                    }
                    bookingCount = homeItems.size();
                }
                // applyBookingTheme runs before the icon and items are set because, with no cached
                // theme, it replaces bookingAdapter with a new instance. Setting data first would
                // put it on the adapter that is thrown away.
                applyBookingTheme();
                // The icon is looked up by name, for example layout type 2 gives "t2_nav_course".
                // getIdentifier returns 0 when no such drawable exists.
                int iconId = getResources().getIdentifier("t" + ThemeSettings.layoutType + "_nav_course", "drawable", getContext().getPackageName());
                bookingAdapter.setIcon(iconId);
                bookingAdapter.setItems(homeItems);

                // Logged-in users see the title and list only when they have bookings. Themes 1 to
                // 3 hide see-all with INVISIBLE, which keeps its space, when the only entry has no
                // order id.
                boolean hasSessionId = (PreferenceUtil.get(getContext(), "sessionId", "string") != null);
                if (hasSessionId) {
                    bookingTitleText.setVisibility((!homeItems.isEmpty()) ? View.VISIBLE : View.GONE);
                    recentRecycler.setVisibility((!homeItems.isEmpty()) ? View.VISIBLE : View.GONE);
                    if (themeId == 1 || themeId == 2 || themeId == 3) {
                        // A single entry with a null order id is a placeholder row; tapping it
                        // opens the MY tab at index 1 through the adapter's onItemClick.
                        if (homeItems.size() == 1 && homeItems.get(0).getOrderId() == null) {
                            seeAllText.setVisibility(View.INVISIBLE);
                        } else {
                            seeAllText.setVisibility(View.VISIBLE);
                        }
                    }
                    bookingLayout.setVisibility(View.VISIBLE);
                } else {
                    bookingTitleText.setVisibility(View.GONE);
                    recentRecycler.setVisibility(View.GONE);
                    if (themeId == 0 || themeId == 1 || themeId == 2 || themeId == 3) {
                        seeAllText.setVisibility(View.GONE);
                        noOrderText.setVisibility(View.GONE);
                    }
                    bookingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
            }
        });
    }

    /**
     * 取得拔卡資訊並顯示
     */
    private void fetchPassCardInfo() {
        ((MainActivity) getActivity()).showLoading();

        // Fetches the member's pass cards with the loading overlay showing, which the code above
        // opens and both callbacks close. A usable body is cached and then shown by showPassCards.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).PassCardInfo(ThemeSettings.companyId, ThemeSettings.memberId).enqueue(new Callback<PassCardInfoResponse>() {
            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                LogUtil.debug("FragmentCourseHome", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                if (getView() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogUtil.debug("FragmentCourseHome", response.body().toString());
                    } else {
                        // The body is serialized back to JSON and cached under "passCardInfos"
                        // before it is shown, so the last response can be read from the cache
                        // later.
                        String responseData = new Gson().toJson(response.body());
                        CacheUtil.write(getContext(), "passCardInfos", responseData);
                        showPassCards(response.body());
                    }
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * 取得商家入場注意事項資訊
     */
    private void fetchStoreNotice() {
        // Reads the store's admission notice (enabled flag, title, content) into preferences, then
        // redraws occupancy whatever the HTTP outcome, as long as the view exists.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).CheckStoreNotice(ThemeSettings.companyId).enqueue(new Callback<StoreNotice>() {
            @Override
            public void onResponse(Call<StoreNotice> call, Response<StoreNotice> response) {
                if (getView() == null) {
                    return;
                }
                // Reset to "false" first, so an error response or an empty body leaves the notice
                // disabled instead of keeping an earlier "true".
                PreferenceUtil.put(getContext(), "storeNotice_isAdmissionNoticeEnabled", "false", "boolean");
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogUtil.info("FragmentCourseHome", response.body().toString());
                    } else if (response.body() == null) {
                        LogUtil.info("FragmentCourseHome", "response.body() == null");
                    } else {
                        boolean isAdmissionNoticeEnabled = response.body().isAdmissionNoticeEnabled();
                        String storeNoticeTitle = response.body().getTitle();
                        String storeNoticeContent = response.body().getContent();
                        // The title and content are stored for the screen that showEntryNotice
                        // opens; the enabled flag is read by the entry taps and by
                        // refreshPopulationView.
                        PreferenceUtil.put(getContext(), "storeNotice_isAdmissionNoticeEnabled", String.valueOf(isAdmissionNoticeEnabled), "boolean");
                        PreferenceUtil.put(getContext(), "storeNotice_Title", storeNoticeTitle, "string");
                        PreferenceUtil.put(getContext(), "storeNotice_Content", storeNoticeContent, "string");
                    }
                } else {
                    LogUtil.info("FragmentCourseHome", response.message().toString());
                }

                // Runs after the preferences above are written, so refreshPopulationView sees the
                // new notice flag together with the store lists saved just before this call.
                refreshPopulationView();
            }

            @Override
            public void onFailure(Call<StoreNotice> call, Throwable t) {
            }
        });
    }

    /**
     * 更新使用者推播 ID
     */
    private void updatePnId() {
        // Sends the current push token from PushTokenManager to the server. The result is only
        // logged, and nothing on this screen depends on it.
        String id = PushTokenManager.getInstance().getToken();
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).UserInfoPnId(ThemeSettings.companyId, new PnIdRequest(id)).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LogUtil.debug("FragmentCourseHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogUtil.info("FragmentCourseHome", response.body().toString());
                    } else if (response.body() == null) {
                        LogUtil.info("FragmentCourseHome", "response.body() == null");
                    } else {
                        LogUtil.debug("FragmentCourseHome", "Update PnId Success !! ");
                    }
                } else if (!response.isSuccessful()) {
                    int code = response.code();
                    if (code != 400 && code != 401 && code != 403) {
                        LogUtil.debug("FragmentCourseHome", "onFailure code = " + response.code());
                    } else {
                        LogUtil.debug("FragmentCourseHome", "onFailure code = " + response.code());
                    }
                } else {
                    LogUtil.info("FragmentCourseHome", response.body().toString());
                }
            }
        });
    }

    /**
     * Loads the banner slides. applyBannerTheme styles the banner before the slides are handed to
     * its adapter.
     */
    private void fetchBannerPictures() {
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).BannerPicture(ThemeSettings.companyId).enqueue(new Callback<BannerPictureResponse>() {
            @Override
            public void onFailure(Call<BannerPictureResponse> call, Throwable t) {
                LogUtil.debug("FragmentCourseHome", "onFailure " + t.getMessage());
            }

            @Override
            public void onResponse(Call<BannerPictureResponse> call, Response<BannerPictureResponse> response) {
                if (getView() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogUtil.debug("FragmentCourseHome", response.body().toString());
                    } else if (response.errorBody() == null) {
                        applyBannerTheme();
                        ArrayList<BannerItem> bannerPictures = new ArrayList<>();
                        for (BannerPictureResponse.SlideshowBean bean : response.body().getSlideshow()) {
                            BannerItem item = new BannerItem();
                            item.setImageUrl(bean.getPhoto().getUrl());
                            item.setThumbnailUrl(bean.getPhoto().getThumbnailUrl());
                            item.setLinkUrl(bean.getLinkURL());
                            bannerPictures.add(item);
                        }
                        // The indicator shows one dot per slide, and both the banner and the dot
                        // row are hidden when the server sends no slides.
                        bannerIndicatorAdapter.setCount(bannerPictures.size());
                        bannerRecycler.setVisibility((!bannerPictures.isEmpty()) ? View.VISIBLE : View.GONE);
                        bannerStepRecycler.setVisibility((bannerPictures.isEmpty()) ? View.GONE : View.VISIBLE);
                        bannerAdapter.setItems(bannerPictures);
                        // The server interval is in seconds and the adapter takes milliseconds, so
                        // 5 becomes 5000.
                        bannerAdapter.setInterval(response.body().getInterval() * 1000);
                    }
                }
            }
        });
    }

    /**
     * The gift popup response is handled by GiftPopupCallback, which is given this fragment.
     * Message 100 and showGiftPopup both lead here.
     */
    private void fetchGiftPopup() {
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).GiftPopup(ThemeSettings.companyId).enqueue(new GiftPopupCallback(this));
    }

    /**
     * 通知伺服器禮物盒彈窗已讀
     */
    final void fetchGiftPopupRead() {
        // Tells the server the gift popup was read. A successful call only logs an error body; a
        // network failure opens a PopupDialog wired to popupCallback.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).GiftPopupRead(ThemeSettings.companyId).enqueue(new Callback<GiftPopupReadResponse>() {
            @Override
            public void onFailure(Call<GiftPopupReadResponse> call, Throwable t) {
                LogUtil.debug("FragmentCourseHome", "onFailure " + t.getMessage());
                new PopupDialog(getContext(), popupCallback, false, false, null, 0);
            }

            @Override
            public void onResponse(Call<GiftPopupReadResponse> call, Response<GiftPopupReadResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogUtil.debug("FragmentCourseHome", response.body().toString());
                    }
                }
            }
        });
    }

    /**
     * Downloads the logo on a new thread because network I/O is not allowed on the main thread.
     * The decoded bitmap goes into the static logoBitmap, and message 1001 then makes showLogo set
     * it on the main thread, since views may only be touched there. Any exception is only logged,
     * and the logo view keeps what the layout gave it.
     */
    public static void loadBitmapFromUrl(final URL url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();

                    // decodeStream returns null for data it cannot decode, so showLogo may receive
                    // a null bitmap.
                    logoBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    mainHandler.sendEmptyMessage(1001);
                } catch (Exception e) {
                    LogUtil.info("FragmentCourseHome", "GetURLBitmap exception : " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Converts the response into PassCard items and asks MainActivity to show them, or its no-card
     * screen when the list is empty. A null response does nothing.
     */
    private void showPassCards(PassCardInfoResponse response) {
        if (response != null) {
            ArrayList<PassCardAdapter.PassCard> passCards = new ArrayList<>();
            for (PassCardList.Card card : response.getCards()) {
                PassCardAdapter.PassCard item = new PassCardAdapter.PassCard();
                // Types 1, 2 and 3 map to POINTS, COUNT and MONTH; any other value leaves the
                // item's type unset.
                switch (card.getType()) {
                    case 1:
                        item.setType(PassCardAdapter.PassCard.Type.POINTS);
                        break;
                    case 2:
                        item.setType(PassCardAdapter.PassCard.Type.COUNT);
                        break;
                    case 3:
                        item.setType(PassCardAdapter.PassCard.Type.MONTH);
                        break;
                }
                item.setName(card.getName());
                item.setCompanyName((card.getCompany() != null) ? card.getCompany().getName() : null);
                item.setId(card.getId());
                if (!TextUtils.isEmpty(card.getNote())) {
                    item.setNote(card.getNote());
                }
                // With an expiry, the date text uses DATE_FORMAT and the time text joins
                // MONTH_FORMAT and DAY_FORMAT with a dot. Without one, the card title takes the
                // date slot and the time text is empty.
                if (!TextUtils.isEmpty(card.getExpireAt())) {
                    Date date = DateUtil.parse(card.getExpireAt(), DateUtil.SERVER_FORMAT);
                    item.setDateText(DateUtil.format(date, DateUtil.DATE_FORMAT));
                    item.setTimeText(DateUtil.format(date, DateUtil.MONTH_FORMAT) + "." + DateUtil.format(date, DateUtil.DAY_FORMAT));
                } else {
                    item.setDateText(card.getTitle());
                    item.setTimeText("");
                }
                item.setRemaining(card.getRemaining());
                item.setTotal(card.getTotal());
                item.setUsed(card.getUsed());
                item.setStatus(card.getStatus());
                // Titles fall back in order: the response-level title, then the card's own title,
                // then null. Subtitles follow the same order.
                item.setTitle((!TextUtils.isEmpty(response.getTitle())) ? response.getTitle() : (!TextUtils.isEmpty(card.getTitle())) ? card.getTitle() : null);
                item.setSubtitle((!TextUtils.isEmpty(response.getSubtitle())) ? response.getSubtitle() : (!TextUtils.isEmpty(card.getSubtitle())) ? card.getSubtitle() : null);
                // An empty style string means style A. A non-empty name that matches no Style
                // constant makes valueOf throw.
                item.setStyle((!TextUtils.isEmpty(card.getStyle())) ? PassCardAdapter.PassCard.Style.valueOf(card.getStyle()) : PassCardAdapter.PassCard.Style.A);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so every colour field on every card must hold a valid colour such as "#RRGGBB".
                item.setTitleColor(Color.parseColor(card.getTitleColor()));
                item.setTextColor(Color.parseColor(card.getTextColor()));
                item.setBackgroundColor(Color.parseColor(card.getBackgroundColor()));
                item.setBorderColor(Color.parseColor(card.getBorderColor()));
                item.setLabelColor(Color.parseColor(card.getLabelColor()));
                item.setAccentColor(Color.parseColor(card.getAccentColor()));
                passCards.add(item);
            }

            // The field keeps the new list for MainActivity.showPassCards.
            this.passCards = passCards;
            if (passCards.isEmpty()) {
                ((MainActivity) getActivity()).showNoPassCard();
            } else {
                ((MainActivity) getActivity()).showPassCards("", 1, this.passCards, Boolean.TRUE);
            }
        }
    }

    /**
     * True when the stored confirm key, built by currentMinuteKey, has the same month and day as
     * now, so a confirmation holds until the date changes. With includeMinute set, the third
     * field (the minute) must also match. Example: stored "3_7_45" against now "3_7_12" gives
     * true, or false with includeMinute. A null key is never confirmed. The stored key must split
     * into at least two fields, three with includeMinute, or the array index throws.
     */
    private boolean isEntryNoticeConfirmed(String confirmKey) {
        if (confirmKey == null) {
            return false;
        } else {
            boolean isConfirmed;
            String currentMinuteDate = CourseHomeFragment.currentMinuteKey();
            String[] currentMinuteArr = currentMinuteDate.split("_");
            String[] confirmArr = confirmKey.split("_");

            isConfirmed = (currentMinuteArr[0].equals(confirmArr[0])) && (currentMinuteArr[1].equals(confirmArr[1]));
            if (includeMinute) {
                isConfirmed = (isConfirmed)
                        && (currentMinuteArr[2].equals(confirmArr[2]));
            }

            return isConfirmed;
        }
    }

    /**
     * Empties all eight parallel lists together so their indexes stay aligned. The saved
     * preference copies are left untouched.
     */
    private void clearStoreLists() {
        storeIds.clear();
        storeNames.clear();
        capacityEnabledList.clear();
        capacityLimitList.clear();
        totalList.clear();
        orangeThresholdList.clear();
        redThresholdList.clear();
        focusFlags.clear();
    }

    /**
     * Builds "month_day_minute" with no zero padding; Calendar.MONTH counts from 0, hence the +1.
     * For example, March 7 at 10:05 gives "3_7_5". isEntryNoticeConfirmed compares keys in this
     * format field by field.
     */
    public static String currentMinuteKey() {
        int month, date, minute;

        Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH) + 1;
        date = cal.get(Calendar.DATE);
        minute = cal.get(Calendar.MINUTE);

        return String.valueOf(month) + "_" + String.valueOf(date) + "_" + String.valueOf(minute);
    }

    /**
     * Builds "year/MM/dd HH:mm" with two-digit month, day, hour and minute. For example, month 3,
     * day 7 at 9:05 gives the year followed by "/03/07 09:05".
     */
    public static String currentTimestamp() {
        int year, month, date, hourOfDay, minute;

        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        date = cal.get(Calendar.DATE);
        hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        String paddingMonth, paddingDate, paddingHour, paddingMinute;
        // Values below 10 get one leading zero.
        if (month < 10) {
            paddingMonth = "0" + String.valueOf(month);
        } else {
            paddingMonth = String.valueOf(month);
        }
        if (date < 10) {
            paddingDate = "0" + String.valueOf(date);
        } else {
            paddingDate = String.valueOf(date);
        }
        if (hourOfDay < 10) {
            paddingHour = "0" + String.valueOf(hourOfDay);
        } else {
            paddingHour = String.valueOf(hourOfDay);
        }
        if (minute < 10) {
            paddingMinute = "0" + String.valueOf(minute);
        } else {
            paddingMinute = String.valueOf(minute);
        }

        return String.valueOf(year) + "/" + paddingMonth + "/" + paddingDate + " " + paddingHour + ":" + paddingMinute;
    }

    /**
     * Built once per view before the first -1 message, so refreshPopulationView can apply them.
     * Each has width 0 and MATCH_PARENT height, so the LinearLayout sizes the panels by weight
     * alone.
     */
    private void initLayoutParams() {
        wideLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9.0f);
        mediumLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7.5f);
        zeroLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
    }

    /**
     * Registers on the attach context each time the fragment resumes, after onResume unregisters
     * the one before; onDestroyView unregisters the receiver held in refreshReceiver.
     */
    private void registerRefreshReceiver() {
        // Handles the five actions in the filter below. Each branch works on this fragment's views
        // or asks the host MainActivity to open a screen.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.debug("FragmentCourseHome", "[Receive MSG] : " + intent.getAction());
                // Refetches and shows the pass cards, as the entry tap does, but without the
                // admission-notice check.
                if (intent.getAction().equals(ACTION_PASS_CARD_INFOS)) {
                    fetchPassCardInfo();
                } else if (intent.getAction().equals(ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA)) {
                    // Another screen can change the focused store, so the flags are reloaded from
                    // "listFocus" before the redraw; refreshPopulationView also rereads
                    // store_focusID itself.
                    focusFlags = PreferenceUtil.getList(getContext(), "listFocus");
                    refreshPopulationView();
                } else if (intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT_HOME)) {
                    // Only layout types 1 to 3 resize the spacer, using ThemeSettings.tabBarHeight
                    // as the new height.
                    if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ThemeSettings.tabBarHeight);
                        tabSpaceLayout.setLayoutParams(layoutParams);
                    }
                } else if (intent.getAction().equals(ACTION_CHANGE_PAGE_TO_COURSE_INFO)) {
                    ((MainActivity) getActivity()).showCourseInfo();
                } else if (intent.getAction().equals(ACTION_ENTRY_COURSE_INFO)) {
                    // The pending flag is cleared before the detail opens, and the order id comes
                    // from the "mBookingOrderID" preference.
                    ThemeSettings.pendingCourseInfo = Boolean.FALSE;
                    String bookingOrderID = PreferenceUtil.get(getContext(), "mBookingOrderID", "string");
                    ((MainActivity) getActivity()).showBookingDetail(bookingOrderID);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PASS_CARD_INFOS);
        filter.addAction(ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA);
        filter.addAction(ACTION_UPDATE_PAGE_HEIGHT_HOME);
        filter.addAction(ACTION_CHANGE_PAGE_TO_COURSE_INFO);
        filter.addAction(ACTION_ENTRY_COURSE_INFO);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to this receiver.
        ContextCompat.registerReceiver(context, refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Hides all seven theme-1 items so updateFunctionZones can turn on exactly the three it wants
     * for the current state.
     */
    private void hideTab1Functions() {
        entryNumLayout.setVisibility(View.GONE);
        checkAllLayout.setVisibility(View.GONE);
        teacher1Layout.setVisibility(View.GONE);
        brandLayout.setVisibility(View.GONE);
        entryInfoItemLayout.setVisibility(View.GONE);
        teacher2Layout.setVisibility(View.GONE);
        entryLayout.setVisibility(View.GONE);
    }

    /**
     * The theme-2 and theme-3 version of the reset. The counter item is a layout in every theme,
     * and the other six items are TextViews.
     */
    private void hideTab2Functions() {
        entryNumLayout.setVisibility(View.GONE);
        checkAllText.setVisibility(View.GONE);
        teacher1Text.setVisibility(View.GONE);
        brandIntroText.setVisibility(View.GONE);
        entryInfoText.setVisibility(View.GONE);
        teacher2Text.setVisibility(View.GONE);
        entryText.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the parallel lists from the server data and saves each one under its "list..." key.
     * For example, stores A and B with store_focusID equal to B's id give focus flags ["0", "1"].
     * A null argument leaves the lists empty and the saved copies unchanged.
     */
    private void saveStoreList(ArrayList<StorePopulation> storePopulations) {
        clearStoreLists();
        if (storePopulations != null) {
            String storeFocusId = PreferenceUtil.get(getContext(), "store_focusID", "string");

            for (int i = 0; i < storePopulations.size(); i++) {
                String storeId = storePopulations.get(i).getStoreId();
                String storeName = storePopulations.get(i).getStoreName();
                Boolean capacityEnabled = storePopulations.get(i).isCapacityLimitEnabled();
                int capacityLimit = storePopulations.get(i).getCapacityLimit();
                int total = storePopulations.get(i).getTotal();
                int orangeThreshold = storePopulations.get(i).getOrangeThreshold();
                int redThreshold = storePopulations.get(i).getRedThreshold();

                storeIds.add(storeId);
                storeNames.add(storeName);
                // Numbers and the Boolean are stored as their string forms, for example limit 50
                // becomes "50"; refreshPopulationView parses them back with Integer.valueOf.
                capacityEnabledList.add(String.valueOf(capacityEnabled));
                capacityLimitList.add(String.valueOf(capacityLimit));
                totalList.add(String.valueOf(total));
                orangeThresholdList.add(String.valueOf(orangeThreshold));
                redThresholdList.add(String.valueOf(redThreshold));

                if (storeId.equals(storeFocusId)) {
                    focusFlags.add("1");
                } else {
                    focusFlags.add("0");
                }
            }

            PreferenceUtil.putList(getContext(), "listStoreId", storeIds);
            PreferenceUtil.putList(getContext(), "listStoreName", storeNames);
            PreferenceUtil.putList(getContext(), "listCapacityLimitEnabled", capacityEnabledList);
            PreferenceUtil.putList(getContext(), "listCapacityLimit", capacityLimitList);
            PreferenceUtil.putList(getContext(), "listTotal", totalList);
            PreferenceUtil.putList(getContext(), "listOrangeThreshold", orangeThresholdList);
            PreferenceUtil.putList(getContext(), "listRedThreshold", redThresholdList);
            PreferenceUtil.putList(getContext(), "listFocus", focusFlags);
        }
    }

    /**
     * Picks one of populationState 0 to 7 from the store count, the admission-notice flag,
     * multi-store mode, the focused store and the last-entered store. It then draws that state
     * either in the function zone (layout types 1 to 3) or in the three weighted panels of the
     * default layout.
     */
    private void refreshPopulationView() {
        String storeFocusId, storeLatestEntryId;
        int capacityNow = 0, capacityLimit = 0, orangeThreshold = 0, redThreshold = 0;
        String storeName = "";
        populationState = 0;
        final int themeColor = Color.parseColor(ThemeSettings.themeColor);

        // The default layout looks its panel views up again on every call, so they are found even
        // if this runs before any other binding.
        if (ThemeSettings.layoutType != 1 && ThemeSettings.layoutType != 2 && ThemeSettings.layoutType != 3) {
            populationLayout = rootView.findViewById(R.id.llPopulation);
            populationType1Layout = rootView.findViewById(R.id.llPopulation_Type1);
            populationType2Layout = rootView.findViewById(R.id.llPopulation_Type2);
            storeNameText = rootView.findViewById(R.id.txtStoreName);
            countNowText = rootView.findViewById(R.id.txtCountNow);
            countTotalText = rootView.findViewById(R.id.txtCountTotal);
            populationType3Layout = rootView.findViewById(R.id.llPopulation_Type3);
            entryInfoLayout = rootView.findViewById(R.id.llPopulation_Entryinfo);
            entryInfoLabel = rootView.findViewById(R.id.txtEntryInfo);
            entryInfoButtonText = rootView.findViewById(R.id.txtEntryInfo_inBtn);
            entryInfoDetailText = rootView.findViewById(R.id.txtEntryInfo_CountDetail);
        }

        // Any of the parallel lists would give the same size, since saveStoreList fills them
        // together.
        int storeSize = capacityEnabledList.size();
        Boolean storeNoticeEnabled = Boolean.valueOf(PreferenceUtil.get(getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"));
        storeFocusId = PreferenceUtil.get(getContext(), "store_focusID", "string");
        storeLatestEntryId = PreferenceUtil.get(getContext(), "store_LatestEntryID", "string");

        LogUtil.info("FragmentCourseHome", "關注店家     : " + storeFocusId);
        LogUtil.info("FragmentCourseHome", "最後進場店家  : " + storeLatestEntryId);

        // With no stores, only the notice flag matters: 0 when it is off, 1 when it is on.
        if (storeSize == 0 && !storeNoticeEnabled) {
            // 未有store開啟容留功能
            populationState = 0;
        } else if (storeSize == 0 && storeNoticeEnabled) {
            populationState = 1;
        } else if (storeSize > 0 && storeNoticeEnabled && !ThemeSettings.multiStore) {
            // 單一店模式
            storeName = storeNames.get(0);
            capacityNow = Integer.valueOf(totalList.get(0));
            capacityLimit = Integer.valueOf(capacityLimitList.get(0));
            orangeThreshold = Integer.valueOf(orangeThresholdList.get(0));
            redThreshold = Integer.valueOf(redThresholdList.get(0));
            populationState = 2;
        } else if (storeSize > 0 && !storeNoticeEnabled && !ThemeSettings.multiStore) {
            // 單一店模式
            storeName = storeNames.get(0);
            capacityNow = Integer.valueOf(totalList.get(0));
            capacityLimit = Integer.valueOf(capacityLimitList.get(0));
            orangeThreshold = Integer.valueOf(orangeThresholdList.get(0));
            redThreshold = Integer.valueOf(redThresholdList.get(0));
            populationState = 3;
        } else if (ThemeSettings.multiStore) { // 多店模式
            if (storeNoticeEnabled) {
                if (storeSize == 1) {
                    storeName = storeNames.get(0);
                    capacityNow = Integer.valueOf(totalList.get(0));
                    capacityLimit = Integer.valueOf(capacityLimitList.get(0));
                    orangeThreshold = Integer.valueOf(orangeThresholdList.get(0));
                    redThreshold = Integer.valueOf(redThresholdList.get(0));

                    populationState = 6;
                } else if (!TextUtils.isEmpty(storeFocusId)) {
                    // 用store_focusID判斷容留資訊要顯示哪家店
                    boolean storeFocusFound = false;

                    for (int i = 0; i < storeIds.size(); i++) {
                        if (storeFocusId.equals(storeIds.get(i))) {
                            storeName = storeNames.get(i);
                            capacityNow = Integer.valueOf(totalList.get(i));
                            capacityLimit = Integer.valueOf(capacityLimitList.get(i));
                            orangeThreshold = Integer.valueOf(orangeThresholdList.get(i));
                            redThreshold = Integer.valueOf(redThresholdList.get(i));
                            storeFocusFound = true;
                            LogUtil.info("FragmentCourseHome", "  -> 找到關注店家 : " + storeName);
                            break;
                        }
                    }

                    if (storeFocusFound) {
                        populationState = 6;
                    } else {
                        // 關注店家不在清單裡, 找最後進場店家
                        if (!TextUtils.isEmpty(storeLatestEntryId)) {
                            boolean storeLatestEntryFound = false;
                            for (int i = 0; i < storeIds.size(); i++) {
                                if (storeLatestEntryId.equals(storeIds.get(i))) {
                                    storeName = storeNames.get(i);
                                    capacityNow = Integer.valueOf(totalList.get(i));
                                    capacityLimit = Integer.valueOf(capacityLimitList.get(i));
                                    orangeThreshold = Integer.valueOf(orangeThresholdList.get(i));
                                    redThreshold = Integer.valueOf(redThresholdList.get(i));
                                    storeLatestEntryFound = true;
                                    LogUtil.info("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                    break;
                                }
                            }

                            if (storeLatestEntryFound) {
                                populationState = 6;
                            } else {
                                populationState = 4;
                            }
                        } else {
                            populationState = 4;
                        }
                    }
                } else {
                    // 未設定關注店家
                    boolean hasSessionId = (PreferenceUtil.get(MainActivity.appContext, "sessionId", "string") != null);
                    if (hasSessionId) {
                        if (!TextUtils.isEmpty(storeLatestEntryId)) {
                            boolean storeLatestEntryFound = false;
                            for (int i = 0; i < storeIds.size(); i++) {
                                if (storeLatestEntryId.equals(storeIds.get(i))) {
                                    storeName = storeNames.get(i);
                                    capacityNow = Integer.valueOf(totalList.get(i));
                                    capacityLimit = Integer.valueOf(capacityLimitList.get(i));
                                    orangeThreshold = Integer.valueOf(orangeThresholdList.get(i));
                                    redThreshold = Integer.valueOf(redThresholdList.get(i));
                                    storeLatestEntryFound = true;
                                    LogUtil.info("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                    break;
                                }
                            }

                            if (storeLatestEntryFound) {
                                populationState = 6;
                            } else {
                                populationState = 4;
                            }
                        } else {
                            populationState = 4;
                        }
                    } else {
                        // 沒有使用者登入
                        populationState = 4;
                    }
                }
            } else {
                // Same search with the notice off, giving 7 when a store is found and 5 when none
                // is.
                if (storeSize == 1) {
                    storeName = storeNames.get(0);
                    capacityNow = Integer.valueOf(totalList.get(0));
                    capacityLimit = Integer.valueOf(capacityLimitList.get(0));
                    orangeThreshold = Integer.valueOf(orangeThresholdList.get(0));
                    redThreshold = Integer.valueOf(redThresholdList.get(0));

                    populationState = 7;
                } else if (!TextUtils.isEmpty(storeFocusId)) {
                    // 用store_focusID判斷容留資訊要顯示哪家店
                    boolean storeFocusFound = false;

                    for (int i = 0; i < storeIds.size(); i++) {
                        if (storeFocusId.equals(storeIds.get(i))) {
                            storeName = storeNames.get(i);
                            capacityNow = Integer.valueOf(totalList.get(i));
                            capacityLimit = Integer.valueOf(capacityLimitList.get(i));
                            orangeThreshold = Integer.valueOf(orangeThresholdList.get(i));
                            redThreshold = Integer.valueOf(redThresholdList.get(i));
                            storeFocusFound = true;
                            LogUtil.info("FragmentCourseHome", "  -> 找到關注店家 : " + storeName);
                            break;
                        }
                    }

                    if (storeFocusFound) {
                        populationState = 7;
                    } else {
                        // 關注店家不在清單裡, 找最後進場店家
                        if (!TextUtils.isEmpty(storeLatestEntryId)) {
                            boolean storeLatestEntryFound = false;
                            for (int i = 0; i < storeIds.size(); i++) {
                                if (storeLatestEntryId.equals(storeIds.get(i))) {
                                    storeName = storeNames.get(i);
                                    capacityNow = Integer.valueOf(totalList.get(i));
                                    capacityLimit = Integer.valueOf(capacityLimitList.get(i));
                                    orangeThreshold = Integer.valueOf(orangeThresholdList.get(i));
                                    redThreshold = Integer.valueOf(redThresholdList.get(i));
                                    storeLatestEntryFound = true;
                                    LogUtil.info("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                    break;
                                }
                            }

                            if (storeLatestEntryFound) {
                                populationState = 7;
                            } else {
                                populationState = 5;
                            }
                        } else {
                            populationState = 5;
                        }
                    }
                } else {
                    // 未設定關注店家
                    boolean hasSessionId = (PreferenceUtil.get(MainActivity.appContext, "sessionId", "string") != null);
                    if (hasSessionId) {
                        if (!TextUtils.isEmpty(storeLatestEntryId)) {
                            boolean storeLatestEntryFound = false;
                            for (int i = 0; i < storeIds.size(); i++) {
                                if (storeLatestEntryId.equals(storeIds.get(i))) {
                                    storeName = storeNames.get(i);
                                    capacityNow = Integer.valueOf(totalList.get(i));
                                    capacityLimit = Integer.valueOf(capacityLimitList.get(i));
                                    orangeThreshold = Integer.valueOf(orangeThresholdList.get(i));
                                    redThreshold = Integer.valueOf(redThresholdList.get(i));
                                    storeLatestEntryFound = true;
                                    LogUtil.info("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                    break;
                                }
                            }

                            if (storeLatestEntryFound) {
                                populationState = 7;
                            } else {
                                populationState = 5;
                            }
                        } else {
                            populationState = 5;
                        }
                    } else {
                        // 沒有使用者登入
                        populationState = 5;
                    }
                }
            }
        }

        // Layout types 1 to 3 hand the state to updateFunctionZones. In the default layout, state
        // 0 hides the whole occupancy row.
        if (populationState == 0) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
            } else {
                populationLayout.setVisibility(View.GONE);
            }
        } else if (populationState == 1) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
            } else {
                populationLayout.setVisibility(View.VISIBLE);
                // State 1 in the default layout shows only the type-1 panel at full weight (9);
                // the entry-info button stays hidden.
                populationType1Layout.setLayoutParams(wideLayoutParams);
                populationType1Layout.setOnClickListener(functionClickListener);
                ViewUtil.tintCompoundDrawables(entryInfoButtonText, themeColor);
                populationType2Layout.setLayoutParams(zeroLayoutParams);
                populationType3Layout.setLayoutParams(zeroLayoutParams);
                entryInfoLayout.setVisibility(View.GONE);
            }
        } else if (populationState == 2) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
                counterNowText.setText(String.valueOf(capacityNow));
                counterTotalText.setText(String.valueOf(capacityLimit));
                // Red when the count reaches the red threshold, else orange when it reaches the
                // orange threshold, else the normal colour; -1 turns a threshold off. For example,
                // red 40 and orange 30 give orange at 35 and red at 45. With red -1, a count of 45
                // still shows orange.
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    counterNowText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
                }
            } else {
                // State 2 in the default layout: the type-2 panel at medium weight (7.5) shows the
                // store name and counts, and the entry-info button sits beside it.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(zeroLayoutParams);

                populationType2Layout.setLayoutParams(mediumLayoutParams);
                populationType2Layout.setOnClickListener(functionClickListener);
                storeNameText.setText(storeName);
                countNowText.setText(String.valueOf(capacityNow));
                countTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(zeroLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(functionClickListener);
                ViewUtil.tintCompoundDrawables(entryInfoLabel, themeColor);
            }
        } else if (populationState == 3) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
                counterNowText.setText(String.valueOf(capacityNow));
                counterTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    counterNowText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
                }
            } else {
                // State 3 in the default layout: the type-2 panel takes the full width (9), shows
                // a fixed title string instead of a store name, and the entry-info button is
                // hidden.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(zeroLayoutParams);

                populationType2Layout.setLayoutParams(wideLayoutParams);
                populationType2Layout.setOnClickListener(functionClickListener);
                storeNameText.setText(R.string.fragment_entry_info_check_population_title);
                countNowText.setText(String.valueOf(capacityNow));
                countTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(zeroLayoutParams);
                entryInfoLayout.setVisibility(View.GONE);
            }
        } else if (populationState == 4) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
            } else {
                // State 4 in the default layout: the type-3 panel at medium weight with the
                // entry-info button beside it. State 5 below uses the full width without the
                // button.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(zeroLayoutParams);
                populationType2Layout.setLayoutParams(zeroLayoutParams);

                populationType3Layout.setLayoutParams(mediumLayoutParams);
                populationType3Layout.setOnClickListener(functionClickListener);
                ViewUtil.tintCompoundDrawables(entryInfoDetailText, themeColor);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(functionClickListener);
                ViewUtil.tintCompoundDrawables(entryInfoLabel, themeColor);
            }
        } else if (populationState == 5) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
            } else {
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(zeroLayoutParams);
                populationType2Layout.setLayoutParams(zeroLayoutParams);

                populationType3Layout.setLayoutParams(wideLayoutParams);
                populationType3Layout.setOnClickListener(functionClickListener);
                ViewUtil.tintCompoundDrawables(entryInfoDetailText, themeColor);
                entryInfoLayout.setVisibility(View.GONE);
            }
        } else if (populationState == 6) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
                counterNowText.setText(String.valueOf(capacityNow));
                counterTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    counterNowText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
                }
            } else {
                // State 6 in the default layout matches state 2 but shows the store chosen by
                // focus or last entry.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(zeroLayoutParams);

                populationType2Layout.setLayoutParams(mediumLayoutParams);
                populationType2Layout.setOnClickListener(functionClickListener);
                storeNameText.setText(storeName);
                countNowText.setText(String.valueOf(capacityNow));
                countTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(zeroLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(functionClickListener);
                ViewUtil.tintCompoundDrawables(entryInfoLabel, themeColor);
            }
        } else if (populationState == 7) {
            if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                updateFunctionZones();
                counterNowText.setText(String.valueOf(capacityNow));
                counterTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    counterNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    counterNowText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
                }
            } else {
                // State 7 in the default layout matches state 3 in width but shows the chosen
                // store's name.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(zeroLayoutParams);

                populationType2Layout.setLayoutParams(wideLayoutParams);
                populationType2Layout.setOnClickListener(functionClickListener);
                storeNameText.setText(storeName);
                countNowText.setText(String.valueOf(capacityNow));
                countTotalText.setText(String.valueOf(capacityLimit));
                if (capacityNow >= redThreshold && redThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (capacityNow >= orangeThreshold && orangeThreshold != -1) {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(zeroLayoutParams);
                entryInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs fetchPopulation on the Timer's own background thread every refreshIntervalMs, with the
     * first run after one interval. enqueue only queues the call, so the timer thread itself
     * touches no views.
     */
    private void scheduleRefreshTimer() {
        refreshTimer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                      LogUtil.verbose("FragmentCourseHome", "~ 取容留資訊 ～ ");
                                      fetchPopulation();
                                  }
                              }
                , refreshIntervalMs
                , refreshIntervalMs);
    }

    /**
     * Reads the cached THEME_DATA JSON and applies the ad frame style, position and button colours
     * to adsAdapter. Gson returns null for null input, so with no cached theme nothing is styled.
     */
    private void applyAdTheme() {
        Gson gson = new Gson();
        String theme = CacheUtil.read(getContext(), "THEME_DATA");
        ThemeInfoResponse response = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {
            String ADTitle = response.getAd().getADTitle();
            String ADFrameColor = response.getAd().getADFrameColor();
            int ADPosition = response.getAd().getADPosition();
            int ADFrameStyle = response.getAd().getADFrameStyle();
            String ADBtnBackgroundColor = response.getAd().getADBtnBackgroundColor();
            String ADBtnTitleColor = response.getAd().getADBtnTitleColor();

            // Only layout type 2 binds adsTitleText. An empty title hides it; otherwise it gets
            // the accent colour blended half-and-half with color_black_30.
            if (ThemeSettings.layoutType == 2) {
                if ("".equals(ADTitle)) {
                    adsTitleText.setVisibility(View.GONE);
                } else {
                    adsTitleText.setText(ADTitle);
                    int color = ColorUtils.blendARGB(Color.parseColor(ThemeSettings.accentColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f);
                    adsTitleText.setTextColor(color);
                }
            }
            adsAdapter.setStyle(ADFrameStyle, ADFrameColor, ADPosition, ADBtnBackgroundColor, ADBtnTitleColor);
        }
    }

    /**
     * Reads the cached theme and sets the banner title, the adapter's frame style and the position
     * of the indicator dots. The dots are placed by ConstraintLayout bias from a table keyed by
     * dot style and banner position.
     */
    private void applyBannerTheme() {
        Gson gson = new Gson();
        String theme = CacheUtil.read(getContext(), "THEME_DATA");
        ThemeInfoResponse response = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {
            String bannerTitle = response.getBanner().getBannerTitle();
            int bannerPosition = response.getBanner().getBannerPosition();
            String bannerFrameColor = response.getBanner().getBannerFrameColor();
            int bannerFrameStyle = response.getBanner().getBannerFrameStyle();
            int bannerDotStyle = response.getBanner().getBannerDotStyle();

            if (ThemeSettings.layoutType == 2) {
                if ("".equals(bannerTitle)) {
                    bannerTitleText.setVisibility(View.GONE);
                } else {
                    bannerTitleText.setText(bannerTitle);
                    int color = ColorUtils.blendARGB(Color.parseColor(ThemeSettings.accentColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f);
                    bannerTitleText.setTextColor(color);
                }
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerStepRecycler.getLayoutParams();
            // Dot style 1 sits low (vertical bias 0.92 to 0.98), centred or at 0.4 or 0.6 across.
            // Style 2 sits low at the left (0.04 or 0.12). Style 3 sits near the top (0.03 to
            // 0.06). Other styles use vertical biases above 1. For example, style 2 with position
            // 1 gives 0.12 and 0.92. An unknown position falls back to the centre.
            if (bannerDotStyle == 1) {
                if (bannerPosition == 0) {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.98f;
                } else if (bannerPosition == 1) {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.92f;
                } else if (bannerPosition == 2) {
                    layoutParams.horizontalBias = 0.4f;
                    layoutParams.verticalBias = 0.95f;
                } else if (bannerPosition == 3) {
                    layoutParams.horizontalBias = 0.6f;
                    layoutParams.verticalBias = 0.95f;
                } else {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.98f;
                }
            } else if (bannerDotStyle == 2) {
                if (bannerPosition == 0) {
                    layoutParams.horizontalBias = 0.04f;
                    layoutParams.verticalBias = 0.98f;
                } else if (bannerPosition == 1) {
                    layoutParams.horizontalBias = 0.12f;
                    layoutParams.verticalBias = 0.92f;
                } else if (bannerPosition == 2) {
                    layoutParams.horizontalBias = 0.04f;
                    layoutParams.verticalBias = 0.95f;
                } else if (bannerPosition == 3) {
                    layoutParams.horizontalBias = 0.12f;
                    layoutParams.verticalBias = 0.95f;
                } else {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.98f;
                }
            } else if (bannerDotStyle == 3) {
                if (bannerPosition == 0) {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.06f;
                } else if (bannerPosition == 1) {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.03f;
                } else if (bannerPosition == 2) {
                    layoutParams.horizontalBias = 0.4f;
                    layoutParams.verticalBias = 0.04f;
                } else if (bannerPosition == 3) {
                    layoutParams.horizontalBias = 0.6f;
                    layoutParams.verticalBias = 0.04f;
                } else {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 0.94f;
                }
            } else {
                if (bannerPosition == 0) {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 1.38f;
                } else if (bannerPosition == 1) {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 1.12f;
                } else if (bannerPosition == 2) {
                    layoutParams.horizontalBias = 0.4f;
                    layoutParams.verticalBias = 1.45f;
                } else if (bannerPosition == 3) {
                    layoutParams.horizontalBias = 0.6f;
                    layoutParams.verticalBias = 1.45f;
                } else {
                    layoutParams.horizontalBias = 0.5f;
                    layoutParams.verticalBias = 1.28f;
                }
            }
            bannerStepRecycler.setLayoutParams(layoutParams);

            bannerAdapter.setStyle(bannerPosition, bannerFrameStyle, bannerFrameColor);
            bannerIndicatorAdapter.setStyle(ThemeSettings.layoutType, bannerDotStyle);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerStepRecycler.getLayoutParams();
            layoutParams.horizontalBias = 0.5f;
            layoutParams.verticalBias = 1.38f;
            bannerStepRecycler.setLayoutParams(layoutParams);
        }
    }

    /**
     * Styles the recent-booking section from the cached theme: title text and colour, section
     * background, see-all and no-order visibility, corner radii, box and shadow colours. It then
     * attaches bookingAdapter to the list. With no cached theme it swaps in a new, unstyled
     * adapter instead.
     */
    private void applyBookingTheme() {
        Gson gson = new Gson();
        String theme = CacheUtil.read(getContext(), "THEME_DATA");
        ThemeInfoResponse response = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {
            String bookingTitle = response.getBooking().getBookingTitle();
            int bookingStyle = response.getBooking().getBookingStyle();
            int bookingBoxShadow = response.getBooking().getBookingBoxShadow();
            int bookingFrameStyle = response.getBooking().getBookingFrameStyle();
            int bookingCoachStyle = response.getBooking().getBookingCoachStyle();
            boolean bookingIsCustomColorUse = response.getBooking().getIsCustomColorUse();

            // Layout type 2 takes its title from the theme and blends the accent colour with black
            // at alpha 76 (about 30%). The other layouts use a fixed string resource and pick the
            // colour from the booking style.
            if (ThemeSettings.layoutType == 2) {
                if ("".equals(bookingTitle)) {
                    bookingTitleText.setVisibility(View.GONE);
                } else {
                    bookingTitleText.setText(bookingTitle);
                    int color = ColorUtils.blendARGB(Color.parseColor(ThemeSettings.accentColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 76), 0.5f);
                    bookingTitleText.setTextColor(color);
                }
            } else {
                if (bookingStyle == 1) {
                    bookingTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleText.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 221));
                } else if (bookingStyle == 2) {
                    bookingTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 142);
                    bookingTitleText.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFFFF));
                } else if (bookingStyle == 3) {
                    bookingTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 142);
                    bookingTitleText.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFFFF));
                } else {
                    bookingTitleText.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleText.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFFFF));
                }
            }

            // Styles 1 and 2 clear the section background and style 3 uses the rounded shadow
            // drawable; other styles keep the layout's background.
            if (bookingStyle == 1 || bookingStyle == 2) {
                bookingLayout.setBackgroundResource(0);
            } else if (bookingStyle == 3) {
                bookingLayout.setBackgroundResource(R.drawable.background_item_round_shadow_dark);
            }

            // With bookings, see-all shows and no-order is reserved but hidden, and see-all takes
            // the accent, foreground or theme colour for layouts 1, 2 and 3. Style 0 hides see-all
            // afterwards. For example, style 0 with two bookings ends with see-all INVISIBLE.
            if (bookingCount > 0) {
                if (bookingStyle == 0 || bookingStyle == 1 || bookingStyle == 2 || bookingStyle == 3) {
                    if (ThemeSettings.layoutType == 0 || ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        seeAllText.setVisibility(View.VISIBLE);
                        noOrderText.setVisibility(View.INVISIBLE);
                    }
                    if (ThemeSettings.layoutType == 1) {
                        seeAllText.setTextColor(Color.parseColor(ThemeSettings.accentColor));
                    } else if (ThemeSettings.layoutType == 2) {
                        seeAllText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
                    } else if (ThemeSettings.layoutType == 3) {
                        seeAllText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
                    }
                }
                if (bookingStyle == 0) {
                    seeAllText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (bookingStyle == 1) {
                    seeAllText.setVisibility(View.INVISIBLE);
                    noOrderText.setVisibility(View.VISIBLE);
                    noOrderText.setTextColor(Color.parseColor(ThemeSettings.accentColor));
                } else if (bookingStyle == 0 || bookingStyle == 2 || bookingStyle == 3) {
                    seeAllText.setVisibility(View.INVISIBLE);
                    noOrderText.setVisibility(View.INVISIBLE);
                }
            }

            int bookingBoxFrameCorner;
            int bookingBoxColor1 = getContext().getResources().getColor(R.color.color_layout_background);
            int bookingBoxColor2 = getContext().getResources().getColor(R.color.color_layout_background);
            int bookingBoxShadowColor1 = getContext().getResources().getColor(R.color.color_layout_background);
            int bookingBoxShadowColor2 = getContext().getResources().getColor(R.color.color_layout_background);
            int bookingCoachCorner;
            int bookingInset;
            // Frame style 1, 2 and 3 map to corner radii 10, 24 and 200, any other value to 0; the
            // coach corner uses the same table.
            if (bookingFrameStyle == 1) {
                bookingBoxFrameCorner = 10;
            } else if (bookingFrameStyle == 2) {
                bookingBoxFrameCorner = 24;
            } else if (bookingFrameStyle == 3) {
                bookingBoxFrameCorner = 200;
            } else {
                bookingBoxFrameCorner = 0;
            }
            if (bookingCoachStyle == 1) {
                bookingCoachCorner = 10;
            } else if (bookingCoachStyle == 2) {
                bookingCoachCorner = 24;
            } else if (bookingCoachStyle == 3) {
                bookingCoachCorner = 200;
            } else {
                bookingCoachCorner = 0;
            }
            // Custom colours for styles 1 to 3 make the box the accent blended with black at alpha
            // 102 (40%), use white as the second shadow, and set the inset to 7. Style 1 alone
            // lowers the first shadow to alpha 127 (about 50%). Without custom colours both
            // shadows are the accent at alpha 128 on the default background.
            if (bookingIsCustomColorUse) {
                if (bookingStyle == 1) {
                    bookingBoxColor1 = ColorUtils.blendARGB(Color.parseColor(ThemeSettings.accentColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 102), 0.5f);
                    bookingBoxShadowColor1 = ColorUtils.setAlphaComponent(Color.parseColor(ThemeSettings.accentColor), 127);
                    bookingBoxShadowColor2 = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    bookingBoxColor2 = bookingBoxColor1;
                    bookingInset = 7;
                } else if (bookingStyle == 2) {
                    bookingBoxColor1 = ColorUtils.blendARGB(Color.parseColor(ThemeSettings.accentColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 102), 0.5f);
                    bookingBoxShadowColor1 = Color.parseColor(ThemeSettings.accentColor);
                    bookingBoxShadowColor2 = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    bookingBoxColor2 = bookingBoxColor1;
                    bookingInset = 7;
                } else if (bookingStyle == 3) {
                    bookingBoxColor1 = ColorUtils.blendARGB(Color.parseColor(ThemeSettings.accentColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 102), 0.5f);
                    bookingBoxShadowColor1 = Color.parseColor(ThemeSettings.accentColor);
                    bookingBoxShadowColor2 = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    bookingBoxColor2 = bookingBoxColor1;
                    bookingInset = 7;
                } else {
                    bookingInset = 0;
                }
            } else {
                bookingBoxColor1 = getContext().getResources().getColor(R.color.color_layout_background);
                bookingBoxColor2 = getContext().getResources().getColor(R.color.color_layout_background);
                bookingBoxShadowColor1 = ColorUtils.setAlphaComponent(Color.parseColor(ThemeSettings.accentColor), 128);
                bookingBoxShadowColor2 = ColorUtils.setAlphaComponent(Color.parseColor(ThemeSettings.accentColor), 128);
                bookingInset = 7;
            }
            bookingAdapter.setStyle(bookingStyle, bookingBoxFrameCorner, bookingBoxColor1, bookingBoxColor2, 0, bookingCoachCorner, bookingBoxShadowColor1, bookingBoxShadowColor2, bookingInset, bookingBoxShadow, bookingIsCustomColorUse);
            // In the shown code the recent list receives its adapter only here or in the else
            // branch below, so the list stays empty until the first home response.
            recentRecycler.setAdapter(bookingAdapter);
        } else {
            // The replacement adapter repeats the click rule from onCreateView: an empty order id
            // opens the MY tab at index 1, any other id opens its booking detail.
            bookingAdapter = new BookingAdapter(new ArrayList<>()) {
                @Override
                public void onItemClick(BookingAdapter.Booking item) {
                    if (TextUtils.isEmpty(item.getOrderId())) {
                        ((MainActivity) getActivity()).switchTab(MainActivity.Tab.MY, 1);
                        return;
                    }
                    ((MainActivity) getActivity()).showBookingDetail(item.getOrderId());
                }
            };
            seeAllText.setVisibility(View.INVISIBLE);
            noOrderText.setVisibility(View.INVISIBLE);
            recentRecycler.setAdapter(bookingAdapter);
        }
    }

    /**
     * Copies the cached theme's custom buttons and chooses a layout manager by button count.
     * Control style 0 with more than 8 buttons splits them into pages of 8 in a ViewPager with a
     * dot row; otherwise one recycler shows them all.
     */
    private void applyCustomButtons() {
        Gson gson = new Gson();
        String theme = CacheUtil.read(getContext(), "THEME_DATA");
        ThemeInfoResponse response = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {

            int btnStyle = response.getCustomBtn().getCustomBtnStyle();
            customButtonCtrlStyle = response.getCustomBtn().getCustomBtnCtrlStyle();
            int shadowStyle = response.getCustomBtn().getCustomBtnShadowStyle();

            customButtons = new ArrayList<>();
            for (int i = 0; i < response.getCustomBtn().getCustomBtns().size(); i++) {
                ThemeInfoResponse.customBtnBean.btnBean item = new ThemeInfoResponse.customBtnBean.btnBean();
                item.setBtnId(response.getCustomBtn().getCustomBtns().get(i).getBtnId());
                item.setBtnColor(response.getCustomBtn().getCustomBtns().get(i).getBtnColor());
                item.setBackgroundColor(response.getCustomBtn().getCustomBtns().get(i).getBackgroundColor());
                item.setBtnFunc(response.getCustomBtn().getCustomBtns().get(i).getBtnFunc());
                item.setBtnName(response.getCustomBtn().getCustomBtns().get(i).getBtnName());
                item.setBtnInfo(response.getCustomBtn().getCustomBtns().get(i).getBtnInfo());
                item.setBtnFrameColor(response.getCustomBtn().getCustomBtns().get(i).getBtnFrameColor());
                customButtons.add(item);
            }

            // Seven buttons wrap in a centred flex row, six form a 3-column grid, and five get 145
            // px side margins so the flex row wraps them as well.
            if (customButtons.size() == 7) {
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(customButtonRecycler.getContext());
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setJustifyContent(JustifyContent.CENTER);
                layoutManager.setAlignItems(AlignItems.CENTER);
                customButtonRecycler.setLayoutManager(layoutManager);
            } else if (customButtons.size() == 6) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                customButtonRecycler.setLayoutManager(gridLayoutManager);
            } else if (customButtons.size() == 5) {
                ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(145, 10, 145, 10);
                customButtonRecycler.setLayoutParams(layoutParams);

                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(customButtonRecycler.getContext());
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setJustifyContent(JustifyContent.CENTER);
                layoutManager.setAlignItems(AlignItems.CENTER);
                customButtonRecycler.setLayoutManager(layoutManager);
            } else if (!(customButtons.size() > 0) || !(customButtons.size() <= 4)) {
                if (customButtons.size() == 0) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                    customButtonRecycler.setLayoutManager(gridLayoutManager);
                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
                    customButtonRecycler.setLayoutManager(gridLayoutManager);
                }
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, customButtons.size());
                customButtonRecycler.setLayoutManager(gridLayoutManager);
            }
            customButtonAdapter.setStyle(btnStyle, customButtonCtrlStyle, shadowStyle);
            customButtonAdapter.setButtons(customButtons);

            // 分頁顯示時, 每頁8格
            if (customButtonCtrlStyle == 0) {
                // Integer division rounds down. 8 buttons give (7/8)+1 = 1 page, 9 give 2 and 17
                // give 3. With 0 buttons, Java truncates -1/8 to 0, so the count is 1.
                customPageCount = (customButtons.size() - 1) / 8 + 1;

                customButtonViews = new ArrayList<>();
                // With several pages the recycler is hidden and each GridView gets the buttons
                // whose index lies in [i*8, (i+1)*8). For example, page i=1 of 12 buttons holds
                // indices 8 to 11.
                if (customPageCount > 1) {
                    // 有超過一頁就用 view pager
                    customButtonRecycler.setVisibility(View.GONE);

                    for (int i = 0; i < customPageCount; i++) {
                        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.custom_button_gridview, null);

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The grid's item listener only logs the position.
                                LogUtil.info("FragmentCourseHome", "position : " + position);
                            }
                        });

                        List<ThemeInfoResponse.customBtnBean.btnBean> pageButtons = new ArrayList<>();
                        for (int j = 0; j < customButtons.size(); j++) {
                            if (j < (i + 1) * 8 && j >= i * 8) {
                                pageButtons.add(customButtons.get(j));
                            }
                        }
                        GridCustomButtonAdapter gridViewAdapter = new GridCustomButtonAdapter(context, getFragmentManager(), pageButtons);
                        gridView.setAdapter(gridViewAdapter);
                        gridViewAdapter.setStyle(btnStyle, customButtonCtrlStyle, shadowStyle);
                        customButtonViews.add(gridView);
                    }

                    // The dot row gets one dot per page, and the page listener moves the selected
                    // dot as the user swipes.
                    customButtonPager.setAdapter(new CustomPageAdapter(customButtonViews));
                    pagerIndicatorAdapter = new IndicatorAdapter(0);
                    customPagerRecycler.setAdapter(pagerIndicatorAdapter);
                    pagerIndicatorAdapter.setStyle(ThemeSettings.layoutType, customButtonPosition);
                    pagerIndicatorAdapter.setCount(customPageCount);
                    customButtonPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            pagerIndicatorAdapter.setSelected(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }
                    });
                } else {
                    // 只有一頁, 不顯示分頁
                    customPagerRecycler.setVisibility(View.GONE);
                    // One page or no paging: the plain recycler shows all buttons and is told its
                    // data changed after setButtons above.
                    customButtonPager.setVisibility(View.GONE);
                    customButtonRecycler.setVisibility(View.VISIBLE);
                    customButtonAdapter.notifyDataSetChanged();
                }
            } else {
                // 不分頁
                customPagerRecycler.setVisibility(View.GONE);
                customButtonPager.setVisibility(View.GONE);
                customButtonRecycler.setVisibility(View.VISIBLE);
                customButtonAdapter.notifyDataSetChanged();
            }
        }
    }

    // 依登入狀態與容留狀態切換多功能版型的功能分頁
    private void updateFunctionZones() {
        // Hides every item first, so each branch below only has to turn on the three items for its
        // case.
        if (ThemeSettings.layoutType == 1) {
            hideTab1Functions();
        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
            hideTab2Functions();
        }

        // Layout type 3 starts with weight sum 3.0; the cases that show the counter item raise it
        // to 3.1.
        if (ThemeSettings.layoutType == 3) {
            functionZoneLayout.setWeightSum(3.0f);
        }

        // Logged in shows the active-days zone and, for layout type 1, the dark-background icon
        // set; a guest gets the other icon set further down.
        if (PreferenceUtil.get(MainActivity.appContext, "sessionId", "string") != null) {
            activeDaysLayout.setVisibility(View.VISIBLE);
            if (ThemeSettings.layoutType == 1) {
                searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_search0));
                newsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice0));
                newsRecvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice1));
            }
            // With the pass-card package module, the third item is the entry (pass-card) item.
            // Without it, or for a guest, teacher2 takes that slot and some states hide the zone.
            if (ThemeSettings.hasPassCardPackageModule) {
                // Logged in with the module: 0 gives teacher, brand and entry; 1 gives brand,
                // entry info and entry. In multi-store mode 4 gives check-all, entry info and
                // entry; 5 gives check-all, brand and entry; 6 gives counter, entry info and
                // entry; 3 and 7 give counter, brand and entry; 2 gives teacher, brand and entry.
                if (populationState == 0) {
                    if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        functionZoneLayout.setVisibility(View.VISIBLE);
                    }
                    if (ThemeSettings.layoutType == 1) {
                        teacher1Layout.setVisibility(View.VISIBLE);
                        brandLayout.setVisibility(View.VISIBLE);
                        entryLayout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        teacher1Text.setVisibility(View.VISIBLE);
                        brandIntroText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (populationState == 1) {
                    if (ThemeSettings.layoutType == 1) {
                        brandLayout.setVisibility(View.VISIBLE);
                        entryInfoItemLayout.setVisibility(View.VISIBLE);
                        entryLayout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        brandIntroText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (ThemeSettings.multiStore) {
                    if (populationState == 4) {
                        if (ThemeSettings.layoutType == 1) {
                            checkAllLayout.setVisibility(View.VISIBLE);
                            entryInfoItemLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (populationState == 5) {
                        if (ThemeSettings.layoutType == 1) {
                            checkAllLayout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            checkAllText.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (populationState == 6) {
                        if (ThemeSettings.layoutType == 1) {
                            entryNumLayout.setVisibility(View.VISIBLE);
                            entryInfoItemLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            if (ThemeSettings.layoutType == 3) {
                                functionZoneLayout.setWeightSum(3.1f);
                            }
                            entryNumLayout.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (populationState != 3 && populationState != 7) {
                        if (ThemeSettings.layoutType == 1) {
                            teacher1Layout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            teacher1Text.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ThemeSettings.layoutType == 1) {
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            if (ThemeSettings.layoutType == 3) {
                                functionZoneLayout.setWeightSum(3.1f);
                            }
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (populationState != 2 && populationState != 6) {
                    if (populationState == 3) {
                        if (ThemeSettings.layoutType == 1) {
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            if (ThemeSettings.layoutType == 3) {
                                functionZoneLayout.setWeightSum(3.1f);
                            }
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ThemeSettings.layoutType == 1) {
                            teacher1Layout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            entryLayout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            teacher1Text.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (ThemeSettings.layoutType == 1) {
                        entryNumLayout.setVisibility(View.VISIBLE);
                        entryInfoItemLayout.setVisibility(View.VISIBLE);
                        entryLayout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        if (ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setWeightSum(3.1f);
                        }
                        entryNumLayout.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Logged in without the module: state 0 hides the zone and the other states mirror
                // the module case with teacher2 as the third item. In multi-store mode state 2
                // hides the zone; in single-store mode states other than 2, 3 and 6 hide it.
                if (populationState == 0) {
                    if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        functionZoneLayout.setVisibility(View.GONE);
                    }
                } else if (populationState == 1) {
                    if (ThemeSettings.layoutType == 1) {
                        brandLayout.setVisibility(View.VISIBLE);
                        entryInfoItemLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        brandIntroText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (ThemeSettings.multiStore) {
                    if (populationState == 4) {
                        if (ThemeSettings.layoutType == 1) {
                            checkAllLayout.setVisibility(View.VISIBLE);
                            entryInfoItemLayout.setVisibility(View.VISIBLE);
                            teacher2Layout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            teacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (populationState == 5) {
                        if (ThemeSettings.layoutType == 1) {
                            checkAllLayout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            teacher2Layout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            checkAllText.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            teacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (populationState == 6) {
                        if (ThemeSettings.layoutType == 1) {
                            entryNumLayout.setVisibility(View.VISIBLE);
                            entryInfoItemLayout.setVisibility(View.VISIBLE);
                            teacher2Layout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            if (ThemeSettings.layoutType == 3) {
                                functionZoneLayout.setWeightSum(3.1f);
                            }
                            entryNumLayout.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            teacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (populationState != 3 && populationState != 7) {
                        if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (ThemeSettings.layoutType == 1) {
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            teacher2Layout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            if (ThemeSettings.layoutType == 3) {
                                functionZoneLayout.setWeightSum(3.1f);
                            }
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            teacher2Text.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (populationState != 2 && populationState != 6) {
                    if (populationState == 3) {
                        if (ThemeSettings.layoutType == 1) {
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandLayout.setVisibility(View.VISIBLE);
                            teacher2Layout.setVisibility(View.VISIBLE);
                        } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            if (ThemeSettings.layoutType == 3) {
                                functionZoneLayout.setWeightSum(3.1f);
                            }
                            entryNumLayout.setVisibility(View.VISIBLE);
                            brandIntroText.setVisibility(View.VISIBLE);
                            teacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (ThemeSettings.layoutType == 1) {
                        entryNumLayout.setVisibility(View.VISIBLE);
                        entryInfoItemLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        if (ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setWeightSum(3.1f);
                        }
                        entryNumLayout.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Guests follow the same table as logged-in users without the module, but without the
            // active-days zone.
            activeDaysLayout.setVisibility(View.GONE);
            if (ThemeSettings.layoutType == 1) {
                searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_search1));
                newsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice2));
                newsRecvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice3));
            }

            if (populationState == 0) {
                if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                    functionZoneLayout.setVisibility(View.GONE);
                }
            } else if (populationState == 1) {
                if (ThemeSettings.layoutType == 1) {
                    brandLayout.setVisibility(View.VISIBLE);
                    entryInfoItemLayout.setVisibility(View.VISIBLE);
                    teacher2Layout.setVisibility(View.VISIBLE);
                } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                    brandIntroText.setVisibility(View.VISIBLE);
                    entryInfoText.setVisibility(View.VISIBLE);
                    teacher2Text.setVisibility(View.VISIBLE);
                }
            } else if (ThemeSettings.multiStore) {
                if (populationState == 4) {
                    if (ThemeSettings.layoutType == 1) {
                        checkAllLayout.setVisibility(View.VISIBLE);
                        entryInfoItemLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        checkAllText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (populationState == 5) {
                    if (ThemeSettings.layoutType == 1) {
                        checkAllLayout.setVisibility(View.VISIBLE);
                        brandLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        checkAllText.setVisibility(View.VISIBLE);
                        brandIntroText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (populationState == 6) {
                    if (ThemeSettings.layoutType == 1) {
                        entryNumLayout.setVisibility(View.VISIBLE);
                        entryInfoItemLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        if (ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setWeightSum(3.1f);
                        }
                        entryNumLayout.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                } else if (populationState != 3 && populationState != 7) {
                    if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        functionZoneLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (ThemeSettings.layoutType == 1) {
                        entryNumLayout.setVisibility(View.VISIBLE);
                        brandLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        if (ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setWeightSum(3.1f);
                        }
                        entryNumLayout.setVisibility(View.VISIBLE);
                        brandIntroText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                }
            } else if (populationState != 2 && populationState != 6) {
                if (populationState == 3) {
                    if (ThemeSettings.layoutType == 1) {
                        entryNumLayout.setVisibility(View.VISIBLE);
                        brandLayout.setVisibility(View.VISIBLE);
                        teacher2Layout.setVisibility(View.VISIBLE);
                    } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        if (ThemeSettings.layoutType == 3) {
                            functionZoneLayout.setWeightSum(3.1f);
                        }
                        entryNumLayout.setVisibility(View.VISIBLE);
                        brandIntroText.setVisibility(View.VISIBLE);
                        teacher2Text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                        functionZoneLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (ThemeSettings.layoutType == 1) {
                    entryNumLayout.setVisibility(View.VISIBLE);
                    entryInfoItemLayout.setVisibility(View.VISIBLE);
                    teacher2Layout.setVisibility(View.VISIBLE);
                } else if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                    if (ThemeSettings.layoutType == 3) {
                        functionZoneLayout.setWeightSum(3.1f);
                    }
                    entryNumLayout.setVisibility(View.VISIBLE);
                    entryInfoText.setVisibility(View.VISIBLE);
                    teacher2Text.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reads the logo settings from the cached theme. An empty URL hides the logo image; otherwise
     * the download starts on a background thread. An empty name hides the brand name; otherwise it
     * gets the typeface for the theme id and the theme's logo colour.
     */
    private void applyLogoTheme() {
        Gson gson = new Gson();
        String theme = CacheUtil.read(getContext(), "THEME_DATA");
        ThemeInfoResponse response = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {
            String logoUrl = response.getLogo().getLogoUrl();
            String logoName = response.getLogo().getLogoName();
            String logoColor = response.getLogo().getLogoColor();
            if ("".equals(logoUrl)) {
                logoImage.setVisibility(View.GONE);
            } else {
                try {
                    // An unparsable URL throws MalformedURLException, whose stack trace is
                    // printed; the logo view is left as it is.
                    loadBitmapFromUrl(new URL(Uri.parse(logoUrl).toString()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            if ("".equals(logoName)) {
                brandNameLayout.setVisibility(View.GONE);
            } else {
                Typeface typeface = null;
                // Themes 1 and 2 use their own bundled fonts. Theme 3 keeps the system font in
                // bold and also paints the title bar with the theme's title-bar colour. Any other
                // id uses the bold serif font.
                if (themeId == 1) {
                    typeface = ResourcesCompat.getFont(getContext(), R.font.staatliches_regular);
                } else if (themeId == 2) {
                    typeface = ResourcesCompat.getFont(getContext(), R.font.notoseriftc_regular);
                } else if (themeId == 3) {
                    titleLayout.setBackgroundColor(Color.parseColor(response.getTitleBarColor()));
                } else {
                    typeface = ResourcesCompat.getFont(getContext(), R.font.notoseriftc_bold);
                }
                if (themeId == 3) {
                    brandNameText.setTypeface(null, Typeface.BOLD);
                } else {
                    brandNameText.setTypeface(typeface);
                }
                brandNameText.setText(logoName);
                brandNameText.setTextColor(Color.parseColor(logoColor));
            }
        }
    }

    /**
     * Both onResume and onDestroyView call this. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, which the catch turns into a
     * log line.
     */
    private void unregisterReceiver() {
        if (refreshReceiver != null) {
            try {
                context.unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                LogUtil.info("FragmentCourseHome", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * Runs on the main thread through message 1001 once loadBitmapFromUrl has stored the static
     * bitmap.
     */
    private void showLogo() {
        logoImage.setImageDrawable(new BitmapDrawable(getResources(), logoBitmap));
    }

    /**
     * After this, network callbacks see getView() == null and return, the timer is gone, and 500
     * errors no longer reload this tab.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver();
        stopPopulationTimer();
        ApiObservable.getInstance().deleteObserver(dataObserver);
    }

    /**
     * Unregisters before it registers, so repeated resumes keep exactly one receiver.
     * startPopulationTimer does nothing if polling already runs, and Observable.addObserver
     * ignores an observer that is already present.
     */
    @Override
    public void onResume() {
        super.onResume();
        unregisterReceiver();
        registerRefreshReceiver();
        startPopulationTimer();
        ApiObservable.getInstance().addObserver(dataObserver);
    }

    /**
     * Posted through message 301. The cover-remind dialog opens only when the response body exists
     * and its remind flag is true; failures are ignored.
     */
    public void checkCoverRemind() {
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).CheckCoverRemind(ThemeSettings.companyId, ThemeSettings.memberId).enqueue(new Callback<CoverRemindResponse>() {
            @Override
            public void onResponse(Call<CoverRemindResponse> call, Response<CoverRemindResponse> response) {
                if (getView() == null) {
                    return;
                }
                if (response.body() != null && response.body().isRemind()) {
                    new CoverRemindDialog(response.body()).show(getFragmentManager(), CoverRemindDialog.TAG);
                }
            }

            @Override
            public void onFailure(Call<CoverRemindResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Public way to request the gift popup; message 100 does the same.
     */
    public void showGiftPopup() {
        fetchGiftPopup();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the receiver and preference calls.
        this.context = context;
    }

    /**
     * Starts polling unless it is already running. The flag is set before scheduling so a repeat
     * call in the same pass sees it.
     */
    public void startPopulationTimer() {
        if (!timerRunning) {
            refreshTimer = new Timer();
            LogUtil.verbose("FragmentCourseHome", "~ startTimer_getCurrentPopulation ～ ");
            timerRunning = true;
            scheduleRefreshTimer();
        }
    }

    /**
     * Starts the push-token manager and creates the static main-looper handler before onCreateView
     * posts its first -1, which the handler must be ready to receive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushTokenManager.getInstance().start();
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Full reload. The store lists are cleared before fetchPopulation, so a
                    // response with no stores leaves them empty instead of stale.
                    case -1:
                        fetchBaseSettings();
                        CacheUtil.read(getContext(), "THEME_DATA");
                        fetchHomeData();
                        fetchBannerPictures();
                        clearStoreLists();
                        fetchPopulation();
                        updatePnId();
                        break;
                    case 100:
                        // 取得禮物盒彈窗
                        fetchGiftPopup();
                        break;
                    // Clears the new-message flag and returns the message icon to its normal
                    // drawable through the activated state of its StateListDrawable. Layout types
                    // 1 to 3 also hide the new-message dot.
                    case 200: // 推播訊息
                        PreferenceUtil.put(getContext(), "new_Message", "false", "boolean");
                        if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            newsRecvIcon.setVisibility(View.GONE);
                            if (messageIcon != null) {
                                messageIcon.setActivated(false);
                            }
                        } else {
                            if (messageIcon != null) {
                                messageIcon.setActivated(false);
                            }
                        }
                        break;
                    // Sets the new-message flag, shows the dot for layout types 1 to 3 and
                    // activates the message icon so it shows its new-message drawable.
                    case 201: // 推播訊息
                        PreferenceUtil.put(getContext(), "new_Message", "true", "boolean");
                        if (ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
                            newsRecvIcon.setVisibility(View.VISIBLE);
                            if (messageIcon != null) {
                                messageIcon.setActivated(true);
                            }
                        } else {
                            if (messageIcon != null) {
                                messageIcon.setActivated(true);
                            }
                        }
                        break;
                    // Opens the message centre as if the icon were tapped. This works only in the
                    // default layout, where messageIcon is bound.
                    case 202:
                        if (messageIcon != null) {
                            messageIcon.performClick();
                        }
                        break;
                    case 301:
                        checkCoverRemind();
                        break;
                    case 1001: // show logo
                        showLogo();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Cancelling drops the scheduled task; a request already queued still finishes, but its
     * callback returns early once the view is destroyed. Nulling the timer makes the next start
     * build a new one.
     */
    public void stopPopulationTimer() {
        if (refreshTimer != null) {
            LogUtil.verbose("FragmentCourseHome", "~ stopTimer_getCurrentPopulation ～ ");
            timerRunning = false;
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Reads the theme id and base colours from preferences, inflates the matching layout and binds
     * its views, then builds the banner, custom-button, booking and ad sections shared by all
     * layouts. It ends by posting -1 to start the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int themeColor = Color.parseColor(ThemeSettings.themeColor);
        // "THEME_themeId" must hold a number string, and both base-colour preferences a valid
        // colour: Integer.valueOf and Color.parseColor throw on null or bad input.
        themeId = Integer.valueOf(PreferenceUtil.get(getContext(), "THEME_themeId", "integer"));
        baseBackgroundColor1 = Color.parseColor(PreferenceUtil.get(getContext(), "THEME_baseBackgroundColor1", "string"));
        baseBackgroundColor2 = Color.parseColor(PreferenceUtil.get(getContext(), "THEME_baseBackgroundColor2", "string"));
        // Themes 1 to 3 share the logo and brand-name binding. Theme 3 also binds titleLayout,
        // which applyLogoTheme paints.
        if (themeId == 1) {
            rootView = inflater.inflate(R.layout.fragment_home1, container, false);
            rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            logoImage = rootView.findViewById(R.id.imgtitle_logo);
            brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
            brandNameText = rootView.findViewById(R.id.txttitle_brandname);
            applyLogoTheme();
        } else if (themeId == 2) {
            rootView = inflater.inflate(R.layout.fragment_home2, container, false);
            rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            logoImage = rootView.findViewById(R.id.imgtitle_logo);
            brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
            brandNameText = rootView.findViewById(R.id.txttitle_brandname);
            applyLogoTheme();
        } else if (themeId == 3) {
            rootView = inflater.inflate(R.layout.fragment_home3, container, false);
            rootView.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            logoImage = rootView.findViewById(R.id.imgtitle_logo);
            brandNameLayout = rootView.findViewById(R.id.lltitle_brandname);
            brandNameText = rootView.findViewById(R.id.txttitle_brandname);
            titleLayout = rootView.findViewById(R.id.titleLayout);
            applyLogoTheme();
        } else {
            // The default layout uses the theme colour as its background and binds the avatar,
            // search box, gift box and message icon, none of which exist in themes 1 to 3.
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            rootView.setBackgroundColor(themeColor);

            memberAvatar = rootView.findViewById(R.id.imageView_member);
            memberAvatar.setOnClickListener(functionClickListener);
            Drawable drawable = getResources().getDrawable(R.drawable.ico_user);
            // SRC_IN replaces the placeholder icon's colour with the tint while keeping its shape.
            drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.color_course_home_icon_tint), PorterDuff.Mode.SRC_IN));
            memberAvatar.getHierarchy().setPlaceholderImage(drawable);
            FrameLayout searchLayout = rootView.findViewById(R.id.layout_search);
            searchLayout.setOnClickListener(functionClickListener);
            ViewUtil.setBackground(searchLayout, ShapeUtil.createRoundedSelector(50, getContext().getResources().getColor(R.color.color_search_background), getContext().getResources().getColor(R.color.color_disable_background)));
            final TextView searchText = rootView.findViewById(R.id.txt_search);
            searchText.setTextColor(ShapeUtil.createColorStateList(getContext().getResources().getColor(R.color.color_search_textView_content_disable), getContext().getResources().getColor(R.color.color_search_textView_content), getContext().getResources().getColor(R.color.color_search_textView_content), getContext().getResources().getColor(R.color.color_search_textView_content), getContext().getResources().getColor(R.color.color_search_textView_content)));
            ViewUtil.tintCompoundDrawables(searchText, getContext().getResources().getColor(R.color.color_icon_tint));
            giftIcon = rootView.findViewById(R.id.img_gift_box);
            giftIcon.setOnClickListener(functionClickListener);
            // The gift and message icons switch drawable on the activated state; messages 200 and
            // 201 toggle that state for the message icon.
            StateListDrawable stateListDrawableGift = new StateListDrawable();
            stateListDrawableGift.addState(new int[]{android.R.attr.state_activated}, getContext().getResources().getDrawable(R.drawable.ico_gift));
            stateListDrawableGift.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.ico_gift_no));
            giftIcon.setImageDrawable(stateListDrawableGift);
            messageIcon = rootView.findViewById(R.id.img_message_center);
            messageIcon.setOnClickListener(functionClickListener);
            StateListDrawable stateListDrawableMsg = new StateListDrawable();
            stateListDrawableMsg.addState(new int[]{android.R.attr.state_activated}, getContext().getResources().getDrawable(R.drawable.icon_alert_new));
            stateListDrawableMsg.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.icon_alert));
            messageIcon.setImageDrawable(stateListDrawableMsg);
        }

        // Theme 1 binds LinearLayout items with separate icons and tints them with the foreground
        // colour. All items use itemClickListener, and the day count starts at "0" until home data
        // arrives.
        if (themeId == 1) {
            functionZoneLayout = rootView.findViewById(R.id.zone_function);
            entryNumLayout = rootView.findViewById(R.id.item_entry_num);
            entryNumLayout.setOnClickListener(itemClickListener);
            counterNowText = rootView.findViewById(R.id.txt_counter_now);
            counterNowText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            counterText = rootView.findViewById(R.id.txt_counter);
            counterText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            slashText = rootView.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            counterTotalText = rootView.findViewById(R.id.txt_counter_total);
            counterTotalText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            peopleText = rootView.findViewById(R.id.txt_people);
            peopleText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            checkAllLayout = rootView.findViewById(R.id.item_check_all);
            checkAllLayout.setOnClickListener(itemClickListener);
            checkAllIcon = rootView.findViewById(R.id.img_check_all);
            ViewUtil.tintImage(checkAllIcon, Color.parseColor(ThemeSettings.foregroundColor));
            teacher1Layout = rootView.findViewById(R.id.item_intro_teacher1);
            teacher1Layout.setOnClickListener(itemClickListener);
            teacher1Icon = rootView.findViewById(R.id.img_intro_teacher1);
            ViewUtil.tintImage(teacher1Icon, Color.parseColor(ThemeSettings.foregroundColor));
            brandLayout = rootView.findViewById(R.id.item_intro_brand);
            brandLayout.setOnClickListener(itemClickListener);
            brandIcon = rootView.findViewById(R.id.img_intro_brand);
            ViewUtil.tintImage(brandIcon, Color.parseColor(ThemeSettings.foregroundColor));
            entryInfoItemLayout = rootView.findViewById(R.id.item_entry_info);
            entryInfoItemLayout.setOnClickListener(itemClickListener);
            entryInfoIcon = rootView.findViewById(R.id.img_entry_info);
            ViewUtil.tintImage(entryInfoIcon, Color.parseColor(ThemeSettings.foregroundColor));
            teacher2Layout = rootView.findViewById(R.id.item_intro_teacher2);
            teacher2Layout.setOnClickListener(itemClickListener);
            teacher2Icon = rootView.findViewById(R.id.img_intro_teacher2);
            ViewUtil.tintImage(teacher2Icon, Color.parseColor(ThemeSettings.foregroundColor));
            entryLayout = rootView.findViewById(R.id.item_entry);
            entryLayout.setOnClickListener(itemClickListener);
            entryIcon = rootView.findViewById(R.id.img_entry);
            ViewUtil.tintImage(entryIcon, Color.parseColor(ThemeSettings.foregroundColor));
            searchNewsIcon = rootView.findViewById(R.id.img_search_and_news);
            // Outline for the search and news group: corner radius 24 and a 4 px stroke in the
            // foreground colour.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(24.0f);
            gradientDrawable.setStroke(4, Color.parseColor(ThemeSettings.foregroundColor));
            ViewUtil.setBackground(searchNewsIcon, gradientDrawable);
            searchIcon = rootView.findViewById(R.id.img_search);
            ViewUtil.tintImage(searchIcon, Color.parseColor(ThemeSettings.foregroundColor));
            searchIcon.setOnClickListener(itemClickListener);
            activeDaysLayout = rootView.findViewById(R.id.zone_activedays);
            activeDaysNumText = rootView.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            activeDaysIcon = rootView.findViewById(R.id.img_activedays_num);
            ViewUtil.tintImage(activeDaysIcon, Color.parseColor(ThemeSettings.foregroundColor));
            newsIcon = rootView.findViewById(R.id.img_news);
            ViewUtil.tintImage(newsIcon, Color.parseColor(ThemeSettings.foregroundColor));
            newsIcon.setOnClickListener(itemClickListener);
            newsRecvIcon = rootView.findViewById(R.id.img_news_recv);
        } else if (themeId == 2) {
            // Theme 2 binds TextView items whose compound drawables take the foreground tint.
            functionZoneLayout = rootView.findViewById(R.id.zone_function);
            entryNumLayout = rootView.findViewById(R.id.item_entry_num);
            entryNumLayout.setOnClickListener(itemClickListener);
            counterNowText = rootView.findViewById(R.id.txt_counter_now);
            counterNowText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            slashText = rootView.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            counterTotalText = rootView.findViewById(R.id.txt_counter_total);
            counterTotalText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            checkAllText = rootView.findViewById(R.id.txt_check_all);
            checkAllText.setOnClickListener(itemClickListener);
            ViewUtil.tintCompoundDrawables(checkAllText, Color.parseColor(ThemeSettings.foregroundColor));
            teacher1Text = rootView.findViewById(R.id.txt_intro_teacher1);
            teacher1Text.setOnClickListener(itemClickListener);
            ViewUtil.tintCompoundDrawables(teacher1Text, Color.parseColor(ThemeSettings.foregroundColor));
            brandIntroText = rootView.findViewById(R.id.txt_intro_brand);
            brandIntroText.setOnClickListener(itemClickListener);
            ViewUtil.tintCompoundDrawables(brandIntroText, Color.parseColor(ThemeSettings.foregroundColor));
            entryInfoText = rootView.findViewById(R.id.txt_entry_info);
            entryInfoText.setOnClickListener(itemClickListener);
            ViewUtil.tintCompoundDrawables(entryInfoText, Color.parseColor(ThemeSettings.foregroundColor));
            teacher2Text = rootView.findViewById(R.id.txt_intro_teacher2);
            teacher2Text.setOnClickListener(itemClickListener);
            ViewUtil.tintCompoundDrawables(teacher2Text, Color.parseColor(ThemeSettings.foregroundColor));
            entryText = rootView.findViewById(R.id.txt_entry);
            entryText.setOnClickListener(itemClickListener);
            ViewUtil.tintCompoundDrawables(entryText, Color.parseColor(ThemeSettings.foregroundColor));
            activeDaysLayout = rootView.findViewById(R.id.zone_activedays);
            // Alpha 102 is 40% opacity, so the active-days zone shows a translucent accent colour.
            ViewUtil.tintBackground(activeDaysLayout, ColorUtils.setAlphaComponent(Color.parseColor(ThemeSettings.accentColor), 102));
            activeDaysNumText = rootView.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            dayText = rootView.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(ThemeSettings.foregroundColor));
            searchFrame = rootView.findViewById(R.id.item_search);
            searchFrame.setOnClickListener(itemClickListener);
            strokeLeftIcon = rootView.findViewById(R.id.imgStrokeL);
            GradientDrawable gradientDrawableL = new GradientDrawable();
            gradientDrawableL.setCornerRadius(100.0f);
            gradientDrawableL.setStroke(5, Color.parseColor(ThemeSettings.accentColor));
            ViewUtil.setBackground(strokeLeftIcon, gradientDrawableL);
            newsFrame = rootView.findViewById(R.id.item_news);
            newsFrame.setOnClickListener(itemClickListener);
            strokeRightIcon = rootView.findViewById(R.id.imgStrokeR);
            GradientDrawable gradientDrawableR = new GradientDrawable();
            gradientDrawableR.setCornerRadius(100.0f);
            gradientDrawableR.setStroke(5, Color.parseColor(ThemeSettings.accentColor));
            ViewUtil.setBackground(strokeRightIcon, gradientDrawableR);
            newsRecvIcon = rootView.findViewById(R.id.item_notice_recv);
            rootView.findViewById(R.id.item_divider);
        } else if (themeId == 3) {
            // Theme 3 paints the function area in the accent colour, and its items and counts use
            // the theme colour for text and tint.
            functionsLayout = rootView.findViewById(R.id.layout_functions);
            functionsLayout.setBackgroundColor(Color.parseColor(ThemeSettings.accentColor));
            functionZoneLayout = rootView.findViewById(R.id.zone_function);
            entryNumLayout = rootView.findViewById(R.id.item_entry_num);
            entryNumLayout.setOnClickListener(itemClickListener);
            counterNowText = rootView.findViewById(R.id.txt_counter_now);
            counterNowText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            slashText = rootView.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            counterTotalText = rootView.findViewById(R.id.txt_counter_total);
            counterTotalText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            entryNumText = rootView.findViewById(R.id.txt_entrynum);
            entryNumText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            checkAllText = rootView.findViewById(R.id.txt_check_all);
            checkAllText.setOnClickListener(itemClickListener);
            checkAllText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            ViewUtil.tintCompoundDrawables(checkAllText, Color.parseColor(ThemeSettings.themeColor));
            teacher1Text = rootView.findViewById(R.id.txt_intro_teacher1);
            teacher1Text.setOnClickListener(itemClickListener);
            teacher1Text.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            ViewUtil.tintCompoundDrawables(teacher1Text, Color.parseColor(ThemeSettings.themeColor));
            brandIntroText = rootView.findViewById(R.id.txt_intro_brand);
            brandIntroText.setOnClickListener(itemClickListener);
            brandIntroText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            ViewUtil.tintCompoundDrawables(brandIntroText, Color.parseColor(ThemeSettings.themeColor));
            entryInfoText = rootView.findViewById(R.id.txt_entry_info);
            entryInfoText.setOnClickListener(itemClickListener);
            entryInfoText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            ViewUtil.tintCompoundDrawables(entryInfoText, Color.parseColor(ThemeSettings.themeColor));
            teacher2Text = rootView.findViewById(R.id.txt_intro_teacher2);
            teacher2Text.setOnClickListener(itemClickListener);
            teacher2Text.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            ViewUtil.tintCompoundDrawables(teacher2Text, Color.parseColor(ThemeSettings.themeColor));
            entryText = rootView.findViewById(R.id.txt_entry);
            entryText.setOnClickListener(itemClickListener);
            entryText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            ViewUtil.tintCompoundDrawables(entryText, Color.parseColor(ThemeSettings.themeColor));
            activeDaysLayout = rootView.findViewById(R.id.zone_activedays);
            // Alpha 127 is about 50% opacity, so the zone background is half-transparent black.
            ViewUtil.tintBackground(activeDaysLayout, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 127));
            activeDaysNumText = rootView.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            dayText = rootView.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            zoneActiveDaysIcon = rootView.findViewById(R.id.zone_activedays_iv);
            ViewUtil.tintImage(zoneActiveDaysIcon, Color.parseColor(ThemeSettings.themeColor));
            zoneActiveDaysText = rootView.findViewById(R.id.zone_activedays_tv);
            zoneActiveDaysText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            searchFrame = rootView.findViewById(R.id.item_search);
            searchFrame.setOnClickListener(itemClickListener);
            searchItemIcon = rootView.findViewById(R.id.item_search_iv);
            searchItemText = rootView.findViewById(R.id.item_search_tv);
            ViewUtil.tintImage(searchItemIcon, Color.parseColor(ThemeSettings.themeColor));
            searchItemText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            newsFrame = rootView.findViewById(R.id.item_news);
            newsFrame.setOnClickListener(itemClickListener);
            newsItemText = rootView.findViewById(R.id.item_news_tv);
            noticeIcon = rootView.findViewById(R.id.item_notice);
            ViewUtil.tintImage(noticeIcon, Color.parseColor(ThemeSettings.foregroundColor));
            newsRecvIcon = rootView.findViewById(R.id.item_notice_recv);
            newsItemText.setTextColor(Color.parseColor(ThemeSettings.themeColor));
            rootView.findViewById(R.id.item_divider);

            // setBackgroundTintList exists from API 21, so older devices keep the untinted
            // backgrounds.
            if (Build.VERSION.SDK_INT >= 21) {
                searchFrame.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                newsFrame.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                entryNumLayout.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                checkAllText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                teacher1Text.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                brandIntroText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                entryInfoText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                teacher2Text.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
                entryText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_FF000000));
            }
        } else {
            // Default layout: shortcut taps reuse the info-bar texts through performClick, so both
            // paths run the same branches of functionClickListener. BARCODE runs the same
            // admission-notice check as the entry item.
            shortcutAdapter = new ShortcutAdapter() {
                @Override
                public void onItemClick(ShortcutAdapter.Shortcut item) {
                    switch (item.getType()) {
                        case TEACHER:
                            teacherShortcutText.performClick();
                            break;
                        case CLASS:
                            classShortcutText.performClick();
                            break;
                        case STORE:
                            storeShortcutText.performClick();
                            break;
                        case RECORD:
                            ((MainActivity) getActivity()).switchTab(MainActivity.Tab.MY, 1);
                            break;
                        case TICKET:
                            ((MainActivity) getActivity()).switchTab(MainActivity.Tab.MY, 0);
                            break;
                        case BARCODE:
                            if (Boolean.valueOf(PreferenceUtil.get(getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                                String confirmDate = PreferenceUtil.get(getContext(), "EntryNoticeConfirmDate", "string");
                                if (isEntryNoticeConfirmed(confirmDate)) {
                                    fetchPassCardInfo();
                                } else {
                                    ((MainActivity) getActivity()).showEntryNotice();
                                }
                            } else {
                                fetchPassCardInfo();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            shortcutRecycler = rootView.findViewById(R.id.recycler_shortcut);
            shortcutRecycler.setAdapter(shortcutAdapter);

            shortcutInfoLayout = rootView.findViewById(R.id.layout_shortcut_info);
            recentCounterText = rootView.findViewById(R.id.txt_recent_counter);
            recentCounterText.setText("0");
            teacherShortcutText = rootView.findViewById(R.id.txt_shortcut_teacher);
            teacherShortcutText.setOnClickListener(functionClickListener);
            ViewUtil.tintCompoundDrawables(teacherShortcutText, themeColor);
            classShortcutText = rootView.findViewById(R.id.txt_shortcut_class);
            classShortcutText.setOnClickListener(functionClickListener);
            ViewUtil.tintCompoundDrawables(classShortcutText, themeColor);
            storeShortcutText = rootView.findViewById(R.id.txt_shortcut_store);
            storeShortcutText.setOnClickListener(functionClickListener);
            ViewUtil.tintCompoundDrawables(storeShortcutText, themeColor);

            contactHelper = new SocialLinkOpener(getContext());

            // Custom shortcut taps dispatch on link type. Web links open in a WebViewFragment with
            // sharing on, phone links go to PhoneDialer, and social and email links go to
            // contactHelper. The non type and unknown types do nothing.
            customShortcutAdapter = new CustomShortcutAdapter(new ArrayList<>()) {
                @Override
                public void onItemClick(CustomShortcutAdapter.CustomShortcut item) {
                    switch (item.getType()) {
                        case web:
                            WebViewFragment webViewFragment = new WebViewFragment();
                            webViewFragment.setTitle(item.getTitle());
                            webViewFragment.setUrl(item.getLink());
                            webViewFragment.setShowShare(Boolean.TRUE);
                            webViewFragment.show(getFragmentManager(), "FragmentCourseHome");
                            break;
                        case phone:
                            PhoneDialer.getInstance().call(getFragmentManager(), item.getLink());
                            break;
                        case email:
                            contactHelper.openEmail(item.getLink());
                            break;
                        case fb:
                            contactHelper.openFacebook(item.getLink());
                            break;
                        case yt:
                            contactHelper.openYoutube(item.getLink());
                            break;
                        case ig:
                            contactHelper.openInstagram(item.getLink());
                            break;
                        case line:
                            contactHelper.openLine(item.getLink());
                            break;
                        default:
                            break;
                    }
                }
            };
            customShortcutRecycler = rootView.findViewById(R.id.recycler_custom_shortcut);
            customShortcutRecycler.setAdapter(customShortcutAdapter);
        }

        // Banner
        if (ThemeSettings.layoutType == 2) {
            // Only layout type 2 has a banner title view; applyBannerTheme writes to it only for
            // that layout.
            bannerTitleText = rootView.findViewById(R.id.txt_banner_title);
        }
        (bannerAdapter = new BannerAdapter(getContext(), new ArrayList<>()) {
            @Override
            public void onItemClick(BannerItem item) {
                // A banner tap is tracked, then opens its link with ACTION_VIEW when the link is
                // not empty. The scroll listener reads bannerIndicatorAdapter at scroll time, so
                // assigning it just below is in time.
                TrackingManager.getInstance().getTracker().track(TrackingEvent.CourseMain_BannerAD);
                if (!TextUtils.isEmpty(item.getLinkUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl()));
                    startActivity(intent);
                }
            }
        }).setOnScrollListener(new OnItemScrollListener() {
            @Override
            public void onScrolled(int position, int scrollState) {
                bannerIndicatorAdapter.setSelected(position);
            }
        });
        bannerRecycler = rootView.findViewById(R.id.recycler_banner);
        bannerRecycler.setAdapter(bannerAdapter);
        // Banner Indicator(s)
        bannerIndicatorAdapter = new IndicatorAdapter(0);
        bannerStepRecycler = rootView.findViewById(R.id.recycler_banner_step);
        bannerStepRecycler.setAdapter(bannerIndicatorAdapter);

        // Custom button 分頁
        customButtonBackground = rootView.findViewById(R.id.layout_custom_button_viewpager_bg);
        // The ViewPager and its dot row are used only when applyCustomButtons finds more than one
        // page of buttons.
        customButtonPager = rootView.findViewById(R.id.layout_custom_button_viewpager);
        customPagerRecycler = rootView.findViewById(R.id.recycler_pager);
        customButtonAdapter = new RecyclerCustomButtonAdapter(context, getFragmentManager(), customButtons) {
        };
        // Layout types 1 and 2 hide the pager background; type 3 tints it with the accent colour.
        // Both bind the button recycler and apply the cached buttons. The default layout skips
        // custom buttons entirely.
        if (ThemeSettings.layoutType != 1 && ThemeSettings.layoutType != 2) {
            if (ThemeSettings.layoutType == 3) {
                ViewUtil.tintBackground(customButtonBackground, Color.parseColor(ThemeSettings.accentColor));
                customButtonRecycler = rootView.findViewById(R.id.layout_custom_button);
                customButtonRecycler.setAdapter(customButtonAdapter);
                applyCustomButtons();
            }
        } else {
            customButtonBackground.setVisibility(View.GONE);
            customButtonRecycler = rootView.findViewById(R.id.layout_custom_button);
            customButtonRecycler.setAdapter(customButtonAdapter);
            applyCustomButtons();
        }

        // 最近訂單
        bookingCount = 0;
        bookingTitleText = rootView.findViewById(R.id.txt_recent_title);
        if (ThemeSettings.layoutType == 0 || ThemeSettings.layoutType == 1 || ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
            seeAllText = rootView.findViewById(R.id.txt_see_all);
            seeAllText.setOnClickListener(functionClickListener);
            noOrderText = rootView.findViewById(R.id.item_no_order);
        }
        // An empty order id opens the MY tab at index 1, any other id opens its booking detail.
        // The list receives this adapter later, in applyBookingTheme.
        bookingAdapter = new BookingAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(BookingAdapter.Booking item) {
                if (TextUtils.isEmpty(item.getOrderId())) {
                    ((MainActivity) getActivity()).switchTab(MainActivity.Tab.MY, 1);
                    return;
                }
                ((MainActivity) getActivity()).showBookingDetail(item.getOrderId());
            }
        };
        recentRecycler = rootView.findViewById(R.id.recycler_recent);
        bookingLayout = rootView.findViewById(R.id.layout_mybooking);

        // 廣告版位
        adsAdapter = new AdAdapter(getContext()) {
            @Override
            public void onItemClick(AdAdapter.Ad item) {
                switch (item.getType()) {
                    case web:
                        WebViewFragment webViewFragment = new WebViewFragment();
                        webViewFragment.setTitle(item.getTitle());
                        webViewFragment.setUrl(item.getLink());
                        webViewFragment.setShowShare(Boolean.FALSE);
                        webViewFragment.show(getFragmentManager(), "FragmentCourseHome");
                        break;
                    case phone:
                        PhoneDialer.getInstance().call(getFragmentManager(), item.getLink());
                        break;
                    case email:
                        contactHelper.openEmail(item.getLink());
                        break;
                    case fb:
                        contactHelper.openFacebook(item.getLink());
                        break;
                    case yt:
                        contactHelper.openYoutube(item.getLink());
                        break;
                    case ig:
                        contactHelper.openInstagram(item.getLink());
                        break;
                    case line:
                        contactHelper.openLine(item.getLink());
                        break;
                    default:
                        break;
                }
            }
        };
        if (ThemeSettings.layoutType == 2) {
            adsTitleText = rootView.findViewById(R.id.txt_ads_title);
        }
        adsRecycler = rootView.findViewById(R.id.recycler_ads);
        adsRecycler.setAdapter(adsAdapter);

        // Layout type 1 tints the background view with the foreground colour, and layout types 2
        // and 3 with the accent colour.
        if (ThemeSettings.layoutType == 1) {
            backgroundView = rootView.findViewById(R.id.view_background);
            ViewUtil.tintBackground(backgroundView, Color.parseColor(ThemeSettings.foregroundColor));
        }

        if (ThemeSettings.layoutType == 2 || ThemeSettings.layoutType == 3) {
            backgroundView = rootView.findViewById(R.id.view_background);
            ViewUtil.tintBackground(backgroundView, Color.parseColor(ThemeSettings.accentColor));
        }

        // Themes 1 and 2 give the spacer their base background colour and the tab-bar height.
        // Other themes only bind it, so a later resize broadcast can set its height.
        if (themeId == 1) {
            tabSpaceLayout = rootView.findViewById(R.id.tab_space);
            tabSpaceLayout.setBackgroundColor(baseBackgroundColor1);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ThemeSettings.tabBarHeight);
            tabSpaceLayout.setLayoutParams(layoutParams);
        } else if (themeId == 2) {
            tabSpaceLayout = rootView.findViewById(R.id.tab_space);
            tabSpaceLayout.setBackgroundColor(baseBackgroundColor2);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ThemeSettings.tabBarHeight);
            tabSpaceLayout.setLayoutParams(layoutParams);
        } else {
            tabSpaceLayout = rootView.findViewById(R.id.tab_space);
        }

        // Built before -1 is posted, so refreshPopulationView has the weights when the first
        // occupancy response arrives.
        initLayoutParams();

        final SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // A pull posts the same full reload and ends the spinner at once, without waiting for the
        // responses.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mainHandler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });
        // Posted rather than called, so the load runs after onCreateView returns. The callbacks
        // still check getView() because the view can be gone by the time they answer.
        mainHandler.sendEmptyMessage(-1);
        return rootView;
    }
}
