/*
 * Runs the sketch editor activity on the B4A runtime. onCreate builds the process BA once, sets
 * the orientation, then waits until the layout has a size before it raises activity_create.
 * _activity_create fills ProtoStore's page list in one of four ways: a fresh page for a new
 * prototype, pages loaded from file, pages rebuilt from sketch files, or a fresh page as a last
 * resort. It then selects the first page and paints that page's sketch into a bitmap that backs
 * drawingpanel. Touches draw pen 1 lines on that bitmap. When the user closes the editor,
 * _activity_pause writes the bitmap to the page's PNG and saves the page list.
 */
package net.jaltalin.quickproto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileOutputStream;

/**
 * The editor: the pages of ProtoStore's current prototype, the first one's sketch on drawingpanel,
 * drawn on with the finger in pen 1; saved when it closes.
 */
public class prototype extends Activity {
	/**
	 * The static subs act through this instance; it is set in onCreate and cleared once the
	 * activity finishes.
	 */
	public static prototype mostCurrent;
	public static BA processBA;
	BALayout layout;
	BA activityBA;
	ActivityWrapper _activity;
	public PanelWrapper _drawingpanel = null;
	public LabelWrapper _pagenamelabel = null;
	public CanvasWrapper.BitmapWrapper _sketch = null;
	public CanvasWrapper _sketchcanvas = null;
	public static float _lastx = 0f;
	public static float _lasty = 0f;

