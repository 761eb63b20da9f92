/*
 * Checks how the main screen's prototype list looks and how it is ordered. This covers the welcome
 * text shown when the list is empty, and each row's title, details text and strip of page
 * thumbnails. It also covers the sort menu and its icon, the sort orders themselves and the date
 * text used in rows. Screen tests start the app, add prototypes through AppHarness, then refresh
 * the list and let the UI idle before reading the ListView's children. Two tests skip the screen
 * and call ProtoStore's static sort and date routines after a fresh process. Native graphics mode
 * lets thumbnail pixels be read back.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListTest {
    private static final long DAY = 86400000L;

    /**
     * The ListView is the first child of the wrapper view held by protoListView.
     */
    private static ListView listOf(main screen) {
        return (ListView) ((ViewGroup) screen.protoListView.getObject()).getChildAt(0);
    }

    /**
     * Text of one child of a row; in these tests index 1 is the title and 3 the details line.
     */
    private static String text(View row, int index) {
        return ((TextView) ((ViewGroup) row).getChildAt(index)).getText().toString();
    }

    @Test
    public void anEmptyListShowsTheWelcomeText() throws Exception {
        main screen = AppHarness.start().get();
        View empty = listOf(screen).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The welcome message sits two containers deep in the empty view.
        ViewGroup message = (ViewGroup) ((ViewGroup) ((ViewGroup) empty).getChildAt(0)).getChildAt(0);
        assertTrue(((TextView) message.getChildAt(0)).getText().toString().startsWith("Welcome to "));
    }

    @Test
    public void eachPrototypeHasARowWithTitleThumbnailsAndDetails() throws Exception {
        main screen = AppHarness.start().get();
        // Three pages dated now; the strip below shows two drawn pages and a blank third.
        AppHarness.makeProto("Tall one", ProtoStore._orientation_portrait, DateTime.getNow(), 3, 2);
        // A landscape prototype dated a day earlier, so it is second under newest-first order and
        // its date reads Yesterday.
        AppHarness.makeProto("Wide one", ProtoStore._orientation_landscape, DateTime.getNow() - DAY, 1, 1);
        main._refreshprotolist();
        AppHarness.idle();
        ListView list = listOf(screen);
        assertEquals(2, list.getChildCount());
        View tall = list.getChildAt(0);
        assertEquals("Tall one", text(tall, 1));
        // The details line holds the page count 3, then a 0, then 'Today', two spaces and hh:mm;
        // the text is also the failure message.
        assertTrue(text(tall, 3), text(tall, 3).matches(".*3 .*0 .*Today {2}\\d\\d:\\d\\d"));
        assertTrue(text(list.getChildAt(1), 3).contains("Yesterday"));
        Bitmap strip = ((BitmapDrawable) ((ImageView) ((ViewGroup) tall).getChildAt(2)).getDrawable()).getBitmap();
        int width = screen.portraitDimensions.width;
        int height = screen.portraitDimensions.height;
        // Thumbnails lie side by side with a 2 dip gap, which is 4 px at xhdpi. The centre of
        // thumbnail n is therefore at n times (width + 4) plus width / 2.
        int spacing = width + anywheresoftware.b4a.keywords.Common.DipToCurrent(2);
        assertEquals(Color.BLUE, strip.getPixel(width / 2, height / 2));
        assertEquals(Color.RED, strip.getPixel(spacing + width / 2, height / 2));
        assertEquals(0, strip.getPixel(2 * spacing + width / 2, height / 2)); // no sketch yet: blank
        // A tall row and a wide row are not given one height.
        assertNotEquals(tall.getHeight(), list.getChildAt(1).getHeight());
    }

    @Test
    public void theSortMenuReordersTheListAndShowsItsIcon() throws Exception {
        main screen = AppHarness.start().get();
        // Times 3000, 1000 and 2000 put beta first under the default order, so the alphabetical
        // order differs from it.
        AppHarness.makeProto("beta", ProtoStore._orientation_portrait, 3000, 1, 0);
        AppHarness.makeProto("Alpha", ProtoStore._orientation_portrait, 1000, 1, 0);
        AppHarness.makeProto("gamma", ProtoStore._orientation_portrait, 2000, 1, 0);
        main._refreshprotolist();
        assertEquals("beta", ProtoStore._getproto(null, 0).name); // newest first by default
        // Clicking the toggle opens the sort popup and leaves the toggle checked while it shows.
        screen._sorttoggle.getObject().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(screen._sorttoggle.getObject().isChecked());
        assertEquals("Alphabetical", menu.getMenu().findItem(ProtoStore._sort_alpha).getTitle());
        // Picking Alphabetical stores the order, re-sorts the rows, swaps the toggle's text to the
        // alphabetical icon and unchecks it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(ProtoStore._sort_alpha));
        AppHarness.idle();
        assertEquals(ProtoStore._sort_alpha, ProtoStore._mainsortorder);
        assertEquals("Alpha", text(listOf(screen).getChildAt(0), 1));
        assertEquals("gamma", text(listOf(screen).getChildAt(2), 1));
        assertEquals(ProtoStore._icon_sort_alpha, screen._sorttoggle.getObject().getText().toString());
        assertTrue(!screen._sorttoggle.getObject().isChecked());
    }

    @Test
    public void theSortOrdersOfTheList() throws Exception {
        // No screen is used; only ProtoStore's list is filled, with times 0, 10 and 20 for b, C
        // and a.
        AppHarness.newProcess();
        ProtoStore._protolist.Initialize();
        String[] names = {"b", "C", "a"};
        for (int i = 0; i < 3; i++) {
            ProtoStore._proto p = new ProtoStore._proto();
            p.Initialize();
            p.name = names[i];
            p.updatedDateTime = 10 * i;
            ProtoStore._protolist.Add(p);
        }
        int[] orders = {ProtoStore._sort_newest, ProtoStore._sort_oldest, ProtoStore._sort_alpha};
        // Newest first gives a(20) C(10) b(0) and oldest first reverses it. Alphabetical gives
        // 'abC', so case is ignored; a case-sensitive order would put 'C' first.
        String[] expected = {"aCb", "bCa", "abC"};
        for (int i = 0; i < 3; i++) {
            ProtoStore._mainsortorder = orders[i];
            ProtoStore._sortprotolist(null);
            String order = "";
            for (int j = 0; j < 3; j++) {
                order += ProtoStore._getproto(null, j).name;
            }
            assertEquals(expected[i], order);
        }
    }

    @Test
    public void datesAreTodayYesterdayOrTheDateWithTheTime() throws Exception {
        AppHarness.newProcess();
        long now = DateTime.getNow();
        // A time on the current day reads 'Today' and one on the day before reads 'Yesterday',
        // each followed by two spaces and the time.
        assertTrue(ProtoStore._formatdatetime(null, now, true).matches("Today {2}\\d\\d:\\d\\d"));
        assertTrue(ProtoStore._formatdatetime(null, now - DAY, true).startsWith("Yesterday  "));
        // 1,000,000,000,000 ms after the epoch falls in 2001, so an older date is written as day,
        // month name and year.
        assertTrue(ProtoStore._formatdatetime(null, 0L + 1_000_000_000_000L, true).matches("\\d+ \\w+ 2001  \\d\\d:\\d\\d"));
        // With false, the date is written as digits, year-month-day.
        assertTrue(ProtoStore._formatdatetime(null, now, false).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
        // Time 0 gives empty text.
        assertEquals("", ProtoStore._formatdatetime(null, 0L, true));
    }

    @Test
    public void tallAndWideRowsOfOneTitleHeightHaveTheirOwnLayouts() throws Exception {
        main screen = AppHarness.start().get();
        // Both rows share a title, so any layout difference comes from orientation; the wide one
        // is newer and comes first.
        AppHarness.makeProto("Same", ProtoStore._orientation_portrait, 1, 1, 0);
        AppHarness.makeProto("Same", ProtoStore._orientation_landscape, 2, 1, 0);
        main._refreshprotolist();
        AppHarness.idle();
        ListView list = listOf(screen);
        View wide = list.getChildAt(0);
        View tall = list.getChildAt(1);
        // Each row's thumbnail strip is as tall as a page of its orientation.
        assertEquals(screen.landscapeDimensions.height, ((ViewGroup) wide).getChildAt(2).getLayoutParams().height);
        assertEquals(screen.portraitDimensions.height, ((ViewGroup) tall).getChildAt(2).getLayoutParams().height);
    }
}
