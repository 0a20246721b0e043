/*
 * Robolectric tests of the home screen against the API server that AppTestBase starts. Each test
 * launches MainActivity on the shipped or edited data. It then changes what the next reload sees
 * (server data through reserve, the cached theme, preferences or ThemeSettings) and triggers a
 * reload, refresh or click. The outcome is read back from views, preferences, started intents and
 * logs, with views compared as text built by texts. reserve and reload both need a prior launch:
 * the first stops the running server, and the second posts to the home fragment's static handler.
 */
package com.galdetia.doraemon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.group.GroupResourceIdsJ;
import app.ids.group.GroupResourceIdsL;
import app.ids.group.GroupResourceIdsN;
import app.ids.single.SingleResourceIds;

import com.galdetia.doraemon.api.ApiObservable;
import com.galdetia.doraemon.config.ApiErrorEvent;
import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.coursehome.CourseHomeFragment;
import com.galdetia.doraemon.fragment.member.MemberFragment;
import com.galdetia.doraemon.helper.push.PushTokenManager;
import com.galdetia.doraemon.util.CacheUtil;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.repaas.fitness.ninethfitfitness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.TimeZone;
import java.util.function.Consumer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestBase {

    /**
     * Reads the default theme from the source tree afresh on each call, so every edit starts from
     * an unchanged copy. Tests write the edited JSON to the cache under THEME_DATA before the next
     * launch or reload.
     */
    private JsonObject theme() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/res/raw/theme_default.json")), "UTF-8")).getAsJsonObject();
    }

    /** Serves edited data on a new server for the next reload. */
    private void reserve(Consumer<JsonObject> edit) throws Exception {
        // Needs the server started by launch. serve then binds a new port and clears
        // ApiClient.retrofit, so the next call is built against that port.
        server.stop();
        serve(edit);
    }

    private void reload() throws Exception {
        // Message -1 on CourseHomeFragment's static handler is what these tests use to start a
        // home reload; settle then waits until its calls finish and nothing is due.
        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
        settle();
    }

    /**
     * First attached fragment of that class, or null; callers dereference the result, so the
     * fragment must already be added.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private RecyclerView laidOut(int id) {
        RecyclerView rv = view(id);
        // Measures at exactly 1080 px wide and at most 2000 px high, then lays out at the measured
        // height, so the RecyclerView attaches child views that getChildCount and getChildAt can
        // see.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Every text under v, each followed by "|". */
    private String texts(View v) {
        // Depth-first in child order, stopping at each TextView, buttons included. An empty
        // TextView still gives "|", while any other leaf gives "". Example: a row with TextViews
        // "A" and "B" gives "A|B|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private int vis(int id) {
        return view(id).getVisibility();
    }

    /**
     * Counts views whose text contains text, ignoring case. findViewsWithText skips children that
     * are not VISIBLE, so a hidden label counts 0.
     */
    private int showing(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /**
     * Relaunches for theme ids 0 to 3, each with a cached theme whose logo points to a local PNG
     * and whose brand name is "Brand t". The arrays are indexed by theme: a view only that layout
     * has, the view carrying the expected colour, the icon buttons and their words.
     */
    @Test
    public void themesInflateTheirLayoutsAndShowLogo() throws Exception {
        File png = File.createTempFile("logo", ".png");
        // The logo URL is this file's URI, so loading it needs no network.
        Files.write(png.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOwD9wKRwzEcQAJEhRRmxBH9AAAAABJRU5ErkJggg=="));
        int[] unique = {R.id.imageView_member, R.id.img_search_and_news, R.id.imgStrokeL, R.id.layout_functions};
        // Theme 0 has no id here because its coloured view is the home fragment's root view,
        // picked below.
        int[] coloured = {0, R.id.tab_space, R.id.tab_space, R.id.layout_functions};
        // Theme 0 expects ThemeSettings.themeColor, themes 1 and 2 the two base background colours
        // stored in preferences below, and theme 3 ThemeSettings.accentColor.
        String[] colours = {ThemeSettings.themeColor, "#FF112233", "#FF445566", ThemeSettings.accentColor};
        int[][] buttons = {{R.id.imageView_member, R.id.img_gift_box, R.id.img_message_center},
                {R.id.img_search, R.id.img_news, R.id.item_check_all, R.id.item_intro_teacher1, R.id.item_intro_brand, R.id.item_entry_info, R.id.item_intro_teacher2, R.id.item_entry},
                {R.id.item_search, R.id.item_news}, {}};
        String[] words = {"My|Gift box|Message centre|", "Search|News|Check all|Teachers|Brand|Entry info|Teachers|Entry|", "Search|News|", ""};
        PreferenceUtil.put(app, "THEME_baseBackgroundColor1", colours[1], "string");
        PreferenceUtil.put(app, "THEME_baseBackgroundColor2", colours[2], "string");
        for (int t = 0; t <= 3; t++) {
            JsonObject th = theme();
            th.getAsJsonObject("logo").addProperty("logoUrl", png.toURI().toString());
            th.getAsJsonObject("logo").addProperty("logoName", "Brand " + t);
            CacheUtil.write(app, "THEME_DATA", th.toString());
            PreferenceUtil.put(app, "THEME_themeId", String.valueOf(t), "integer");
            // launch stops the previous server, serves the shipped data again and opens a fresh
            // MainActivity, which reads the theme cached just above.
            launch(null);

            assertNotNull("theme " + t, view(unique[t]));
            // Each icon button has a word: the nearest view around it that holds text holds just that word.
            String shown = "";
            for (int id : buttons[t]) {
                View v = view(id);
                // Climbs from the icon to the first ancestor holding any text and takes all of
                // that ancestor's text, so an extra label beside an icon changes the word list.
                while (texts(v).isEmpty()) {
                    v = (View) v.getParent();
                }
                shown += texts(v);
            }
            assertEquals("theme " + t, words[t], shown);
            View c = (t == 0) ? fragment(CourseHomeFragment.class).getView() : view(coloured[t]);
            // The background must be a plain ColorDrawable; any other drawable fails the cast
            // rather than the assertion.
            assertEquals("theme " + t, Color.parseColor(colours[t]), ((ColorDrawable) c.getBackground()).getColor());
            if (t > 0) {
                assertEquals("Brand " + t + "|", texts(view(R.id.txttitle_brandname)));
                ImageView logo = view(R.id.imgtitle_logo);
                // The logo loads on its own thread and shows on message 1001.
                for (int i = 0; i < 100 && !(logo.getDrawable() instanceof BitmapDrawable); i++) {
                    settle();
                }
                // Up to 100 settle rounds, each at least 60 ms, are allowed for the load; a logo
                // that never becomes a BitmapDrawable with a bitmap fails here.
                assertTrue("theme " + t, logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
            }
        }
        // The last launch in the loop used theme 3, whose title bar must carry titleBarColor from
        // the default theme file.
        assertEquals(Color.parseColor(theme().get("titleBarColor").getAsString()), ((ColorDrawable) view(R.id.titleLayout).getBackground()).getColor());
    }

    @Test
    public void reloadStoresSettingsAndFollowsLogin() throws Exception {
        launch(null);
        String stored = "";
        // get returns String.valueOf of whatever was stored, so booleans read "true" or "false",
        // and a key never written reads "null" once concatenated.
        for (String key : new String[]{"hasPasscardModule", "hasPasscardTimeModule", "hasPasscardCountModule", "hasPasscardPackageModule", "usePasscardQRPassive"}) {
            stored += PreferenceUtil.get(app, key, "string") + ",";
        }
        assertEquals("true,true,true,false,false,", stored);
        assertEquals(View.VISIBLE, vis(R.id.img_gift_box));
        assertEquals(1, showing("Gift box"));
        // The shipped data gives four custom shortcuts; the first row reads its title, then its
        // subtitle.
        assertEquals(4, laidOut(R.id.recycler_custom_shortcut).getChildCount());
        assertEquals("Class timetable|This week's classes|", texts(laidOut(R.id.recycler_custom_shortcut).getChildAt(0)));
        assertEquals(View.VISIBLE, vis(R.id.recycler_ads));
        assertEquals(View.GONE, vis(R.id.layout_shortcut_info));

        // Logged in, pull to refresh against changed settings.
        login();
        // Hides the gift box, switches the package module on and empties the custom links; this
        // must happen before the refresh so that the refresh reaches the new server.
        reserve(d -> {
            JsonObject b = d.getAsJsonObject("baseSetting");
            b.addProperty("giftBoxHidden", true);
            b.addProperty("hasPassCardPackageModule", true);
            b.add("customLinks", new JsonArray());
        });
        // The refresh listener sits in the private field mListener; calling its onRefresh through
        // reflection runs the same code as a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.refreshLayout))).onRefresh();
        settle();
        // The server's hasPassCardPackageModule is stored under the key spelled
        // hasPasscardPackageModule, like the keys read above.
        assertEquals("true", PreferenceUtil.get(app, "hasPasscardPackageModule", "string"));
        assertEquals(View.GONE, vis(R.id.img_gift_box));
        assertEquals(0, showing("Gift box"));
        // With login and the edited settings, the shortcut list and ads are gone and the shortcut
        // info block shows instead.
        assertEquals(View.GONE, vis(R.id.recycler_custom_shortcut));
        assertEquals(View.GONE, vis(R.id.recycler_ads));
        assertEquals(View.VISIBLE, vis(R.id.layout_shortcut_info));
    }

    @Test
    public void errorEventReloadsOnlyOn500() throws Exception {
        launch(null);
        // The shipped first population total is 70, so the count changes only when a reload
        // fetches the new 75.
        reserve(d -> d.getAsJsonArray("population").get(0).getAsJsonObject().addProperty("total", 75));
        // A 404 error event must not reload, so the count stays 70; the 500 event below must
        // reload.
        ApiObservable.getInstance().notifyEvent(new ApiErrorEvent(404));
        settle();
        assertEquals("70|", texts(view(R.id.txtCountNow)));
        ApiObservable.getInstance().notifyEvent(new ApiErrorEvent(500));
        settle();
        assertEquals("75|", texts(view(R.id.txtCountNow)));

        // Synchronized so the test's read cannot race adds from whichever thread delivers events.
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        Observer recorder = (o, event) -> codes.add(((ApiErrorEvent) event).getCode());
        ApiObservable.getInstance().addObserver(recorder);
        // A reload for an unknown company must report at least one error, all of them 404. The
        // recorder is removed before the assertions because ApiObservable is a shared singleton.
        ThemeSettings.companyId = "unknown";
        reload();
        ApiObservable.getInstance().deleteObserver(recorder);
        assertFalse(codes.isEmpty());
        assertEquals(Collections.nCopies(codes.size(), 404), codes);
    }

    @Test
    public void loggedInHomeListsBookings() throws Exception {
        login();
        // Without orderId, a tap on the second booking opens the member records tab rather than a
        // booking detail.
        launch(d -> d.getAsJsonObject("home").getAsJsonArray("recentBookings").get(1).getAsJsonObject().remove("orderId"));
        assertEquals("member@example.com", PreferenceUtil.get(app, "user_email", "string"));
        assertEquals("12|", texts(view(R.id.txt_recent_counter)));
        RecyclerView rv = laidOut(R.id.recycler_recent);
        // Two bookings, each read as title, time, then coach and club.
        assertEquals("Morning Yoga|2025-06-02 07:30|Coach Amy, Main Street Club|Spin Class|2025-06-04 19:00|Coach Ben, Riverside Club|", texts(rv));
        assertEquals(View.VISIBLE, vis(R.id.txt_see_all));
        assertEquals(View.INVISIBLE, vis(R.id.item_no_order));

        rv.getChildAt(0).performClick();
        settle();
        // The detail opens as a fragment tagged with the main_booking_detail string and shows the
        // tapped booking's order id.
        assertEquals("o1001|", texts(shown(activity.getString(R.string.main_booking_detail)).getView().findViewById(R.id.screen_text)));
        rv.getChildAt(1).performClick();
        settle();
        MemberFragment my = fragment(MemberFragment.class);
        assertFalse(my.isHidden());
        assertEquals(activity.getString(R.string.member_records) + "|", texts(my.getView().findViewById(R.id.tab_page_title)));

        // Theme 1 shows the active-day count in its own block.
        PreferenceUtil.put(app, "THEME_themeId", "1", "integer");
        // Relaunches on the same server and data; only the theme id changed, and theme 1 shows the
        // same count of 12 in its own view.
        open();
        assertEquals("12|", texts(view(R.id.txt_activedays_num)));
    }

    @Test
    public void seeAllAndNoOrderFollowStyleAndCount() throws Exception {
        login();
        launch(null);
        // Runs with two bookings, then with none; the reserve for the empty case stays in force
        // for all four styles after it.
        for (int count : new int[]{2, 0}) {
            if (count == 0) {
                reserve(d -> d.getAsJsonObject("home").add("recentBookings", new JsonArray()));
            }
            for (int style = 0; style <= 3; style++) {
                JsonObject th = theme();
                // Each style goes into the cached theme and is applied by reload without a
                // relaunch.
                th.getAsJsonObject("booking").addProperty("bookingStyle", style);
                CacheUtil.write(app, "THEME_DATA", th.toString());
                reload();
                String c = "count " + count + " style " + style;
                // Example: two bookings with style 0 hide see-all, and no bookings with style 1
                // show the no-order item while the list is GONE. The no-order item stays INVISIBLE
                // in every other case, keeping its space.
                assertEquals(c, (count > 0 && style != 0) ? View.VISIBLE : View.INVISIBLE, vis(R.id.txt_see_all));
                assertEquals(c, (count == 0 && style == 1) ? View.VISIBLE : View.INVISIBLE, vis(R.id.item_no_order));
                assertEquals(c, (count > 0) ? View.VISIBLE : View.GONE, vis(R.id.recycler_recent));
            }
        }
    }

    /** Widths of the page dots; the selected one is wider. */
    private String dots() {
        String s = "";
        RecyclerView dots = laidOut(R.id.recycler_banner_step);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Widths come from layout params in pixels, e.g. "w,d,d," with the first of three
            // pages selected.
            s += dots.getChildAt(i).findViewById(R.id.view_indicator_dot).getLayoutParams().width + ",";
        }
        return s;
    }

    private String tracked() {
        String s = "";
        // Messages logged under the tag Analytics are read as tracked event names, in order, and
        // count every event since the test began.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            s += item.msg + ",";
        }
        return s;
    }

    @Test
    public void bannerAdvancesByIntervalAndOpensLinks() throws Exception {
        launch(d -> d.getAsJsonObject("banner").addProperty("interval", 3));
        // The server's 3 (seconds) puts the next page 3000 ms ahead.
        assertEquals(3000, shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis(), 100);
        RecyclerView banner = view(R.id.recycler_banner);
        LinearLayoutManager lm = (LinearLayoutManager) banner.getLayoutManager();
        assertEquals(3, banner.getAdapter().getItemCount());
        int d = activity.getResources().getDimensionPixelSize(R.dimen.adapter_indicator_dot);
        int w = activity.getResources().getDimensionPixelSize(R.dimen.adapter_indicator_dot_selected);
        assertEquals(w + "," + d + "," + d + ",", dots());

        // Page 0 has a link: tapping it starts an ACTION_VIEW intent for that URL and tracks one
        // CourseMain_BannerAD.
        lm.findViewByPosition(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8089/pages/summer.html", intent.getDataString());
        assertEquals("CourseMain_BannerAD,", tracked());

        // 3500 ms passes the 3000 ms interval once, so page 1 becomes the first fully visible item
        // and the wide dot moves to second place.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, lm.findFirstCompletelyVisibleItemPosition());
        assertEquals(d + "," + w + "," + d + ",", dots());

        // Tapping page 1 starts no activity but is still tracked, which gives two events in all.
        lm.findViewByPosition(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("CourseMain_BannerAD,CourseMain_BannerAD,", tracked());
    }

    @Test
    public void pushTokenIsSentToServer() throws Exception {
        launch(null);
        assertNotNull(PushTokenManager.getInstance().getToken());
        // The server must hold, as pnId for company demo, the same token that launch fetched.
        assertEquals(PushTokenManager.getInstance().getToken(), server.pnId("demo"));
    }

    @Test
    public void timeKeysFollowCalendar() {
        // The default zone is restored in finally so later tests keep their zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            // Zones 7 hours apart, so hours below and above 10 both come up.
            for (String zone : new String[]{"GMT-10:00", "GMT-03:00", "GMT+04:00", "GMT+11:00"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                Calendar now;
                String key, stamp;
                // Readings repeat until the minute is the same before and after them, so key,
                // stamp and now all describe one minute.
                do {
                    now = Calendar.getInstance();
                    key = CourseHomeFragment.currentMinuteKey();
                    stamp = CourseHomeFragment.currentTimestamp();
                } while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
                // Month plus 1, because Calendar months count from 0, then day and minute, all
                // unpadded: 2 June at 09:05 gives "6_2_5". The stamp is zero-padded in the default
                // zone.
                assertEquals((now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DATE) + "_" + now.get(Calendar.MINUTE), key);
                assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(now.getTime()), stamp);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void resourceIdConstantsKeepTheirValues() {
        // Pins the values of these generated id constants, so any change to them fails here.
        assertArrayEquals(new int[]{2131099950, 2131099951, 2131099954, 2131099955},
                new int[]{GroupResourceIdsJ.firstId, GroupResourceIdsJ.secondId, GroupResourceIdsJ.thirdId, GroupResourceIdsJ.fourthId});
        assertArrayEquals(new int[]{2131558622, 2131558623}, new int[]{GroupResourceIdsL.firstId, GroupResourceIdsL.secondId});
        assertArrayEquals(new int[]{2131755617, 2131755618, 2131755619}, new int[]{GroupResourceIdsN.firstId, GroupResourceIdsN.secondId, GroupResourceIdsN.thirdId});
        assertEquals(2131231055, SingleResourceIds.singleId);
    }
}
