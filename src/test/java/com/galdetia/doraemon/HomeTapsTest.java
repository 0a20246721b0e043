/*
 * Robolectric tests that drive the home tab of MainActivity through its handler messages and its
 * taps. Each test calls open(), which can write a theme built by theme(int, int, int) into the
 * cache before the base class starts the activity. The test then posts message codes to
 * CourseHomeFragment.mainHandler with send(), or clicks views with tap() or click(), and lets work
 * settle after each step. Assertions read back the latest dialog, fragments looked up by tag, the
 * visible page title, stored preferences and the next started intent. The theme field is the one
 * piece of state shared between theme() and open().
 */
package com.galdetia.doraemon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.coursehome.CourseHomeFragment;
import com.galdetia.doraemon.fragment.cover.dialog.CoverRemindDialog;
import com.galdetia.doraemon.fragment.entryinfo.EntryInfoFragment;
import com.galdetia.doraemon.util.CacheUtil;
import com.galdetia.doraemon.util.PreferenceUtil;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.repaas.fitness.ninethfitfitness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;


import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 9 and 11 to 14 (17 through 14): the home tab's messages and taps. */
public class HomeTapsTest extends AppTestBase {

    /**
     * Set only by theme(); while it is null, open() leaves the cached theme as it is. JUnit makes
     * a new instance for each test, so a theme never carries over into another test.
     */
    private JsonObject theme;

    @Test
    public void giftPopupShowsOnceAndItsButtonOpensTheLink() throws Exception {
        open();
        send(100);
        // getLatestDialog gives the dialog shown most recently, which here is the popup raised by
        // message 100.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Welcome gift", text(popup.findViewById(R.id.popup_title)));
        tap(popup.findViewById(R.id.popup_button));
        started(Intent.ACTION_VIEW, "http://127.0.0.1:8089/pages/gift.html");
        assertFalse(popup.isShowing());
        send(100); // marked read on the server: no second popup
        // getShownDialogs counts every dialog shown since the test began, so a count of 1 shows
        // the second message raised nothing new.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void coverReminderShowsOnlyWhenTheServerSaysRemind() throws Exception {
        open();
        // The reminder depends on the member id that the test server answers for; with m002 no
        // fragment may be registered under the reminder tag.
        ThemeSettings.memberId = "m002";
        send(301);
        assertNull(shown(CoverRemindDialog.TAG));
        ThemeSettings.memberId = "m001";
        send(301);
        // The reminder is a DialogFragment whose dialog is an AlertDialog; if either type changes,
        // this cast throws ClassCastException.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) shown(CoverRemindDialog.TAG)).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cover photo", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void messagesSetClearAndClickTheMessageIcon() throws Exception {
        open();
        ImageView icon = view(R.id.img_message_center);
        // Message 201 raises the new-message state and 200 clears it. Both the icon's activated
        // flag and the preference, read back as the string "true" or "false", must follow.
        send(201);
        assertTrue(icon.isActivated());
        assertEquals("true", pref("new_Message"));
        send(200);
        assertFalse(icon.isActivated());
        assertEquals("false", pref("new_Message"));
        send(202);
        // Message 202 opens the message center, and the screen is looked up with its title string
        // as the tag.
        assertNotNull(shown(str(R.string.main_message_center)));
    }

