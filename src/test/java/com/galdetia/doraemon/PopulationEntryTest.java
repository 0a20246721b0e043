/*
 * Robolectric tests for the home tab's occupancy panel and the entry flow it leads to, meaning the
 * notice screen, the confirmation key and the pass cards. launch(edit) starts the activity after
 * an optional edit to the server's company JSON, which holds the "population" list and the
 * "storeNotice" object. relaunch(edit) stops the server first, so each new launch starts from a
 * fresh server with its own edit. Panel states come from ThemeSettings statics and stored
 * preferences, which redraw() sets before it sends the refresh broadcast. assertState then checks
 * the three slot weights, the entry-info row, and the store name, count and count colour.
 */
package com.galdetia.doraemon;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.api.client.ApiClient;
import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.coursehome.CourseHomeFragment;
import com.galdetia.doraemon.fragment.entryinfo.EntryInfoFragment;
import com.galdetia.doraemon.util.CacheUtil;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.repaas.fitness.ninethfitfitness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopulationEntryTest extends AppTestBase {

    /**
     * ARGB colours are compared exactly with getCurrentTextColor. W, M and Z are the slot weights
     * assertState expects, and Z is a weight of zero.
     */
    private static final int ORANGE = 0xFFFF9100, RED = 0xFFFF0000, NORMAL = 0xDE000000;
    private static final float W = 9f, M = 7.5f, Z = 0f;

    @Test
    public void occupancyIsStoredDrawnAndPassedToOpenEntryInfo() throws Exception {
        launch(null);
        // After launch the stored lists keep the server's store order, and the update time must
        // match the pattern yyyy/MM/dd HH:mm.
        assertEquals(Arrays.asList("s001", "s002", "s003"), PreferenceUtil.getList(app, "listStoreId"));
        assertEquals(Arrays.asList("70", "12", "29"), PreferenceUtil.getList(app, "listTotal"));
        assertTrue(PreferenceUtil.get(app, "latestUpdateTime", "string").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertEquals("true", PreferenceUtil.get(app, "storeNotice_isAdmissionNoticeEnabled", "boolean"));
        assertEquals("Before you enter", PreferenceUtil.get(app, "storeNotice_Title", "string"));
        assertState(Z, M, Z, true, "Main Street Club", "70", ORANGE);

        click(R.id.llPopulation_Type2);
        DialogFragment info = (DialogFragment) shown(EntryInfoFragment.TAG);
        ViewGroup rows = info.requireView().findViewById(R.id.entry_store_list);
        assertFalse(rows.getChildAt(1).findViewById(R.id.entry_store_name).isSelected());
        // The next poll stores new focus flags; the open screen must re-read them.
        PreferenceUtil.put(app, "store_focusID", "s002", "string");
        // Message -1 starts another poll. The rows asserted next belong to the same open screen,
        // so they must update in place rather than be rebuilt.
        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
        settle();
        assertTrue(rows.getChildAt(1).findViewById(R.id.entry_store_name).isSelected());
        info.dismissNow();

        // Answers that arrive after the tab is torn down are dropped: no crash, no new timer.
        CourseHomeFragment home = (CourseHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // handleMessage runs synchronously and starts the poll requests. The loop then waits until
        // the OkHttp dispatcher has no running calls, so the answers are back before the fragment
        // is removed, and settle() handles them after the teardown.
        CourseHomeFragment.mainHandler.handleMessage(Message.obtain(null, -1));
        while (((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        settle();
        // refreshTimer is private, so reflection reads it. Null means handling the late answers
        // did not schedule a new timer.
        Field timer = CourseHomeFragment.class.getDeclaredField("refreshTimer");
        timer.setAccessible(true);
        assertNull(timer.get(home));
    }

    @Test
    public void entryShowsNoticeThenStoresConfirmationAndShowsPassCards() throws Exception {
        login();
        launch(null);
        clickBarcode();
        DialogFragment notice = (DialogFragment) shown("EntryNotice");
        assertNull(shown("PassCards"));

        // The key is taken before and after the click because the click can cross a minute
        // boundary; the stored key must equal one of the two.
        String before = CourseHomeFragment.currentMinuteKey();
        notice.requireView().findViewById(R.id.screen_action).performClick();
        String after = CourseHomeFragment.currentMinuteKey();
        View loading = view(R.id.main_loading);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean loadingSeen = false;
        // The main looper is run one task at a time to catch the loading view while it is VISIBLE.
        // Running settle() alone would go to the end and only ever see GONE.
        while (!loadingSeen && !looper.isIdle()) {
            looper.runOneTask();
            loadingSeen = loading.getVisibility() == View.VISIBLE;
        }
        settle();
        assertTrue(loadingSeen);
        assertEquals(View.GONE, loading.getVisibility());
        String stored = PreferenceUtil.get(app, "EntryNoticeConfirmDate", "string");
        assertTrue(stored.equals(before) || stored.equals(after));
        assertTrue(CacheUtil.read(app, "passCardInfos").contains("\"pc003\""));
        RecyclerView cards = shown("PassCards").requireView().findViewById(R.id.screen_list);
        assertEquals(3, cards.getAdapter().getItemCount());
    }

    @Test
    public void noticeKeyDecidesBetweenNoticeAndPassCards() throws Exception {
        login();
        launch(null);
        // The key has three "_" parts. otherDay maps the middle part x to x % 28 + 1, which always
        // differs from x (28 → 1, 5 → 6). otherMinute adds 30 to the last part mod 60, so 45 → 15.
        String[] now = CourseHomeFragment.currentMinuteKey().split("_");
        String otherDay = now[0] + "_" + (Integer.parseInt(now[1]) % 28 + 1) + "_" + now[2];
        String otherMinute = now[0] + "_" + now[1] + "_" + ((Integer.parseInt(now[2]) + 30) % 60);
        // stored key, includeMinute, notice switch, screen expected
        Object[][] cases = {
                {otherMinute, false, "true", "PassCards"},
                {otherDay, false, "true", "EntryNotice"},
                {otherMinute, true, "true", "EntryNotice"},
                {null, false, "true", "EntryNotice"},
                {null, false, "false", "PassCards"},
        };
        // A key that differs only in its minute counts as confirmed unless includeMinute is set. A
        // differing day or a null key shows the notice, and with the notice switched off the pass
        // cards show even when the key is null.
        for (Object[] c : cases) {
            PreferenceUtil.put(app, "EntryNoticeConfirmDate", (String) c[0], "string");
            CourseHomeFragment.includeMinute = (Boolean) c[1];
            PreferenceUtil.put(app, "storeNotice_isAdmissionNoticeEnabled", (String) c[2], "boolean");
            clickBarcode();
            // The screen that must not appear is checked first, with the case as the failure
            // message; the expected one is then dismissed so the next case starts clean.
            assertNull(Arrays.toString(c), shown(c[3].equals("PassCards") ? "EntryNotice" : "PassCards"));
            ((DialogFragment) shown((String) c[3])).dismissNow();
        }
    }

    @Test
    public void populationStatesPickSlotsStoreAndEntryInfoTab() throws Exception {
        relaunch(d -> {
            d.add("population", new JsonArray());
            notice(d, false);
        });
        // An empty population list together with the notice switched off hides the whole panel.
        assertEquals(View.GONE, view(R.id.llPopulation).getVisibility()); // state 0

        relaunch(d -> d.add("population", new JsonArray()));
        assertState(W, Z, Z, false, null, null, 0); // state 1
        // Each state number in these comments is paired with the EntryInfotab value its tap
        // writes, here "-2".
        assertEquals("-2", tap(R.id.llPopulation_Type1));

        relaunch(null);
        assertState(Z, M, Z, true, "Main Street Club", "70", ORANGE); // state 2
        assertEquals("1", tap(R.id.llPopulation_Type2));
        assertEquals("2", tap(R.id.llPopulation_Entryinfo));
        redraw(true, null, null, false);
        assertState(Z, Z, M, true, null, null, 0); // state 4
        assertEquals("1", tap(R.id.llPopulation_Type3));
        redraw(true, "s002", null, false);
        assertState(Z, M, Z, true, "Riverside Club", "12", NORMAL); // state 6
        assertEquals("1", tap(R.id.llPopulation_Type2));
        // A focus id that is not in the list falls back to the last-entry id, s003.
        redraw(true, "s999", "s003", false);
        assertState(Z, M, Z, true, "Harbour Studio", "29", NORMAL); // 6 by last entry

        relaunch(d -> notice(d, false));
        redraw(false, null, null, false);
        // With single-store mode and logged out, the middle slot shows the check-population title
        // string in place of a store name.
        assertState(Z, W, Z, false, app.getString(R.string.fragment_entry_info_check_population_title), "70", ORANGE); // 3
        assertEquals("-1", tap(R.id.llPopulation_Type2));
        redraw(true, null, "s003", false);
        assertState(Z, Z, W, false, null, null, 0); // state 5
        assertEquals("-1", tap(R.id.llPopulation_Type3));
        redraw(true, null, "s003", true);
        assertState(Z, W, Z, false, "Harbour Studio", "29", NORMAL); // state 7
        assertEquals("-1", tap(R.id.llPopulation_Type2));

        relaunch(d -> {
            // The removals run in descending order so each index still points at the intended
            // store, leaving only the first one.
            d.getAsJsonArray("population").remove(2);
            d.getAsJsonArray("population").remove(1);
        });
        assertState(Z, M, Z, true, "Main Street Club", "70", ORANGE); // one store: 6
    }

    @Test
    public void countColourFollowsThresholds() throws Exception {
        // total, orange, red, colour
        final int[][] cases = {{39, 40, 50, NORMAL}, {45, 40, 50, ORANGE}, {50, 40, 50, RED},
                {50, 40, -1, ORANGE}, {99, -1, -1, NORMAL}, {0, 0, 50, ORANGE}};
        launch(d -> {
            JsonArray stores = new JsonArray();
            for (int i = 0; i < cases.length; i++) {
                // Each test store copies the first server store so its other fields stay valid,
                // and only the id, total and thresholds are overridden.
                JsonObject s = d.getAsJsonArray("population").get(0).getAsJsonObject().deepCopy();
                s.addProperty("storeId", "t" + i);
                s.addProperty("total", cases[i][0]);
                s.addProperty("orangeThreshold", cases[i][1]);
                s.addProperty("redThreshold", cases[i][2]);
                stores.add(s);
            }
            d.add("population", stores);
        });
        for (int i = 0; i < cases.length; i++) {
            // Focusing store t_i in multi-store mode makes that store the one the panel draws.
            redraw(true, "t" + i, null, false);
            assertEquals("case " + i, String.valueOf(cases[i][0]), ((TextView) view(R.id.txtCountNow)).getText().toString());
            assertEquals("case " + i, cases[i][3], ((TextView) view(R.id.txtCountNow)).getCurrentTextColor());
        }
    }

    @Test
    public void broadcastsReachTheHomeTab() throws Exception {
        ThemeSettings.multiStore = true;
        launch(null);
        // Pausing and resuming leaves one receiver, so each broadcast is handled once.
        controller.pause().resume().pause().resume();
        // Only a single receiver may answer the pass-card action after the repeated pause and
        // resume.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(CourseHomeFragment.ACTION_PASS_CARD_INFOS)).size());
        click(R.id.llPopulation_Type3);
        DialogFragment info = (DialogFragment) shown(EntryInfoFragment.TAG);
        ((ViewGroup) info.requireView().findViewById(R.id.entry_store_list)).getChildAt(1).performClick();
        settle();
        assertEquals("s002", PreferenceUtil.get(app, "store_focusID", "string"));
        assertEquals(Arrays.asList("0", "1", "0"), PreferenceUtil.getList(app, "listFocus"));
        assertState(Z, M, Z, true, "Riverside Club", "12", NORMAL);
        info.dismissNow();

        // The pass-card screen reads the member id, and m002 is expected to have no pass cards.
        ThemeSettings.memberId = "m002";
        broadcast(CourseHomeFragment.ACTION_PASS_CARD_INFOS);
        assertEquals(app.getString(R.string.main_no_pass_card), screenText(R.string.main_pass_cards));

        broadcast(CourseHomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO);
        assertNotNull(shown(app.getString(R.string.main_course_info)));

        PreferenceUtil.put(app, "mBookingOrderID", "o1002", "string");
        // After handling the booking broadcast, the fragment must reset pendingCourseInfo to
        // FALSE.
        ThemeSettings.pendingCourseInfo = Boolean.TRUE;
        broadcast(CourseHomeFragment.ACTION_ENTRY_COURSE_INFO);
        assertEquals("o1002", screenText(R.string.main_booking_detail));
        assertEquals(Boolean.FALSE, ThemeSettings.pendingCourseInfo);
    }

    @Test
    public void pageHeightBroadcastSizesTheSpacer() throws Exception {
        PreferenceUtil.put(app, "THEME_themeId", "1", "integer");
        PreferenceUtil.put(app, "THEME_baseBackgroundColor1", "#FFEEEEEE", "string");
        PreferenceUtil.put(app, "THEME_baseBackgroundColor2", "#FFDDDDDD", "string");
        // The theme id, colours and cached theme data are all set before launch, so the home tab
        // is built themed.
        CacheUtil.write(app, "THEME_DATA", new String(Files.readAllBytes(Paths.get("src/main/res/raw/theme_default.json")), StandardCharsets.UTF_8));
        launch(null);
        ThemeSettings.tabBarHeight = 123;
        broadcast(CourseHomeFragment.ACTION_UPDATE_PAGE_HEIGHT_HOME);
        // The spacer height takes the ThemeSettings.tabBarHeight value set just before the
        // broadcast.
        assertEquals(123, view(R.id.tab_space).getLayoutParams().height);
    }

    private String screenText(int title) {
        return ((TextView) shown(app.getString(title)).requireView().findViewById(R.id.screen_text)).getText().toString();
    }

    private void relaunch(Consumer<JsonObject> edit) throws Exception {
        // The running server is stopped so that launch(edit) starts with the edited data.
        stopServer();
        launch(edit);
    }

    private static void notice(JsonObject company, boolean on) {
        // Turns the store notice on or off in the company JSON before the server answers with it.
        company.getAsJsonObject("storeNotice").addProperty("admissionNoticeEnabled", on);
    }

    /** Sets the mode and stored store ids, then asks the home tab to redraw. */
    private void redraw(boolean multiStore, String focusId, String latestEntryId, boolean loggedIn) throws Exception {
        ThemeSettings.multiStore = multiStore;
        PreferenceUtil.put(app, "store_focusID", focusId, "string");
        PreferenceUtil.put(app, "store_LatestEntryID", latestEntryId, "string");
        // Logged-out is modelled by storing a null sessionId.
        PreferenceUtil.put(app, "sessionId", loggedIn ? "s-1" : null, "string");
        broadcast(CourseHomeFragment.ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA);
    }

    private void broadcast(String action) throws Exception {
        activity.sendBroadcast(new Intent(action));
        settle();
    }

    private void assertState(float type1, float type2, float type3, boolean entryInfo, String name, String count, int colour) {
        assertEquals(View.VISIBLE, view(R.id.llPopulation).getVisibility());
        // The weights are compared with a delta of 0, so they must match exactly.
        assertEquals(type1, weight(R.id.llPopulation_Type1), 0f);
        assertEquals(type2, weight(R.id.llPopulation_Type2), 0f);
        assertEquals(type3, weight(R.id.llPopulation_Type3), 0f);
        assertEquals(entryInfo ? View.VISIBLE : View.GONE, view(R.id.llPopulation_Entryinfo).getVisibility());
        // A null name skips the text checks, for states whose middle slot shows no store line.
        if (name != null) {
            assertEquals(name, ((TextView) view(R.id.txtStoreName)).getText().toString());
            TextView countNow = view(R.id.txtCountNow);
            assertEquals(count, countNow.getText().toString());
            assertEquals(colour, countNow.getCurrentTextColor());
        }
    }

    private float weight(int id) {
        return ((LinearLayout.LayoutParams) view(id).getLayoutParams()).weight;
    }

    /** Taps a population row; returns the EntryInfotab it wrote for the screen it opened. */
    private String tap(int id) throws Exception {
        click(id);
        ((DialogFragment) shown(EntryInfoFragment.TAG)).dismissNow();
        // The value is read after dismissing. The tests see "-2", "-1", "1" and "2", depending on
        // the state and the row tapped.
        return PreferenceUtil.get(app, "EntryInfotab", "string");
    }

    /** Taps BARCODE, the first shortcut of the logged-in row. */
    private void clickBarcode() throws Exception {
        RecyclerView row = view(R.id.recycler_shortcut);
        // A height spec of 0 is UNSPECIFIED mode. Layout is what creates the children; child 0 is
        // the first shortcut, BARCODE when logged in.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 1080, 400);
        row.getChildAt(0).performClick();
        settle();
    }
}
