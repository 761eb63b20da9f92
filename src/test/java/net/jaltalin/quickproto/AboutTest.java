/*
 * Tests main's about dialog, the app status check and the button tips under Robolectric, each
 * starting the app through AppHarness on a 360x640dp xhdpi screen. The first test drives the
 * dialog's contact button through three cases: no store app, a store app, and a store app on an
 * Amazon device. Another checks that the dialog appears on its own only after the stored
 * versionCode drops. A third checks that _checkappstatus tells first use, new version and normal
 * apart by which data version folders hold a list file. The last two check where long-click tips
 * and the hover toast are placed.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutTest {
    /**
     * A button click dismisses the dialog, so each step opens a fresh one and takes the latest
     * shown.
     */
    private static AlertDialog aboutDialog(main screen) {
        screen._aboutbutton.getObject().performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void contactOpensTheStorePageOrElseAnEmailChooser() throws Exception {
        main screen = AppHarness.start().get();
        AlertDialog about = aboutDialog(screen);
        assertEquals("Prototypes 1.0", shadowOf(about).getTitle());
        // The positive button starts no activity.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // With no store app resolving, the negative button falls back to a chooser around a SENDTO
        // email.
        aboutDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Prototypes", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Both store Uris are registered to the same fake app, so only the manufacturer decides
        // which one is opened.
        Uri page = Uri.parse("market://details?id=" + ProtoStore._package_name);
        Uri amazonPage = Uri.parse("amzn://apps/android?p=" + ProtoStore._package_name);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, amazonPage), store);
        // On a default device the market page is opened.
        aboutDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getData());

        // With the manufacturer set to Amazon, the same button opens the amzn Uri instead.
        ShadowBuild.setManufacturer("Amazon");
        aboutDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals(amazonPage, shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void theAboutDialogShowsByItselfOnlyAfterANewVersion() throws Exception {
        // On the first start nothing is shown, but the list file is written in the version 3
        // folder; the test reads it and later writes it back.
        AppHarness.start().pause();
        assertNull(ShadowDialog.getLatestDialog());
        String folder = ProtoStore._buildversionfolderpath(null, 3);
        Map list = File.ReadMap(folder, ProtoStore._proto_list_file_name);
        AppHarness.start();
        assertNull(ShadowDialog.getLatestDialog());
        // Setting the stored versionCode to 0 makes the next start look like the first one after
        // an update.
        list.Put("versionCode", 0);
        File.WriteMap(folder, ProtoStore._proto_list_file_name, list);
        AppHarness.start();
        assertEquals("Prototypes 1.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void theAppStateIsFirstUseNewVersionOrNormal() throws Exception {
        AppHarness.newProcess();
        // A new process with no data folders reads as first use.
        assertEquals(ProtoStore._app_first_use, ProtoStore._checkappstatus(null));
        ProtoStore._protolist.Initialize();
        File.MakeDir(ProtoStore._file_root, ProtoStore._builddataversionfoldername(null, 2));
        ProtoStore._saveprotolist(null, 2);
        assertEquals(ProtoStore._app_new_version, ProtoStore._checkappstatus(null)); // old data only
        // Once the version 3 folder holds a list as well, the status is normal, even though the
        // version 2 folder is still there.
        File.MakeDir(ProtoStore._file_root, ProtoStore._builddataversionfoldername(null, 3));
        ProtoStore._saveprotolist(null, 3);
        assertEquals(ProtoStore._app_normal, ProtoStore._checkappstatus(null));
    }

    @Test
    public void aLongClickShowsATipNearTheButton() throws Exception {
        main screen = AppHarness.start().get();
        screen._sorttoggle.getObject().performLongClick();
        assertEquals("Sort options", ShadowToast.getTextOfLatestToast());
        Toast tip = ShadowToast.getLatestToast();
        // The button's top inside the title panel, plus the panel's top, gives its top in the
        // activity.
        int top = screen._sorttoggle.getTop() + screen._titlepanel.getTop();
        assertEquals(screen._sorttoggle.getLeft(), tip.getXOffset());
        // The tip sits 60 dip below that top, which at xhdpi is 120 px.
        assertEquals(top + anywheresoftware.b4a.keywords.Common.DipToCurrent(60), tip.getYOffset());
    }

    @Test
    public void aStylusHoverShowsTheButtonsNameForAWhile() throws Exception {
        main screen = AppHarness.start().get();
        long now = SystemClock.uptimeMillis();
        // A hover enter at (5,5) posts the toast; idling the looper lets it show.
        screen._newtoggle.getObject().dispatchGenericMotionEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_ENTER, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The hover toast is a label added last to the activity's layout, not a system Toast.
        TextView toast = (TextView) screen.layout.getChildAt(screen.layout.getChildCount() - 1);
        assertEquals("New prototype", toast.getText().toString());
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) toast.getLayoutParams();
        int width = screen._activity.getWidth();
        // The left percent is the button's left as a percent of the width, plus 5, capped at 90
        // and truncated. Example: width 720 and left 36 give 5.0 + 5 = 10, then 720*10/100 = 72.
        assertEquals(width * (int) Math.min(screen._newtoggle.getLeft() * 100.0 / width + 5, 90) / 100, place.x);
        assertEquals(screen._activity.getHeight() * 7 / 100, place.y);
        screen._aboutbutton.getObject().performLongClick();
        // While the hover toast is up, a long click adds no system Toast.
        assertEquals(0, ShadowToast.shownToastCount()); // tips give way to the hover toast
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // After two seconds of idling, the delayed hide has removed the label from its parent.
        assertNull(toast.getParent()); // gone after its two seconds
    }
}