    @Test
    public void navigationTapsOpenTabPagesAndScreens() throws Exception {
        open();
        click(R.id.txt_see_all);
        // page() returns the title of the first visible fragment that has a page-title view, so
        // this confirms which tab page the tap switched to.
        assertEquals(str(R.string.member_records), page());
        click(R.id.imageView_member);
        assertEquals(str(R.string.member_tickets), page());
        // Each pair holds a view id and the string that tags the screen it opens. dismiss()
        // asserts the screen exists and then closes it, so the next tap starts from the home tab
        // again.
        for (int[] c : new int[][]{{R.id.img_gift_box, R.string.main_gift_box},
                {R.id.img_message_center, R.string.main_message_center}, {R.id.layout_search, R.string.main_search}}) {
            click(c[0]);
            dismiss(str(c[1]));
        }
        // Theme id 1 is stored and the activity is opened again, so the brand and check-all items
        // clicked next are looked up in the tab rebuilt under that theme.
        PreferenceUtil.put(app, "THEME_themeId", "1", "integer");
        open();
        click(R.id.item_intro_brand);
        assertEquals(str(R.string.intro_brand), page());
        click(R.id.item_check_all);
        // Check-all writes EntryInfotab "1" before it shows the entry-info screen that dismiss()
        // then closes.
        assertEquals("1", pref("EntryInfotab"));
        dismiss(EntryInfoFragment.TAG);
    }

    @Test
    public void shortcutRowFollowsLoginAndRoutesItsItems() throws Exception {
        open(); // logged out: TEACHER, CLASS, STORE
        RecyclerView row = view(R.id.recycler_shortcut);
        // Each row holds a position in the logged-out row, its expected label and the page title
        // its tap shows. The order class, store, teacher means a page is never asserted on the
        // same page it started from.
        int[][] about = {{1, R.string.shortcut_class, R.string.intro_schedule},
                {2, R.string.shortcut_store, R.string.intro_brand}, {0, R.string.shortcut_teacher, R.string.intro_teachers}};
        for (int[] c : about) {
            assertEquals(str(c[1]), text(item(row, c[0]).findViewById(R.id.txt_shortcut_label)));
            tap(item(row, c[0]));
            assertEquals(str(c[2]), page());
        }
        login();
        // Message -1 makes the fragment redraw for the logged-in state. The same RecyclerView
        // instance is reused, so row still points at the live list.
        send(-1); // logged in: BARCODE, TICKET, RECORD
        assertEquals(View.VISIBLE, view(R.id.layout_shortcut_info).getVisibility());
        tap(item(row, 2));
        assertEquals(str(R.string.member_records), page());
        tap(item(row, 1));
        assertEquals(str(R.string.member_tickets), page());
        tap(item(row, 0));
        assertNotNull(shown("EntryNotice"));
    }

    @Test
    public void customLinksAndTheAdOpenTheirTargets() throws Exception {
        open();
        RecyclerView links = view(R.id.recycler_custom_shortcut);
        tap(item(links, 0));
        // Link 0 and the ad both open the FragmentCourseHome web screen. Link 0 shows the share
        // button and the ad hides it as INVISIBLE, which shareAndClose() reports.
        assertEquals(View.VISIBLE, shareAndClose());
        tap(item(links, 1));
        AlertDialog confirm = (AlertDialog) ((DialogFragment) shown("PhoneDialer")).getDialog();
        // The phone link asks first; only the positive button of the confirm dialog starts the
        // dial intent.
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        started(Intent.ACTION_DIAL, "tel:0212345678");
        tap(item(links, 2));
        started(Intent.ACTION_SENDTO, "mailto:info@example.com");
        tap(item(links, 3));
        started(Intent.ACTION_VIEW, "https://www.facebook.com/");
        tap(item(view(R.id.recycler_ads), 0));
        assertEquals(View.INVISIBLE, shareAndClose());
    }

