/*
 * Drives the editor activity under Robolectric with native graphics, so pixels of the drawn and
 * saved bitmaps can be read. The tests cover four cases: a new landscape prototype from the
 * new-toggle menu, a saved prototype opened from main's list and drawn on, pages rebuilt when the
 * data file is gone, and pen values kept through a save and a load. The editor is opened and
 * closed through AppHarness, so main pauses and resumes as it would on a device.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * All three events share one down time. The editor draws on move and up but not on down, so
     * this makes one straight stroke from (x1,y1) to (x2,y2).
     */
    private static void draw(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The move is 10 ms after the down and the up 10 ms later, in the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Reads a page's saved PNG from the prototype's version 3 folder.
     */
    private static Bitmap pageFile(ProtoStore._proto proto, int pageID) throws Exception {
        return Common.LoadBitmap(ProtoStore._buildprotofolderpath(null, proto.id, 3),
                ProtoStore._buildpagefilename(null, pageID)).getObject();
    }

    @Test
    public void aNewPrototypeOpensOnItsFirstPageAndAsksForItsNameWhenClosed() throws Exception {
        ActivityController<main> app = AppHarness.start();
        app.get()._newtoggle.getObject().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing landscape in the new menu creates the prototype and starts the editor, which
        // openEditor then shows.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(
                menu.getMenu().findItem(ProtoStore._orientation_landscape));
        ActivityController<prototype> editor = AppHarness.openEditor(app);
        // A decor wider than it is tall shows that the landscape orientation request took effect.
        assertTrue(editor.get().getWindow().getDecorView().getWidth() > editor.get().getWindow().getDecorView().getHeight());
        assertEquals("1: Page", editor.get()._pagenamelabel.getText());
        ProtoStore._proto proto = ProtoStore._currentproto;
        assertEquals("Prototype 1", proto.name);
        // The neutral answer is queued before closing, because the naming dialog only appears once
        // main resumes.
        AppHarness.answerDialog(DialogInterface.BUTTON_NEUTRAL, null);
        AppHarness.closeEditor(editor, app);
        // By now the dialog has been answered and dismissed; the latest dialog is still the naming
        // one.
        assertEquals("Name This Prototype", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(1, ProtoStore._protolist.getSize());
        assertEquals(1, proto.pageTotal);
        assertTrue(proto.updatedDateTime > 0);
        // After the dialog, the pending rename id is back to 0.
        assertEquals(0, main._pendingrenameid);
        assertEquals(main._launch_none, main._pendinglaunchmode);
        assertTrue(pageFile(proto, ProtoStore._pageid_start + 1) != null);
    }

    @Test
    public void aTappedRowOpensItsSavedPagesAndADrawingIsSaved() throws Exception {
        ActivityController<main> app = AppHarness.start();
        // Two pages are made, but only the first has a sketch: a 300x500 blue fill. Its updated
        // time is set to 1 so that a later save shows as a larger value.
        ProtoStore._proto proto = AppHarness.makeProto("Saved", ProtoStore._orientation_portrait, 1, 2, 1);
        main._refreshprotolist();
        AppHarness.idle();
        ListView list = (ListView) ((ViewGroup) app.get().protoListView.getObject()).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A progress dialog shows while the prototype is opening.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "Opening prototype..."
        AppHarness.idle();
        ActivityController<prototype> editor = AppHarness.openEditor(app);
        // The progress dialog is gone once the editor is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        prototype screen = editor.get();
        Bitmap sketch = screen._sketch.getObject();
        // The 300x500 file has been stretched over the whole panel, so a corner pixel is blue.
        assertEquals(Color.BLUE, sketch.getPixel(5, 5)); // the saved sketch, scaled to the panel
        // This is a horizontal stroke along y = 100, from x = 10 to x = 300.
        draw(screen._drawingpanel.getObject(), 10, 100, 300, 100);
        assertEquals(ProtoStore._pen1color, sketch.getPixel(150, 100));
        // A line of width w centred on y = 100 covers about w/2 pixels on each side.
        int half = ProtoStore._draw_width2 / 2; // pen 1's default size is 2
        assertEquals(ProtoStore._pen1color, sketch.getPixel(150, 100 + half - 1));
        // The pixel at half - 1 below the line lies inside the stroke; the one at half + 2 lies
        // outside, with room left for antialiasing.
        assertEquals(Color.BLUE, sketch.getPixel(150, 100 + half + 2));
        AppHarness.closeEditor(editor, app);
        Bitmap saved = pageFile(proto, ProtoStore._pageid_start + 1);
        // Closing the editor wrote the stroke into the first page's file.
        assertEquals(ProtoStore._pen1color, saved.getPixel(150, 100));
        assertEquals(2, proto.pageTotal);
        // Saving moved the updated time past the 1 set by makeProto.
        assertTrue(proto.updatedDateTime > 1);
        assertEquals(0, main._pendingrenameid);
    }

    @Test
    public void theEditorRecreatesPagesFromSketchFilesWhenItsDataFileIsMissing() throws Exception {
        ActivityController<main> app = AppHarness.start();
        ProtoStore._proto proto = AppHarness.makeProto("Lost", ProtoStore._orientation_portrait, 1, 3, 2);
        // With the data file deleted, only two sketch files remain of three pages.
        File.Delete(ProtoStore._buildprotofolderpath(null, proto.id, 3), ProtoStore._buildprotofilename(null, proto.id));
        main._refreshprotolist();
        // The item click handler is called directly, without tapping a row.
        main._mainulv_itemclick(0, 0, null);
        AppHarness.idle();
        AppHarness.closeEditor(AppHarness.openEditor(app), app);
        // Only pages that have a sketch file are rebuilt, so two of the three come back.
        assertEquals(2, proto.pageTotal);
    }

    @Test
    public void thePenValuesSurviveASaveAndALoad() throws Exception {
        AppHarness.newProcess();
        // No page list exists yet, so the prototype id and its folder are set by hand.
        ProtoStore._currentproto.id = 7;
        new java.io.File(ProtoStore._buildprotofolderpath(null, 7, 3)).mkdirs();
        ProtoStore._pagelist.Initialize();
        // The three sizes are distinct, so a value cannot be read back from the wrong field.
        ProtoStore._pen1size = 1;
        ProtoStore._pen2size = 3;
        ProtoStore._erasersize = 5;
        ProtoStore._pen1color = Color.RED;
        // The old green-with-alpha colour is saved.
        ProtoStore._pen2color = ProtoStore._color_green_alpha_old;
        ProtoStore._pen3color = Color.WHITE;
        ProtoStore._saveprotopages(null, 3, false);
        // The sizes are set to zero so that the values after loading can only come from the file.
        ProtoStore._pen1size = ProtoStore._pen2size = ProtoStore._erasersize = 0;
        ProtoStore._loadprotopages(null, 3);
        assertEquals(1, ProtoStore._pen1size);
        assertEquals(3, ProtoStore._pen2size);
        assertEquals(5, ProtoStore._erasersize);
        assertEquals(Color.RED, ProtoStore._pen1color);
        // Loading turns the old green into the current green.
        assertEquals(ProtoStore._color_green_alpha, ProtoStore._pen2color); // an old colour is mapped
        assertEquals(Color.WHITE, ProtoStore._pen3color);
    }
}