	public static Class<?> getObject() {
		return prototype.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// The process BA is built once per process, so a recreated editor reuses it and its loaded
		// subs.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "net.jaltalin.quickproto", "net.jaltalin.quickproto.prototype");
			processBA.loadHtSubs(this.getClass());
		}
		// requestFeature must come before setContentView; Android throws if it comes after.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		try {
			// onCreate cannot throw checked exceptions, so a failure here is rethrown unchecked.
			setRequestedOrientation(ProtoStore._tosensororientation(processBA, main._currentorientation));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		layout = new BALayout(this);
		setContentView(layout);
		// The layout has no size until it is measured, so this runnable checks again every 5 ms
		// until the width is nonzero.
		BA.handler.post(new Runnable() {
			public void run() {
				// If a newer editor has replaced this one, the runnable stops, so a stale instance
				// never raises activity_create.
				if (mostCurrent != prototype.this)
					return;
				if (layout.getWidth() == 0) {
					BA.handler.postDelayed(this, 5);
					return;
				}
				// The layout params are fixed to the measured pixels before any views are loaded
				// into them.
				layout.getLayoutParams().height = layout.getHeight();
				layout.getLayoutParams().width = layout.getWidth();
				activityBA = new BA(prototype.this, layout, processBA, "net.jaltalin.quickproto", "net.jaltalin.quickproto.prototype");
				// A weak reference lets the process-wide BA find the activity without keeping a
				// finished one alive.
				processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
				_activity = new ActivityWrapper(activityBA, "activity");
				processBA.raiseEvent2(null, true, "activity_create", false, true);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The current instance passes isFinishing as the userclosed flag, so the save in
		// _activity_pause happens only when the editor is closing.
		if (_activity != null && this == mostCurrent)
			processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		if (isFinishing())
			mostCurrent = null;
	}

	public static String _process_globals() throws Exception {
		return "";
	}

	public static String _activity_create(boolean _firstrun) throws Exception {
		mostCurrent._activity.LoadLayout("prototype", mostCurrent.activityBA);
		ProtoStore._pagelist.Initialize();
		// A new prototype gets one fresh page and its folder. Otherwise pages come from the data
		// file; if that file is missing they are rebuilt from sketch files; if that also fails, a
		// fresh first page is made.
		if (main._pendinglaunchmode == main._launch_new) {
			_newfirstpage();
			File.MakeDir(ProtoStore._buildversionfolderpath(mostCurrent.activityBA, ProtoStore._current_data_version), ProtoStore._buildprotofoldername(mostCurrent.activityBA, ProtoStore._currentproto.id));
		} else if (ProtoStore._loadprotopages(mostCurrent.activityBA, ProtoStore._current_data_version) == ProtoStore._file_missing) {
			if (Common.Not(ProtoStore._recreatepagesfromfiles(mostCurrent.activityBA))) {
				_newfirstpage();
			}
		}
		// The editor opens on the first page of the list.
		ProtoStore._currentpage = (ProtoStore._sketchpage) ProtoStore._pagelist.Get(0);
		mostCurrent._pagenamelabel.setText(BA.ObjectToCharSequence(ProtoStore._buildpagedescription(mostCurrent.activityBA, ProtoStore._currentpage)));
		_loadsketch();
		return "";
	}

	public static String _newfirstpage() throws Exception {
		// The page counter and pen values are reset before the page is added, so the first page
		// gets the id allocated after _pageid_start, which is _pageid_start + 1.
		ProtoStore._currentproto.pageTotal = 0;
		ProtoStore._lastpageid = ProtoStore._pageid_start;
		ProtoStore._pen1size = ProtoStore._pen1_size_default;
		ProtoStore._pen1color = ProtoStore._pen1_color_default;
		ProtoStore._pen2size = ProtoStore._pen2_size_default;
		ProtoStore._pen2color = ProtoStore._pen2_color_default;
		ProtoStore._erasersize = ProtoStore._pen3_size_default;
		ProtoStore._pen3color = ProtoStore._pen3_color_default;
		ProtoStore._addnewpage(mostCurrent.activityBA, ProtoStore._allocatenextpageid(mostCurrent.activityBA));
		return "";
	}

	/** The current page's sketch file, scaled to drawingpanel, or a blank sketch. */
	public static String _loadsketch() throws Exception {
		String folder = ProtoStore._buildprotofolderpath(mostCurrent.activityBA, ProtoStore._currentproto.id, ProtoStore._current_data_version);
		String fileName = ProtoStore._buildpagefilename(mostCurrent.activityBA, ProtoStore._currentpage.pageID);
		mostCurrent._sketch = new CanvasWrapper.BitmapWrapper();
		// The bitmap takes the panel's pixel size, so the panel must already be laid out;
		// LoadLayout runs earlier in activity_create.
		mostCurrent._sketch.InitializeMutable(mostCurrent._drawingpanel.getWidth(), mostCurrent._drawingpanel.getHeight());
		mostCurrent._sketchcanvas = new CanvasWrapper();
		mostCurrent._sketchcanvas.Initialize2(mostCurrent._sketch.getObject());
		// Filling with the background colour first makes a page with no saved file a solid blank,
		// not a transparent one.
		mostCurrent._sketchcanvas.DrawRect(new Rect(0, 0, mostCurrent._sketch.getWidth(), mostCurrent._sketch.getHeight()), ProtoStore._color_background, Common.True, 0);
		if (File.Exists(folder, fileName)) {
			// A null source rectangle draws the whole file stretched over the bitmap, so a 300x500
			// saved sketch fills the panel at any size.
			mostCurrent._sketchcanvas.DrawBitmap(Common.LoadBitmap(folder, fileName).getObject(), (Rect) Common.Null, new Rect(0, 0, mostCurrent._sketch.getWidth(), mostCurrent._sketch.getHeight()));
		}
		BitmapDrawable background = new BitmapDrawable();
		background.Initialize(mostCurrent._sketch.getObject());
		// The panel's background is the sketch bitmap itself, so strokes drawn on _sketchcanvas
		// show after an invalidate without any copy.
		mostCurrent._drawingpanel.setBackground(background.getObject());
		return "";
	}

	public static String _drawingpanel_touch(int _action, float _x, float _y) throws Exception {
		// ACTION_DOWN only records the start point. Each later event draws from the last point to
		// the new one, so down at (10,100), move to (300,100) and up at (300,100) draw one segment
		// and then one of zero length.
		if (_action != MotionEvent.ACTION_DOWN) {
			int[] widths = {ProtoStore._draw_width1, ProtoStore._draw_width2, ProtoStore._draw_width3, ProtoStore._draw_width4, ProtoStore._draw_width5};
			// _pen1size indexes the five widths from 1, so it must be 1 to 5; size 2 picks
			// _draw_width2.
			mostCurrent._sketchcanvas.DrawLine(_lastx, _lasty, _x, _y, ProtoStore._pen1color, widths[ProtoStore._pen1size - 1]);
			// The bitmap changed in place, and the panel only redraws its background when
			// invalidated.
			mostCurrent._drawingpanel.getObject().invalidate();
		}
		// The statics keep the point between touch events; the next move draws from here.
		_lastx = _x;
		_lasty = _y;
		return "";
	}

	public static String _activity_pause(boolean _userclosed) throws Exception {
		// A pause while the editor stays open saves nothing.
		if (_userclosed) {
			String folder = ProtoStore._buildprotofolderpath(mostCurrent.activityBA, ProtoStore._currentproto.id, ProtoStore._current_data_version);
			// try-with-resources closes the file even if compress throws. PNG is lossless, so the
			// quality of 100 has no effect.
			try (FileOutputStream out = new FileOutputStream(File.Combine(folder, ProtoStore._buildpagefilename(mostCurrent.activityBA, ProtoStore._currentpage.pageID)))) {
				mostCurrent._sketch.getObject().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			ProtoStore._saveprotopages(mostCurrent.activityBA, ProtoStore._current_data_version, Common.True);
			// Only a new prototype leaves its id for main to ask for a name.
			if (main._pendinglaunchmode == main._launch_new) {
				main._pendingrenameid = ProtoStore._currentproto.id;
			}
			// The launch mode is reset so a later pause or reopen is not taken as a new prototype.
			main._pendinglaunchmode = main._launch_none;
		}
		return "";
	}
}