    @Test
    public void customButtonsShowNameAndIconAndRunTheirFunction() throws Exception {
        JsonArray buttons = theme(1, 0, 7);
        // theme() returns the live array that open() will write, so these edits to btnId reach the
        // activity.
        buttons.get(0).getAsJsonObject().addProperty("btnId", "home_ic_brand"); // a drawable's own name
        buttons.get(2).getAsJsonObject().addProperty("btnId", "ic_none"); // neither name exists
        buttons.get(3).getAsJsonObject().addProperty("btnId", "ig"); // no "ic_": looked up as ic_cb_ig
        open();
        RecyclerView grid = view(R.id.layout_custom_button);
        // Expected drawable per position. 0 means no drawable at all, which icon() returns when
        // the image view is empty, as it is for the unknown id.
        int[] icons = {R.drawable.home_ic_brand, R.drawable.ic_cb_yt, 0, R.drawable.ic_cb_ig, R.drawable.ic_cb_line,
                R.drawable.ic_cb_phone, R.drawable.ic_cb_email};
        for (int i = 0; i < 7; i++) {
            JsonObject b = buttons.get(i).getAsJsonObject();
            View cell = item(grid, i);
            assertEquals(b.get("btnName").getAsString(), text(cell.findViewById(R.id.item_btn_name)));
            assertEquals(icons[i], icon(cell));
            tap(cell);
            String func = b.get("btnFunc").getAsString(), info = b.get("btnInfo").getAsString();
            // Web and phone buttons open a dialog fragment instead of an intent, each under its
            // own tag. Email prefixes btnInfo with "mailto:" and every other function opens
            // btnInfo as given with ACTION_VIEW.
            if (func.equals("web") || func.equals("phone")) {
                dismiss(func.equals("web") ? "RecyclerCustomBtnAdapter" : "PhoneDialer");
            } else {
                boolean mail = func.equals("email");
                started(mail ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, (mail ? "mailto:" : "") + info);
            }
        }
    }

    @Test
    public void customButtonLayoutFollowsButtonCountAndPaging() throws Exception {
        // Eight layout cases. Nine buttons with style 1 still stay in the grid, while the paged
        // layout below needs nine buttons with style 0.
        int[][] cases = {{0, 0}, {1, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}, {9, 1}}; // buttons, customBtnCtrlStyle
        for (int i = 0; i < cases.length; i++) {
            int n = cases[i][0];
            // The theme id cycles through 1, 2 and 3, so the button counts are spread over three
            // theme ids.
            theme(1 + i % 3, cases[i][1], n);
            open();
            RecyclerView grid = view(R.id.layout_custom_button);
            // Expected span count, with 0 meaning a FlexboxLayoutManager. Counts 5 and 7 use
            // flexbox, 6 uses 3 columns, 0 still gets 1 column, and any other count uses min(n,
            // 4), so 8 → 4 and 9 → 4.
            int columns = (n == 5 || n == 7) ? 0 : (n == 6) ? 3 : (n == 0) ? 1 : Math.min(n, 4);
            if (columns == 0) {
                assertTrue(grid.getLayoutManager() instanceof FlexboxLayoutManager);
            } else {
                assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            }
            assertEquals(n, grid.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.GONE, view(R.id.layout_custom_button_viewpager).getVisibility());
        }
        JsonArray buttons = theme(2, 0, 9);
        // The nine buttons spill into two pages, 8 on the first and 1 on the second. The ninth
        // gets the plain id "web", so the ic_cb_web icon proves that an id without "ic_" is looked
        // up with the "ic_cb_" prefix.
        buttons.set(8, buttons.get(0).deepCopy()); // the ninth: the web button, its id without "ic_"
        buttons.get(8).getAsJsonObject().addProperty("btnId", "web");
        open();
        assertEquals(View.GONE, view(R.id.layout_custom_button).getVisibility());
        assertEquals(2, ((RecyclerView) view(R.id.recycler_pager)).getAdapter().getItemCount());
        ViewPager pager = view(R.id.layout_custom_button_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // ViewPager creates its page views while it measures, so without measure and layout
        // getChildAt would return null.
        pager.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(400, EXACTLY));
        pager.layout(0, 0, 720, 400);
        assertEquals(8, ((GridView) pager.getChildAt(0)).getAdapter().getCount());
        GridView second = (GridView) pager.getChildAt(1);
        assertEquals(1, second.getAdapter().getCount());
        View cell = second.getChildAt(0);
        assertEquals("Website", text(cell.findViewById(R.id.item_btn_name)));
        assertEquals(R.drawable.ic_cb_web, icon(cell));
        tap(cell);
        dismiss("GridAdapterCustomButton");
    }

    /** Starts MainActivity (again), with the theme set up by theme(int, int, int) if any. */
    @Override
    protected void open() throws Exception {
        // The test server is started once and kept when a test opens the activity again.
        if (server == null) {
            serve(null);
        }
        if (theme != null) {
            // The theme has to be in the cache before super.open(), so the starting activity reads
            // it.
            CacheUtil.write(app, "THEME_DATA", theme.toString());
        }
        super.open();
    }

    /** Presets theme id; open() stores the shipped theme with the first n of its custom buttons, repeated. */
    private JsonArray theme(int id, int ctrlStyle, int n) throws Exception {
        // The path is relative to the working directory, so the shipped theme file is read
        // straight from the module's source tree.
        theme = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/res/raw/theme_default.json")), "UTF-8")).getAsJsonObject();
        JsonObject custom = theme.getAsJsonObject("customBtn");
        JsonArray all = custom.getAsJsonArray("customBtns"), some = new JsonArray();
        for (int i = 0; i < n; i++) {
            // Index i takes button i mod k, where k is the shipped count, so n = k + 2 ends with
            // copies of the first two buttons. deepCopy keeps edits to the returned array away
            // from the shipped list, and any n above 0 needs at least one shipped button.
            some.add(all.get(i % all.size()).deepCopy());
        }
        custom.add("customBtns", some);
        custom.addProperty("customBtnCtrlStyle", ctrlStyle);
        // The theme id and both base background colours are stored as preferences next to the
        // cached theme data.
        PreferenceUtil.put(app, "THEME_themeId", String.valueOf(id), "integer");
        PreferenceUtil.put(app, "THEME_baseBackgroundColor1", "#FFF2F2F2", "string");
        PreferenceUtil.put(app, "THEME_baseBackgroundColor2", "#FF263238", "string");
        return some;
    }

    private void send(int what) throws InterruptedException {
        // The message is only queued on the static handler; settle() lets it and any work it posts
        // run before the test asserts.
        CourseHomeFragment.mainHandler.sendEmptyMessage(what);
        settle();
    }

    private void tap(View v) throws InterruptedException {
        v.performClick();
        settle();
    }

    private String str(int id) {
        return activity.getString(id);
    }

    private String pref(String key) {
        return PreferenceUtil.get(app, key, "string");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int icon(View cell) {
        Drawable d = ((ImageView) cell.findViewById(R.id.item_btn_img)).getDrawable();
        // Robolectric records the resource id each drawable was loaded from, so the drawable
        // itself is compared by id. An empty image gives 0.
        return (d == null) ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static View item(RecyclerView rv, int position) {
        // A RecyclerView creates children only after measure and layout; without them
        // findViewByPosition returns null. The 720×1280 size leaves room for the positions these
        // tests use.
        rv.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(1280, EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private void started(String action, String data) {
        // getNextStartedActivity removes the intent it returns, so successive calls check started
        // intents in order. If no intent was started, it returns null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    private void dismiss(String tag) {
        Fragment f = shown(tag);
        // The tag is the assertion message, so a failure names the screen that was missing.
        assertNotNull(tag, f);
        ((DialogFragment) f).dismissNow();
    }

    private int shareAndClose() {
        // The visibility is read before dismissing, because the dialog's view is gone afterwards.
        int share = shown("FragmentCourseHome").getView().findViewById(R.id.web_share).getVisibility();
        dismiss("FragmentCourseHome");
        return share;
    }

    /** The MY or INTRODUCTION page title showing, or null. */
    private String page() {
        // The search follows the fragment manager's list order and returns the first visible
        // fragment that has a page-title view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View title = (f.isVisible() && f.getView() != null) ? f.getView().findViewById(R.id.tab_page_title) : null;
            if (title != null) {
                return text(title);
            }
        }
        return null;
    }
}
