/*
 * Runs the start screen of the app: a scrolling list of saved prototypes, each row with a name, a
 * strip of page thumbnails and a summary line, plus buttons to create, sort and get help. onCreate
 * builds the process-wide BA only once, installs a BALayout and lets WaitForLayout poll until the
 * layout has a measured width; afterFirstLayout then builds the per-activity BA, runs the process
 * and instance globals and raises activity_create and activity_resume. The static underscore
 * methods are event handlers reached by lowercase name through processBA, and they reach the live
 * instance through the static mostCurrent. _refreshprotolist sorts dataManager._protolist and
 * registers one list layout per orientation and title height. The list then calls
 * mainULV_LayoutCreator, mainULV_ContentFiller and thumbnail_custom_load to build, fill and draw
 * each row.
 */
package net.jaltalin.quickproto;

import BarxDroid.AirView.AirView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs2.InputDialog;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;

import de.amberhome.actionbarhelper.MenuItemWrapper;
import de.amberhome.actionbarhelper.PopupMenuWrapper;

import flm.b4a.ultimatelistview.UltimateListViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * The live instance. It is set in onCreate and onResume and cleared in onPause unless
	 * dontPause is set. Every static handler reads its fields through it, and WaitForLayout,
	 * afterFirstLayout and ResumeMessage compare against it to drop work meant for an older
	 * instance.
	 */
	public static main mostCurrent;
	/**
	 * Stays false until WaitForLayout sees a non-zero layout width, so afterFirstLayout runs at
	 * most once per onCreate even if several polls are queued.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only for the first activity_create in this process; it is passed as the FirstTime
	 * argument and cleared straight after.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that the process-level initializers of all modules run at
     * most once per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Shared by every instance of this activity. A null value in onCreate is how the first
	 * instance in a process is recognised.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Set in onPause when the activity is not finishing, so that a later onCreate can finish that
     * older instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the process paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Key cache for decodeString: slots 0 to 2 are filled once per process and slot 3 is rewritten
     * on every call.
     */
    private static byte[][] decodeKeys;

    /**
     * The three launch modes get the values 0, 1 and 2 in _process_globals.
     */
    public static int _launch_existing;
    public static int _launch_new;
    public static int _launch_none;
    /**
     * Set to _launch_new or _launch_existing just before the prototype activity is started, and
     * held here statically across activities.
     */
    public static int _pendinglaunchmode;
    public static int _currentorientation;
    /**
     * When greater than 0 on resume, that prototype's rename dialog opens in "name this new
     * prototype" mode, and the field is reset to 0.
     */
    public static int _pendingrenameid;

    public LabelWrapper _titlelabel = null;
    public PanelWrapper _titlepanel = null;
    public UltimateListViewWrapper protoListView = null;
    public ctoast hoverToast = null;
    public ProtoStore._dimensions portraitDimensions = null;
    public ProtoStore._dimensions landscapeDimensions = null;
    public CompoundButtonWrapper.ToggleButtonWrapper _sorttoggle = null;
    public AirView newToggleHover = null;
    public AirView aboutHover = null;
    public AirView sortHover = null;
    public prototype prototypeActivity = null;
    public reorder reorderActivity = null;
    public search searchActivity = null;
    public starter starterService = null;
    public ProtoStore dataManager = null;
	
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first instance in a process builds processBA, loads its event subs and sets the
		// device scale. Any later instance instead finishes the previous one if it still exists.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "net.jaltalin.quickproto", "net.jaltalin.quickproto.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// The p != this check keeps a recreated instance from finishing itself.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Marks the process paused until afterFirstLayout or ResumeMessage clears it, so events
        // are not dispatched to an activity that has no views yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		if (!includeTitle) {
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
        // Drops the shared link to the previous activity's BA. No code can reach an old activity
        // through it until afterFirstLayout stores the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
		// The starter helper is given the WaitForLayout runnable. When it returns true, the first
		// layout poll is posted 5 ms later.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms until the layout reports a width. It returns early if the flag is
	 * already set or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Replaces the layout params with the measured pixel size, so the content area keeps
			// the size it first got.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while the layout was being waited on. In that
        // case this one does nothing.
        if (this != mostCurrent)
			return;
		// The per-activity BA is bound to this activity and its layout. Only a weak reference is
		// shared, so the process does not keep the activity alive.
		activityBA = new BA(this, layout, processBA, "net.jaltalin.quickproto", "net.jaltalin.quickproto.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets view id numbering before any layout is loaded for this instance.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Shell mode raises SHELL once per process and CREATE on every instance, then re-wraps
        // _activity for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "net.jaltalin.quickproto.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals must exist before the instance globals, and _globals must create the
        // wrapper fields before activity_create, because _activity_create reads those fields
        // immediately.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can start another activity. If another instance has become current by
		// then, resume is not raised here.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Invalidating the options menu through reflection rebuilds it, so menu items added during
        // activity_create appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on first use. With no items at all, onCreateOptionsMenu returns
		// false and no menu is shown.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists, and onOptionsItemSelected then raises that event.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
        // A hook returning true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// Each item raises "<eventname>_click" in lowercase, with the item title as the
			// sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home id is handled here; every other item goes through the per-item listeners or
    // the super class.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    } else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler exists, which avoids a dispatch on every focus
       // change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName; 
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Class used as the target when this module queues delayed calls to its own subs through
     * CallSubDelayed.
     */
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached results of the subExists lookups. They stay null until the first key event, so each
     * lookup is done once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // From API 18 on, the back key is consumed at once and the keypress event runs on a
            // later handler pass. Other keys, and back on older versions, are handled
            // synchronously.
            if (keyCode == KeyCodes.KEYCODE_BACK &&
            		Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            	HandleKeyDelayed hk = new HandleKeyDelayed();
            	hk.kc = keyCode;
            	BA.handler.post(hk);
            	return true;
            }
            else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}            
		/**
		 * A null or true result from activity_keypress consumes the key. False on back finishes
		 * the activity. False on any other key returns false, so onKeyDown passes the key to the
		 * super class.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
        		if (res == null || res == true) {
                    return true;
        		}
        		else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
           return false;
		}
	}
		@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// A missing (null) or true result from activity_keyup consumes the key.
			if (res == null || res == true)
					return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Returns if activity_create never ran (_activity is null) or if a newer instance is
        // current, so pause is raised only for the instance that was resumed.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an activity that is not finishing is remembered, so a later onCreate can close it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed activity is no longer a candidate for the cleanup in onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On the first resume, activity_resume is raised by afterFirstLayout. Later resumes post a
        // ResumeMessage so the event runs after onResume returns.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }        
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds its activity weakly and does nothing if that activity is no longer mostCurrent when
     * the message runs, for example after a quick pause.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			main current = mostCurrent;
			if (current == null || current != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    // Checked again because logging and clearing the paused flag happen first, and the
		    // resume must still go to the current instance.
		    if (current != mostCurrent)
		        return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes go to the hook; the Intent goes to
        // processBA.onActivityResult.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises the globals event, which runs _globals and creates this instance's wrapper
		// fields.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // One activity_permissionresult event is raised per permission, carrying its name and
        // whether it was granted. Both arrays are indexed in step.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
            
        }
            
    }

/**
 * True when any of the four activity modules has a non-null mostCurrent, that is, when one of them
 * is showing.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (prototype.mostCurrent != null);
vis = vis | (reorder.mostCurrent != null);
vis = vis | (search.mostCurrent != null);
return vis;}
public Common __c = null;
public static String  _aboutbutton_click() throws Exception{
_showaboutdialog();
return "";
}
public ButtonWrapper _aboutbutton = null;
public static String  _aboutbutton_longclick() throws Exception{
// A long press shows a tip anchored on the view that sent the event.
mostCurrent.dataManager._showtip(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA)))),"About this app");
return "";
}
public static String  _activity_create(boolean _firstrun) throws Exception{
// The "main" layout is loaded first. The title, toggle and button wrappers used below are only
// used after this load.
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
mostCurrent._titlelabel.setText(BA.ObjectToCharSequence(B4AApplication.getLabelName()));
_setupprotolistview();
// Both thumbnail sizes are computed here, before activity_resume runs _refreshprotolist, because
// mainULV_LayoutCreator and thumbnail_custom_load read them.
mostCurrent.portraitDimensions = mostCurrent.dataManager._computethumbnailsize(mostCurrent.activityBA,mostCurrent.dataManager._orientation_portrait);
mostCurrent.landscapeDimensions = mostCurrent.dataManager._computethumbnailsize(mostCurrent.activityBA,mostCurrent.dataManager._orientation_landscape);
mostCurrent._newtoggle.setBackground(mostCurrent.dataManager._buildhighlightstatedrawable(mostCurrent.activityBA).getObject());
_updatesorttoggle();
// All three hover listeners use the "buttonHover" prefix, so they all end in
// _buttonhover_hoverstart, which tells them apart by sender.
mostCurrent.newToggleHover.Initialize(processBA,(View)(mostCurrent._newtoggle.getObject()),"buttonHover");
mostCurrent.aboutHover.Initialize(processBA,(View)(mostCurrent._aboutbutton.getObject()),"buttonHover");
mostCurrent.sortHover.Initialize(processBA,(View)(mostCurrent._sorttoggle.getObject()),"buttonHover");
// The hover toast is sized from the activity's current width and height.
mostCurrent.hoverToast._initialize(mostCurrent.activityBA,mostCurrent._activity,getObject(),mostCurrent._activity.getHeight(),mostCurrent._activity.getWidth());
if (_firstrun==Common.True) { 
// The About dialog opens by itself only on a first run when dataManager._loadcounter equals
// _app_new_version.
if (mostCurrent.dataManager._loadcounter==mostCurrent.dataManager._app_new_version) { 
_showaboutdialog();
 };
 };
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// The prototype list is saved on every pause, whether or not the user closed the activity.
mostCurrent.dataManager._saveprotolist(mostCurrent.activityBA,mostCurrent.dataManager._current_data_version);
return "";
}
public static String  _activity_resume() throws Exception{
// The list is rebuilt on every resume, so changes made in other activities appear.
_refreshprotolist();
// A pending rename opens the dialog in new-prototype mode after the list is shown, and is cleared
// so it happens once.
if (_pendingrenameid>0) { 
_renameproto(_pendingrenameid,Common.True);
_pendingrenameid = (int) (0);
 };
return "";
}
public static String  _buttonhover_hoverstart(float _x,float _y) throws Exception{
ConcreteViewWrapper _sender = null;
String _text = "";
ProtoStore._percentposition _position = null;
// _toastsuppressed is set before the hover toast is shown.
mostCurrent.dataManager._toastsuppressed = Common.True;
_sender = (ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA))));
_text = "";
// switchObjectToInt returns the position of the sender among the three views: 0 is the new toggle,
// 1 the sort toggle and 2 the About button. Any other sender leaves the text empty.
switch (BA.switchObjectToInt(_sender,(View)(mostCurrent._newtoggle.getObject()),(View)(mostCurrent._sorttoggle.getObject()),(View)(mostCurrent._aboutbutton.getObject()))) {
case 0: {
_text = "New prototype";
 break; }
case 1: {
_text = "Sort options";
 break; }
case 2: {
_text = "About";
 break; }
}
;
_position = new ProtoStore._percentposition();
_position.y = (float) (7);
// x is the sender's left edge as a percent of the activity width, plus 5, capped at 90. A button
// at 540 px on a 1080 px screen gives 55. One at 1000 px gives 97.6 and is capped at 90. y is
// always 7.
_position.x = (float) (Common.Min((double)(_sender.getLeft()/(double)mostCurrent._activity.getWidth()*100+5),90));
mostCurrent.hoverToast._hidetoast();
// The old toast is hidden now, and the new one is queued with CallSubDelayed3, so it is shown
// after the current event finishes.
Common.CallSubDelayed3(processBA,getObject(),"showHoverToast",(Object)(_text),(Object)(_position));
return "";
}
public static String  _copyprototype(int _protoid) throws Exception{
ProtoStore._proto _copysource = null;
String _newname = "";
ProtoStore._proto _newproto = null;
String _protofolder = "";
String _pagefolder = "";
String _src = "";
String _dest = "";
_copysource = mostCurrent.dataManager._findprotobyid(mostCurrent.activityBA,_protoid);
_newname = _promptcopyname(_copysource.name);
// An empty name means the dialog was cancelled, or filtering left nothing. Both cases stop with a
// toast before anything is created.
if ((_newname).equals("")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Copy cancelled"),Common.True);
return "";
 };
_newproto = new ProtoStore._proto();
_newproto.Initialize();
// New ids come from incrementing the shared counter, the same scheme _createnewproto uses.
mostCurrent.dataManager._newprotocounter = (int) (mostCurrent.dataManager._newprotocounter+1);
_newproto.id = mostCurrent.dataManager._newprotocounter;
_newproto.name = _newname;
_newproto.orientation = _copysource.orientation;
_newproto.linkTotal = _copysource.linkTotal;
_newproto.pageTotal = _copysource.pageTotal;
// The copy takes the source's metadata except id, name and update time, which is set to now.
_newproto.updatedDateTime = DateTime.getNow();
_newproto.flashDuringPlay = _copysource.flashDuringPlay;
mostCurrent.dataManager._protolist.Add((Object)(_newproto));
// The list is saved with the new entry before any files are copied.
mostCurrent.dataManager._saveprotolist(mostCurrent.activityBA,mostCurrent.dataManager._current_data_version);
_protofolder = mostCurrent.dataManager._buildversionfolderpath(mostCurrent.activityBA,mostCurrent.dataManager._current_data_version);
_src = mostCurrent.dataManager._buildprotofoldername(mostCurrent.activityBA,_copysource.id);
_dest = mostCurrent.dataManager._buildprotofoldername(mostCurrent.activityBA,_newproto.id);
// The whole folder of the source prototype is copied under the folder name built from the new id.
mostCurrent.dataManager._copyfolder(mostCurrent.activityBA,_protofolder,_src,_protofolder,_dest);
_pagefolder = mostCurrent.dataManager._buildprotofolderpath(mostCurrent.activityBA,_newproto.id,mostCurrent.dataManager._current_data_version);
_src = mostCurrent.dataManager._buildprotofilename(mostCurrent.activityBA,_copysource.id);
_dest = mostCurrent.dataManager._buildprotofilename(mostCurrent.activityBA,_newproto.id);
// The copied folder still holds the main file named after the source id, so that file is renamed
// to the new id's file name.
mostCurrent.dataManager._renamefile(mostCurrent.activityBA,_pagefolder,_src,_pagefolder,_dest);
// Links inside the copied pages still point at the source id until _copylinkindex rewrites them.
_copylinkindex(_copysource.id,_newproto.id);
_refreshprotolist();
return "";
}
public static String  _setupprotolistview() throws Exception{
// The list raises its events with the "mainULV" prefix, which connects it to the mainULV_ subs in
// this file.
mostCurrent.protoListView.Initialize(mostCurrent.activityBA,(byte) (5),(int) (0),"mainULV","");
mostCurrent.protoListView.SetStyle(mostCurrent.activityBA,(byte) (2));
mostCurrent.protoListView.setDividerHeight(mostCurrent.dataManager._ulv_divider_height);
mostCurrent.protoListView.setPressedDrawable(mostCurrent.dataManager._buildhighlightstatedrawable(mostCurrent.activityBA).getObject());
// Only a custom load callback is registered. Images requested with a "custom:" key are drawn by
// _thumbnail_custom_load.
mostCurrent.protoListView.SetLoadImageCallbacks("","thumbnail_custom_load","","");
// The list sits 1 px below the title panel, takes the full width, and gets the screen height minus
// the title panel. A 1920 px screen with a 150 px panel gives top 151 and height 1770.
mostCurrent._activity.AddView((View)(mostCurrent.protoListView.getObject()),(int) (0),(int) (mostCurrent._titlepanel.getHeight()+1),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._titlepanel.getHeight()));
return "";
}
public static String  _createnewproto(int _orientation) throws Exception{
ProtoStore._proto _newproto = null;
// The counter is incremented before use, so a counter of 4 gives id 5 and the name "Prototype 5".
mostCurrent.dataManager._newprotocounter = (int) (mostCurrent.dataManager._newprotocounter+1);
_newproto = new ProtoStore._proto();
_newproto.Initialize();
_newproto.id = mostCurrent.dataManager._newprotocounter;
_newproto.name = "Prototype "+BA.NumberToString(mostCurrent.dataManager._newprotocounter);
_newproto.orientation = _orientation;
_newproto.flashDuringPlay = Common.True;
_currentorientation = _orientation;
// The new prototype is added and made current but not saved here. _activity_pause saves the list.
mostCurrent.dataManager._protolist.Add((Object)(_newproto));
mostCurrent.dataManager._currentproto = _newproto;
return "";
}
public static String  _copylinkindex(int _oldprotoid,int _newprotoid) throws Exception{
BA.IterableList _pages = null;
BA.IterableList _links = null;
ProtoStore._sketchpage _page = null;
ProtoStore._pagelink _link = null;
int _loadresult = 0;
// The page list is cleared before loading, and the copy is made current because _loadprotopages
// and _saveprotopages work on _currentproto. It stays current afterwards.
mostCurrent.dataManager._pagelist.Initialize();
mostCurrent.dataManager._currentproto = mostCurrent.dataManager._findprotobyid(mostCurrent.activityBA,_newprotoid);
_loadresult = mostCurrent.dataManager._loadprotopages(mostCurrent.activityBA,mostCurrent.dataManager._current_data_version);
if (_loadresult==mostCurrent.dataManager._file_success) { 
// point links that targeted the source prototype at the copy
_pages = mostCurrent.dataManager._pagelist;
final int pageCount = _pages.getSize();
for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
_page = (ProtoStore._sketchpage)(_pages.Get(pageIndex));
_links = _page.pageLinks;
final int linkCount = _links.getSize();
for (int linkIndex = 0; linkIndex < linkCount; linkIndex++) {
_link = (ProtoStore._pagelink)(_links.Get(linkIndex));
// Only links whose target is the source prototype are redirected, so jumps inside the copy stay
// inside the copy. Links to other prototypes are left unchanged.
if (_link.targetID.protoID==_oldprotoid) { 
_link.targetID.protoID = _newprotoid;
 };
 }
}
mostCurrent.dataManager._saveprotopages(mostCurrent.activityBA,mostCurrent.dataManager._current_data_version,Common.False);
}else {
// When loading fails, nothing is saved and an async message names the new id.
Common.MsgboxAsync(BA.ObjectToCharSequence("Failed to load proto copy index:"+BA.NumberToString(_newprotoid)),BA.ObjectToCharSequence("Error"),processBA);
};
return "";
}
public CompoundButtonWrapper.ToggleButtonWrapper _newtoggle = null;
public static String  _functionbutton_click() throws Exception{
CompoundButtonWrapper.ToggleButtonWrapper _sender = null;
_sender = new CompoundButtonWrapper.ToggleButtonWrapper();
_sender.setObject((ToggleButton)(Common.Sender(mostCurrent.activityBA)));
// The pressed row's toggle is checked and kept as the list's tag. Its own tag holds the row's
// prototype id, set in _mainulv_contentfiller, so the menu handlers can find the row.
_sender.setChecked(Common.True);
mostCurrent.protoListView.setTag(_sender.getObject());
_showfunctionmenu();
return "";
}
public static String  _functionmenu_closed() throws Exception{
CompoundButtonWrapper.ToggleButtonWrapper _sender = null;
_sender = new CompoundButtonWrapper.ToggleButtonWrapper();
_sender.setObject((ToggleButton)(mostCurrent.protoListView.getTag()));
// Closing the menu unchecks that toggle and clears the list's tag.
_sender.setChecked(Common.False);
mostCurrent.protoListView.setTag(Common.Null);
return "";
}
public static String  _functionmenu_itemclicked(MenuItemWrapper _menuitem) throws Exception{
int _itemid = 0;
_itemid = (int)(BA.ObjectToNumber(_menuitem.getId()));
// The menu item ids are the dataManager menu constants given in _showfunctionmenu, and
// switchObjectToInt maps them to 0 through 3. An unmatched id does nothing.
switch (BA.switchObjectToInt(_itemid,mostCurrent.dataManager._menu_share,mostCurrent.dataManager._menu_rename,mostCurrent.dataManager._menu_copy,mostCurrent.dataManager._menu_delete)) {
case 0: {
mostCurrent.dataManager._shareproto(mostCurrent.activityBA,_getselectedprotoid(),mostCurrent.dataManager._all_pages);
 break; }
case 1: {
_renameproto(_getselectedprotoid(),Common.False);
 break; }
case 2: {
_copyprototype(_getselectedprotoid());
 break; }
case 3: {
_promptdeleteproto(_getselectedprotoid());
 break; }
}
;
return "";
}
/**
 * Follows a two-step tag chain: the list's tag gives the pressed toggle, and the toggle's tag
 * gives the prototype id.
 */
public static int  _getselectedprotoid() throws Exception{
CompoundButtonWrapper.ToggleButtonWrapper _functionbutton = null;
_functionbutton = new CompoundButtonWrapper.ToggleButtonWrapper();
_functionbutton.setObject((ToggleButton)(mostCurrent.protoListView.getTag()));
return (int)(BA.ObjectToNumber(_functionbutton.getTag()));
}
/**
 * Runs once per activity instance from initializeGlobals and replaces every view wrapper with a
 * fresh one before the layout is loaded.
 */
public static String  _globals() throws Exception{
mostCurrent._aboutbutton = new ButtonWrapper();
mostCurrent._titlelabel = new LabelWrapper();
mostCurrent._titlepanel = new PanelWrapper();
mostCurrent.protoListView = new UltimateListViewWrapper();
mostCurrent.hoverToast = new ctoast();
mostCurrent.portraitDimensions = new ProtoStore._dimensions();
mostCurrent.landscapeDimensions = new ProtoStore._dimensions();
mostCurrent._newtoggle = new CompoundButtonWrapper.ToggleButtonWrapper();
mostCurrent._sorttoggle = new CompoundButtonWrapper.ToggleButtonWrapper();
mostCurrent.newToggleHover = new AirView();
mostCurrent.aboutHover = new AirView();
mostCurrent.sortHover = new AirView();
return "";
}
public static String  _hidekeyboard() throws Exception{
IME _ime1 = null;
_ime1 = new IME();
_ime1.Initialize("");
_ime1.HideKeyboard(mostCurrent.activityBA);
return "";
}
public static String  _rateorcontact() throws Exception{
String _url = "";
IntentWrapper _intent1 = null;
PackageManagerWrapper _pm = null;
IntentWrapper _emailintent = null;
_url = "";
// The store link uses one of two URI schemes, chosen by dataManager._isamazondevice, each ending
// in the package name.
if (mostCurrent.dataManager._isamazondevice(mostCurrent.activityBA)) { 
_url = "amzn://apps/android?p="+mostCurrent.dataManager._package_name;
}else {
_url = "market://details?id="+mostCurrent.dataManager._package_name;
};
_intent1 = new IntentWrapper();
_intent1.Initialize("android.intent.action.VIEW",_url);
try {
Common.StartActivity(processBA,(Object)(_intent1.getObject()));
 } 
       catch (Exception e18) {
			processBA.setLastException(e18);
_pm = new PackageManagerWrapper();
_emailintent = new IntentWrapper();
_emailintent.Initialize("android.intent.action.SENDTO","");
_emailintent.PutExtra("android.intent.extra.SUBJECT",(Object)(""+_pm.GetApplicationLabel(mostCurrent.dataManager._package_name)));
_emailintent.PutExtra("android.intent.extra.TEXT",(Object)(""));
_emailintent.WrapAsIntentChooser("Contact me by email");
Common.StartActivity(processBA,(Object)(_emailintent.getObject()));
 }
;
return "";
}
/**
 * Reached through CallSubDelayed from _mainulv_itemclick, so the progress dialog shown there is
 * displayed before the activity starts.
 */
public static String  _launchprototype() throws Exception{
Common.StartActivity(processBA,(Object)(mostCurrent.prototypeActivity.getObject()));
return "";
}
public static String  _mainulv_contentfiller(long _thisindex,String _customkey,PanelWrapper _content,int _width) throws Exception{
ProtoStore._proto _row = null;
CompoundButtonWrapper.ToggleButtonWrapper _functionbutton = null;
LabelWrapper _titlelabel = null;
ImageViewWrapper _thumbnail = null;
LabelWrapper _detaillabel = null;
// _thisindex is the value given to AddItem in _refreshprotolist, which is the row's index in
// _protolist.
_row = (ProtoStore._proto)(mostCurrent.dataManager._protolist.Get((int)(_thisindex)));
_functionbutton = new CompoundButtonWrapper.ToggleButtonWrapper();
// GetView indices 0 to 3 follow the order in which _mainulv_layoutcreator adds the views: toggle,
// title, thumbnail, detail.
_functionbutton.setObject((ToggleButton)(_content.GetView((int) (0)).getObject()));
_functionbutton.setTag((Object)(_row.id));
_titlelabel = new LabelWrapper();
_titlelabel.setObject((TextView)(_content.GetView((int) (1)).getObject()));
_titlelabel.setText(BA.ObjectToCharSequence(_row.name));
_thumbnail = new ImageViewWrapper();
_thumbnail.setObject((ImageView)(_content.GetView((int) (2)).getObject()));
// The "custom:" key with the row index routes loading to _thumbnail_custom_load, which parses the
// index back from its first argument.
mostCurrent.protoListView.LoadImageAsync(mostCurrent.activityBA,_thumbnail.getObject(),"custom:"+BA.NumberToString(_thisindex),BA.NumberToString(_thisindex),Gravity.LEFT);
_detaillabel = new LabelWrapper();
_detaillabel.setObject((TextView)(_content.GetView((int) (3)).getObject()));
_detaillabel.setText(BA.ObjectToCharSequence(mostCurrent.dataManager._buildprotosummary(mostCurrent.activityBA,_row).getObject()));
return "";
}
/**
 * Shown when the list has no rows: a welcome text in a scroll view, inset 20 dip on each side.
 */
public static String  _mainulv_emptyview(PanelWrapper _content) throws Exception{
ScrollViewWrapper _scrollview = null;
int _border = 0;
LabelWrapper _messagelabel = null;
_scrollview = new ScrollViewWrapper();
_scrollview.Initialize(mostCurrent.activityBA,Common.DipToCurrent((int) (100)));
_content.AddView((View)(_scrollview.getObject()),(int) (0),(int) (0),_content.getWidth(),_content.getHeight());
_border = Common.DipToCurrent((int) (20));
_messagelabel = new LabelWrapper();
_messagelabel.Initialize(mostCurrent.activityBA,"");
_scrollview.getPanel().AddView((View)(_messagelabel.getObject()),_border,_border,(int) (_scrollview.getWidth()-_border*2),_scrollview.getHeight());
mostCurrent.dataManager._setviewpadding(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(_messagelabel.getObject()))),(int) (0),(int) (0),(int) (0),(int) (0));
// The text size is 16 scaled by _thumbnailscale.
_messagelabel.setTextSize((float) (16*mostCurrent.dataManager._thumbnailscale));
_messagelabel.setText(BA.ObjectToCharSequence("Welcome to Quick Proto!\n\nCreate quick-and-dirty wireframes that you can demo in minutes.\n\n- Sketch a series of screens with your finger or a stylus.\n\n- Switch between pens that you can customize.\t\n\n- Fix mistakes with the Eraser or Undo.\n\n- Connect pages with hotspots using the Link tool.\n\n- Try out your links (or demo them) by tapping Play.\n\n- Manage your pages using the Page menu.\n\n- Move between pages using 2-finger swipe.\n\n- Share your prototype as clickable web pages."));
// The label is sized to its measured multiline text height, and the scroll panel is made 50 dip
// taller than that, so all the text can be scrolled into view.
_messagelabel.setHeight(new StringUtils().MeasureMultilineTextHeight((TextView)(_messagelabel.getObject()),BA.ObjectToCharSequence(_messagelabel.getText())));
_scrollview.getPanel().setHeight((int) (_messagelabel.getHeight()+Common.DipToCurrent((int) (50))));
return "";
}
public static String  _mainulv_itemclick(long _index,int _value,PanelWrapper _content) throws Exception{
ProtoStore._proto _tappedproto = null;
_tappedproto = (ProtoStore._proto)(mostCurrent.dataManager._protolist.Get((int)(_index)));
// The tapped row becomes the current prototype, with launch mode existing and its orientation
// copied, before the delayed launch.
mostCurrent.dataManager._currentproto = _tappedproto;
_pendinglaunchmode = _launch_existing;
_currentorientation = mostCurrent.dataManager._currentproto.orientation;
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Opening prototype..."));
Common.CallSubDelayed(processBA,getObject(),"launchPrototype");
return "";
}
public static String  _mainulv_layoutcreator(String _layoutid,PanelWrapper _content) throws Exception{
ProtoStore._dimensions _dimensions = null;
String _orientationprefix = "";
int _titleheight = 0;
CompoundButtonWrapper.ToggleButtonWrapper _functionbutton = null;
LabelWrapper _titlelabel = null;
ImageViewWrapper _thumbnail = null;
LabelWrapper _detaillabel = null;
// Layout ids are an orientation letter followed by the title height in pixels, as built in
// _refreshprotolist. "P48" means portrait dimensions and a 48 px title. Any letter other than P
// selects landscape.
_orientationprefix = _layoutid.substring((int) (0),(int) (1));
if (_orientationprefix.equals("P")) { 
_dimensions = mostCurrent.portraitDimensions;
}else {
_dimensions = mostCurrent.landscapeDimensions;
};
_titleheight = (int)(Double.parseDouble(_layoutid.substring(_orientationprefix.length())));
_functionbutton = new CompoundButtonWrapper.ToggleButtonWrapper();
_functionbutton.Initialize(mostCurrent.activityBA,"functionButton");
_functionbutton.setTypeface(TypefaceWrapper.getMATERIALICONS());
_functionbutton.setTextSize((float) (24));
_functionbutton.setTextColor(mostCurrent.dataManager._color_icon_enabled);
_functionbutton.setTextOff(BA.ObjectToCharSequence(mostCurrent.dataManager._icon_overflow_tall));
_functionbutton.setTextOn(BA.ObjectToCharSequence(mostCurrent.dataManager._icon_overflow_tall));
_functionbutton.setBackground(mostCurrent.dataManager._buildhighlightstatedrawable(mostCurrent.activityBA).getObject());
// The overflow toggle is 30 by 40 dip, flush with the right edge and half an item padding from the
// top.
_content.AddView((View)(_functionbutton.getObject()),(int) (mostCurrent._activity.getWidth()-Common.DipToCurrent((int) (30))),(int) (mostCurrent.dataManager._ulv_item_padding/(double)2),Common.DipToCurrent((int) (30)),Common.DipToCurrent((int) (40)));
_titlelabel = new LabelWrapper();
_titlelabel.Initialize(mostCurrent.activityBA,"");
_titlelabel.setGravity(Bit.Or(Gravity.TOP,Gravity.LEFT));
_titlelabel.setTextSize((float) (mostCurrent.dataManager._title_text_size));
_titlelabel.setTextColor(Colors.Black);
mostCurrent.dataManager._setviewpadding(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(_titlelabel.getObject()))),(int) (0),(int) (0),(int) (0),(int) (0));
// The title width leaves 40 dip plus one padding on the right, which keeps it clear of the 30 dip
// toggle.
_content.AddView((View)(_titlelabel.getObject()),mostCurrent.dataManager._ulv_item_padding,mostCurrent.dataManager._ulv_item_padding,(int) (mostCurrent._activity.getWidth()-(mostCurrent.dataManager._ulv_item_padding+Common.DipToCurrent((int) (40)))),_titleheight);
_thumbnail = new ImageViewWrapper();
_thumbnail.Initialize(mostCurrent.activityBA,"");
_thumbnail.setGravity(Gravity.LEFT);
// The thumbnail starts one padding below the title and is as tall as the chosen orientation's
// thumbnail height.
_content.AddView((View)(_thumbnail.getObject()),mostCurrent.dataManager._ulv_item_padding,(int) (_titlelabel.getTop()+_titlelabel.getHeight()+mostCurrent.dataManager._ulv_item_padding),(int) (mostCurrent._activity.getWidth()-mostCurrent.dataManager._ulv_item_padding),_dimensions.height);
_detaillabel = new LabelWrapper();
_detaillabel.Initialize(mostCurrent.activityBA,"");
_detaillabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.LEFT));
_detaillabel.setTextSize((float) (mostCurrent.dataManager._details_text_size));
_detaillabel.setTextColor(Colors.Gray);
// The detail label sits one padding below the thumbnail and has the same width.
_content.AddView((View)(_detaillabel.getObject()),mostCurrent.dataManager._ulv_item_padding,(int) (_thumbnail.getTop()+_thumbnail.getHeight()+mostCurrent.dataManager._ulv_item_padding),_thumbnail.getWidth(),mostCurrent.dataManager._details_label_height);
return "";
}
public static String  _newmenu_closed() throws Exception{
mostCurrent._newtoggle.setChecked(Common.False);
return "";
}
public static String  _newmenu_itemclicked(MenuItemWrapper _menuitem) throws Exception{
// The menu item id is itself an orientation constant, because _shownewmenu uses the orientation
// values as ids.
_createnewproto((int)(BA.ObjectToNumber(_menuitem.getId())));
// The launch mode is set before starting the prototype activity, so that activity sees a new
// prototype rather than an existing one.
_pendinglaunchmode = _launch_new;
Common.StartActivity(processBA,(Object)(mostCurrent.prototypeActivity.getObject()));
return "";
}
public static String  _newtoggle_click() throws Exception{
// The toggle stays checked while its menu is open; _newmenu_closed unchecks it.
mostCurrent._newtoggle.setChecked(Common.True);
mostCurrent.hoverToast._hidetoast();
_shownewmenu();
return "";
}
public static String  _newtoggle_longclick() throws Exception{
mostCurrent.dataManager._showtip(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA)))),"New prototype");
return "";
}
public static void initializeProcessGlobals() {
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        // The flag is set before the calls, so a failure does not cause a second attempt. Checked
        // exceptions are rethrown unchecked.
        try {
            _process_globals();
            prototype._process_globals();
            reorder._process_globals();
            search._process_globals();
            starter._process_globals();
            ProtoStore._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
// XOR-decodes the bytes in place with the package name, version name, version code and a value derived from the given number
public static String decodeString(byte[] _b, int i) throws Exception {
    // All the work happens in the instance initializer of an anonymous Runnable, which runs when
    // the object is constructed; run itself does nothing.
    new Runnable() {
        {
            // i is halved with integer division, so i = 10 and i = 11 give the same seed.
            int seed = i / 2 + 556630;
            // The package name, version name and version code keys are read once per process and
            // reused.
            if (main.decodeKeys == null) {
                main.decodeKeys = new byte[4][];
                main.decodeKeys[0] = BA.packageName.getBytes("UTF8");
                main.decodeKeys[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                        .getBytes("UTF8");
                if (main.decodeKeys[1].length == 0) {
                    main.decodeKeys[1] = "".getBytes("UTF8");
                }
                // The version code is cast to a byte, keeping only its lowest 8 bits.
                main.decodeKeys[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                        .getPackageInfo(BA.packageName, 0).versionCode};
            }
            // Slot 3 holds the seed's four bytes, most significant first, and is overwritten on
            // every call.
            main.decodeKeys[3] = new byte[]{(byte) (seed >>> 24), (byte) (seed >>> 16), (byte) (seed >>> 8), (byte) seed};
            // Each of the four keys is XORed over every byte, repeating cyclically through the
            // modulo. XOR passes commute, so their order does not change the result.
            for (int keyIndex = 0; keyIndex < 4; keyIndex++) {
                int byteIndex = 0;
                try {
                    while (true) {
                        byte[] bytes = _b;
                        if (byteIndex >= bytes.length) {
                            break;
                        }
                        // The caller's array is changed in place; it no longer holds the input
                        // bytes after the call.
                        bytes[byteIndex] ^= main.decodeKeys[keyIndex][byteIndex % main.decodeKeys[keyIndex].length];
                        byteIndex++;
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void run() {}
    };
    // The XORed bytes are read as UTF-8.
    return new String(_b, "UTF8");
}
public static String  _process_globals() throws Exception{
// Launch modes are 0, 1 and 2, and the pending mode starts at 0, which is _launch_none.
_launch_none = (int) (0);
_launch_new = (int) (1);
_launch_existing = (int) (2);
_pendinglaunchmode = 0;
_currentorientation = 0;
_pendingrenameid = 0;
return "";
}
public static void  _promptdeleteproto(int _protoid) throws Exception{
// The prompt runs as a resumable sub and returns to the caller when it first waits for the dialog
// result.
ResumableSub_promptToDeleteProto rsub = new ResumableSub_promptToDeleteProto(null,_protoid);
rsub.resume(processBA, null);
}
public static String  _promptcopyname(String _currentname) throws Exception{
InputDialog _dialog = null;
int _result = 0;
String _strippedtext = "";
_dialog = new InputDialog();
_dialog.setInputType(1);
// The dialog is pre-filled with the current name plus the copy suffix.
_dialog.setInput(_currentname+mostCurrent.dataManager._copy_suffix);
// The InputDialog's Show returns the pressed button. Any result other than positive makes this
// return an empty string, which _copyprototype treats as a cancel.
_result = _dialog.Show("","Name the new copy","OK","Cancel","",mostCurrent.activityBA,(Bitmap)(Common.Null));
if (_result==DialogResponse.POSITIVE) { 
_strippedtext = mostCurrent.dataManager._filter(mostCurrent.activityBA,_dialog.getInput().trim(),mostCurrent.dataManager._permitted_characters_name);
// The input is trimmed, filtered to the permitted name characters and cut to the maximum length. A
// 25-character result with a limit of 20 keeps its first 20 characters. If filtering removes
// everything, the empty result also reads as a cancel.
return _strippedtext.substring((int) (0),(int) (Common.Min(_strippedtext.length(),mostCurrent.dataManager._max_name_length)));
 };
return "";
}
public static void  _renameproto(int _protoid,boolean _protoisnew) throws Exception{
ResumableSub_renameProto rsub = new ResumableSub_renameProto(null,_protoid,_protoisnew);
rsub.resume(processBA, null);
}
/**
 * A state machine over a modal rename dialog. State 1 picks the title from _protoisnew, state 6
 * shows the dialog, and states 8 to 14 filter, apply and warn. Every path ends in state 17, which
 * waits 50 ms and then hides the keyboard in state 18.
 */
public static class ResumableSub_renameProto extends BA.ResumableSub {
public ResumableSub_renameProto(main parent,int _protoid,boolean _protoisnew) {
this.parent = parent;
this._protoidarg = _protoid;
this._protoisnew = _protoisnew;
}
main parent;
int _protoidarg;
boolean _protoisnew;
ProtoStore._proto _tempproto = null;
InputDialog _renamedialog = null;
String _dialogtitle = "";
String _strippedtext = "";

@Override
public void resume(BA processBA, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The prototype is looked up by id, so the rename still finds the right entry after the list is
// re-sorted.
_tempproto = main.mostCurrent.dataManager._findprotobyid(main.mostCurrent.activityBA,_protoidarg);
_renamedialog = new InputDialog();
_renamedialog.setInputType(1);
_renamedialog.setInput(_tempproto.name);
_dialogtitle = "";
 break;

case 1:
this.state = 6;
if (_protoisnew) { 
this.state = 3;
}else {
this.state = 5;
} break;

case 3:
this.state = 6;
_dialogtitle = "Name This Prototype";
 break;

case 5:
this.state = 6;
_dialogtitle = "Rename Prototype";
 break;

case 6: {
this.state = 17;
int _result = _renamedialog.Show("",_dialogtitle,"OK","Cancel","",main.mostCurrent.activityBA,(Bitmap)(Common.Null));
// Any response other than positive jumps straight to state 17, leaving the name unchanged.
if (_result==DialogResponse.POSITIVE) { 
this.state = 8;
}
 break; }

case 8:
this.state = 9;
_strippedtext = main.mostCurrent.dataManager._filter(main.mostCurrent.activityBA,_renamedialog.getInput().trim(),main.mostCurrent.dataManager._permitted_characters_name);
// The filtered text is cut to the maximum name length, in the same way as in _promptcopyname.
_strippedtext = _strippedtext.substring((int) (0),(int) (Common.Min(_strippedtext.length(),main.mostCurrent.dataManager._max_name_length)));
 break;

case 9:
this.state = 16;
// A name that filters down to nothing is ignored silently, and the old name is kept.
if (_strippedtext.length()>0) { 
this.state = 11;
} break;

case 11:
this.state = 12;
_tempproto.name = _strippedtext;
// The entry is marked updated and the list is refreshed, so sorting by date and the row title
// reflect the rename.
main.mostCurrent.dataManager._markupdated(main.mostCurrent.activityBA,_tempproto);
main._refreshprotolist();
 break;

case 12:
this.state = 15;
// Compares against the trimmed raw input, so the warning also appears when only truncation changed
// the name.
if (!_strippedtext.equals(_renamedialog.getInput().trim())) { 
this.state = 14;
} break;

case 14:
this.state = 15;
Common.ToastMessageShow(BA.ObjectToCharSequence("Removed some illegal characters from name"),Common.True);
 break;

case 15:
this.state = 16;
 break;

case 16:
this.state = 17;
 break;

case 17:
this.state = -1;
// short pause before hiding the keyboard
Common.Sleep(main.mostCurrent.activityBA,this,(int) (50));
this.state = 18;
return;
case 18:
this.state = -1;
main._hidekeyboard();
 break;

            }
        }
    }
}
public static void  _showaboutdialog() throws Exception{
ResumableSub_showAboutDialog rsub = new ResumableSub_showAboutDialog(null);
rsub.resume(processBA, null);
}
/**
 * Shows the About box asynchronously and waits for msgbox_result. Only the negative button,
 * labelled "Contact/Rate App", leads to _rateorcontact.
 */
public static class ResumableSub_showAboutDialog extends BA.ResumableSub {
public ResumableSub_showAboutDialog(main parent) {
this.parent = parent;
}
main parent;
String _dialogtext = "";
int _result = 0;

@Override
public void resume(BA processBA, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_dialogtext = "What's new:\n- Updated for Android 13\n\nFreeware by Alex Sample\nSampletown\n\nBugs, suggestions, comments? Contact me  :)";
// The positive button is "Done", the cancel button is empty and the negative button is the contact
// option, which is why state 1 tests for NEGATIVE.
Common.Msgbox2Async(BA.ObjectToCharSequence(_dialogtext),BA.ObjectToCharSequence(B4AApplication.getLabelName()+" "+B4AApplication.getVersionName()),"Done","","Contact/Rate App",(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null))),main.processBA,Common.True);
Common.WaitFor("msgbox_result",main.processBA,this,null);
this.state = 7;
return;
case 7:
this.state = 1;
// The dialog's answer comes back as the first element of the resume arguments.
_result = (Integer) result[0];
 break;

case 1:
this.state = 6;
if (_result==DialogResponse.NEGATIVE) { 
this.state = 3;
}else {
this.state = 5;
} break;

case 3:
this.state = 6;
main._rateorcontact();
 break;

case 5:
this.state = 6;
 break;

case 6:
this.state = -1;
 break;

            }
        }
    }
}
/**
 * Deletes the prototype only when the positive "Delete Prototype" button is chosen. Cancel or
 * dismissing leaves everything as it was.
 */
public static class ResumableSub_promptToDeleteProto extends BA.ResumableSub {
public ResumableSub_promptToDeleteProto(main parent,int _protoid) {
this.parent = parent;
this._protoidarg = _protoid;
}
main parent;
int _protoidarg;
int _result = 0;

@Override
public void resume(BA processBA, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.Msgbox2Async(BA.ObjectToCharSequence("Really DELETE this entire prototype?"),BA.ObjectToCharSequence("Delete Prototype"),"Delete Prototype","Cancel","",(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null))),main.processBA,Common.True);
Common.WaitFor("msgbox_result",main.processBA,this,null);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
 break;

case 1:
this.state = 4;
if (_result==DialogResponse.POSITIVE) { 
this.state = 3;
} break;

case 3:
this.state = 4;
// The delete is followed by a list rebuild so the row disappears at once.
main.mostCurrent.dataManager._deleteproto(main.mostCurrent.activityBA,_protoidarg);
main._refreshprotolist();
 break;

case 4:
this.state = -1;
 break;

            }
        }
    }
}
public static String  _showfunctionmenu() throws Exception{
PopupMenuWrapper _menu = null;
_menu = new PopupMenuWrapper();
// The menu is anchored to the pressed row's toggle, which _functionbutton_click stored in the
// list's tag.
_menu.Initialize(mostCurrent.activityBA,"functionMenu",(View)(mostCurrent.protoListView.getTag()));
_menu.AddMenuItem(mostCurrent.dataManager._menu_share,BA.ObjectToCharSequence("Share"),mostCurrent.dataManager._buildmenutextdrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_share,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.AddMenuItem(mostCurrent.dataManager._menu_rename,BA.ObjectToCharSequence("Rename..."),mostCurrent.dataManager._buildmenutextdrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_edit,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.AddMenuItem(mostCurrent.dataManager._menu_copy,BA.ObjectToCharSequence("Copy..."),mostCurrent.dataManager._buildmenutextdrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_copy,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.AddMenuItem(mostCurrent.dataManager._menu_delete,BA.ObjectToCharSequence("Delete..."),mostCurrent.dataManager._buildmenutextdrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_delete,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.Show();
return "";
}
public static String  _showhovertoast(String _text,ProtoStore._percentposition _position) throws Exception{
// The position fields come as percentages from _buttonhover_hoverstart, where y is always 7 and x
// is at most 90.
mostCurrent.hoverToast._showtoast(_text,(int) (2),(int) (_position.y),(int) (_position.x),"",Colors.White,Colors.DarkGray,(int) (16),Common.True,(int) (10));
return "";
}
public static String  _shownewmenu() throws Exception{
PopupMenuWrapper _menu = null;
_menu = new PopupMenuWrapper();
_menu.Initialize(mostCurrent.activityBA,"newMenu",(View)(mostCurrent._newtoggle.getObject()));
// The orientation constants serve as item ids, and _newmenu_itemclicked uses them directly as the
// new prototype's orientation.
_menu.AddMenuItem(mostCurrent.dataManager._orientation_portrait,BA.ObjectToCharSequence("Tall prototype"),mostCurrent.dataManager._buildmenutextdrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_orient_portrait,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.AddMenuItem(mostCurrent.dataManager._orientation_landscape,BA.ObjectToCharSequence("Wide prototype"),mostCurrent.dataManager._buildmenutextdrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_orient_landscape,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.Show();
return "";
}
public static String  _showsortmenu() throws Exception{
PopupMenuWrapper _menu = null;
_menu = new PopupMenuWrapper();
_menu.Initialize(mostCurrent.activityBA,"sortMenu",(View)(mostCurrent._sorttoggle.getObject()));
// The sort constants serve as item ids, and _sortmenu_itemclicked stores the chosen id as
// _mainsortorder.
_menu.AddMenuItem(mostCurrent.dataManager._sort_newest,BA.ObjectToCharSequence("Newest first"),mostCurrent.dataManager._buildmenuicondrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_sort_newest,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.AddMenuItem(mostCurrent.dataManager._sort_oldest,BA.ObjectToCharSequence("Oldest first"),mostCurrent.dataManager._buildmenuicondrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_sort_oldest,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.AddMenuItem(mostCurrent.dataManager._sort_alpha,BA.ObjectToCharSequence("Alphabetical"),mostCurrent.dataManager._buildmenuicondrawable(mostCurrent.activityBA,mostCurrent.dataManager._icon_sort_alpha,mostCurrent.dataManager._color_icon_enabled).getObject());
_menu.Show();
return "";
}
public static String  _sortmenu_closed() throws Exception{
mostCurrent._sorttoggle.setChecked(Common.False);
return "";
}
public static String  _sortmenu_itemclicked(MenuItemWrapper _menuitem) throws Exception{
mostCurrent._sorttoggle.setChecked(Common.False);
mostCurrent.dataManager._mainsortorder = (int)(BA.ObjectToNumber(_menuitem.getId()));
// The list is rebuilt, which re-sorts it by the new order, and then the toggle icon is updated to
// match.
_refreshprotolist();
_updatesorttoggle();
return "";
}
public static String  _sorttoggle_click() throws Exception{
// The toggle stays checked while the sort menu is open and is unchecked on close or on a choice.
mostCurrent._sorttoggle.setChecked(Common.True);
mostCurrent.hoverToast._hidetoast();
_showsortmenu();
return "";
}
public static String  _sorttoggle_longclick() throws Exception{
mostCurrent.dataManager._showtip(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA)))),"Sort options");
return "";
}
/**
 * Draws a row's thumbnail strip. The key is the row index as text. Each page is drawn at thumbnail
 * size with an outline, left to right, until the next position passes the strip width. Any error
 * is recorded and the strip drawn so far is returned.
 */
public static CanvasWrapper.BitmapWrapper  _thumbnail_custom_load(String _customkey,String _imagepathunused,int _w,int _h) throws Exception{
CanvasWrapper.BitmapWrapper _thumbnailstrip = null;
ProtoStore._proto _row = null;
List _pageidlist = null;
ProtoStore._dimensions _wireframedimensions = null;
CanvasWrapper.BitmapWrapper _loadedscreen = null;
CanvasWrapper.BitmapWrapper _tempbitmap = null;
CanvasWrapper _masterbitmapcanvas = null;
CanvasWrapper _tempbitmapcanvas = null;
float _xpos = 0f;
float _spacing = 0f;
String _protofolder = "";
CanvasWrapper.RectWrapper _destinationrect = null;
CanvasWrapper.RectWrapper _sourcerect = null;
int _i = 0;
int _pageid = 0;
String _bmpname = "";
_thumbnailstrip = new CanvasWrapper.BitmapWrapper();
// This 100 dip square is what is returned if an error occurs before the strip is resized.
_thumbnailstrip.InitializeMutable(Common.DipToCurrent((int) (100)),Common.DipToCurrent((int) (100)));
try {
_row = (ProtoStore._proto)(mostCurrent.dataManager._protolist.Get((int)(Double.parseDouble(_customkey))));
_pageidlist = mostCurrent.dataManager._loadpageidlist(mostCurrent.activityBA,_row);
if (_row.orientation==mostCurrent.dataManager._orientation_portrait) { 
_wireframedimensions = mostCurrent.portraitDimensions;
 }else {
_wireframedimensions = mostCurrent.landscapeDimensions;
 };
_loadedscreen = new CanvasWrapper.BitmapWrapper();
_tempbitmap = new CanvasWrapper.BitmapWrapper();
// the returned bitmap becomes a strip holding one thumbnail per page
_thumbnailstrip.InitializeMutable((int) (mostCurrent._activity.getWidth()-mostCurrent.dataManager._ulv_item_padding*2),_wireframedimensions.height);
_masterbitmapcanvas = new CanvasWrapper();
_tempbitmapcanvas = new CanvasWrapper();
_masterbitmapcanvas.Initialize2((Bitmap)(_thumbnailstrip.getObject()));
_destinationrect = new CanvasWrapper.RectWrapper();
_sourcerect = new CanvasWrapper.RectWrapper();
_sourcerect.Initialize((int) (0),(int) (0),_wireframedimensions.width,_wireframedimensions.height);
// Each page takes its thumbnail width plus 2 dip of gap.
_spacing = (float) (_wireframedimensions.width+Common.DipToCurrent((int) (2)));
_xpos = 0f;
_protofolder = mostCurrent.dataManager._buildprotofolderpath(mostCurrent.activityBA,_row.id,mostCurrent.dataManager._current_data_version);
if (_pageidlist.IsInitialized()) { 
final int limit173 = (int) (_pageidlist.getSize()-1);
for (_i = 0; _i <= limit173; _i++) {
_pageid = (int)(BA.ObjectToNumber(_pageidlist.Get(_i)));
// A page is drawn whenever its start fits, so the last one may be clipped. With a 1000 px strip
// and a 206 px spacing, pages start at 0, 206, 412, 618 and 824, and the page at 1030 ends the
// loop.
if (_xpos<=_thumbnailstrip.getWidth()) { 
_bmpname = mostCurrent.dataManager._buildpagefilename(mostCurrent.activityBA,_pageid);
if (File.Exists(_protofolder,_bmpname)) { 
// A missing page file is drawn as a blank bitmap of thumbnail size, so later pages keep their
// slots.
_loadedscreen.InitializeSample(_protofolder,_bmpname,_wireframedimensions.width,_wireframedimensions.height);
 }else {
_loadedscreen.InitializeMutable(_wireframedimensions.width,_wireframedimensions.height);
 };
_tempbitmap.InitializeMutable(_wireframedimensions.width,_wireframedimensions.height);
_tempbitmapcanvas.Initialize2((Bitmap)(_tempbitmap.getObject()));
// A null source rectangle draws the whole loaded bitmap scaled into the thumbnail rectangle, and
// the 2 dip outline is drawn over it.
_tempbitmapcanvas.DrawBitmap((Bitmap)(_loadedscreen.getObject()),(Rect)(Common.Null),(Rect)(_sourcerect.getObject()));
_tempbitmapcanvas.DrawRect((Rect)(_sourcerect.getObject()),mostCurrent.dataManager._color_thumbnail_outline,Common.False,Common.DipToCurrent((int) (2)));
_destinationrect.Initialize((int) (_xpos),(int) (0),(int) (_xpos+_wireframedimensions.width),_wireframedimensions.height);
_masterbitmapcanvas.DrawBitmap((Bitmap)(_tempbitmap.getObject()),(Rect)(Common.Null),(Rect)(_destinationrect.getObject()));
_xpos = (float) (_xpos+_spacing);
 }else {
return _thumbnailstrip;
 };
 }
return _thumbnailstrip;
 };
 } 
       catch (Exception e103) {
			processBA.setLastException(e103); };
// Reached after an error, or when the page id list is not initialized; in that case the strip is
// blank.
return _thumbnailstrip;
}
public static String  _refreshprotolist() throws Exception{
int _i = 0;
ProtoStore._proto _row = null;
int _titleheight = 0;
String _layoutid = "";
int _newrowheight = 0;
// Sorting comes first, because each item's value is its index in the sorted list, and the content
// filler and thumbnail loader both read rows by that index.
mostCurrent.dataManager._sortprotolist(mostCurrent.activityBA);
mostCurrent.protoListView.ClearAllLayouts();
mostCurrent.protoListView.ClearContent(mostCurrent.activityBA);
final int limit4 = (int) (mostCurrent.dataManager._protolist.getSize()-1);
for (_i = 0; _i <= limit4; _i++) {
_row = mostCurrent.dataManager._getproto(mostCurrent.activityBA,_i);
// Titles are measured one by one, so long names that wrap get taller rows.
_titleheight = mostCurrent.dataManager._measuretitleheight(mostCurrent.activityBA,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(mostCurrent._activity.getObject()))),_row.name,(int) (0));
if (_row.orientation==mostCurrent.dataManager._orientation_portrait) { 
_newrowheight = mostCurrent.dataManager._measurelistitemheight(mostCurrent.activityBA,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(mostCurrent._activity.getObject()))),mostCurrent.dataManager._orientation_portrait,_titleheight);
// Rows with the same orientation and title height share one layout id, such as "P48", and are
// registered only once.
_layoutid = "P"+BA.NumberToString(_titleheight);
}else {
_newrowheight = mostCurrent.dataManager._measurelistitemheight(mostCurrent.activityBA,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(mostCurrent._activity.getObject()))),mostCurrent.dataManager._orientation_landscape,_titleheight);
_layoutid = "L"+BA.NumberToString(_titleheight);
};
if (mostCurrent.protoListView.LayoutExists(_layoutid)==Common.False) { 
mostCurrent.protoListView.AddLayout(_layoutid,"mainULV_LayoutCreator","mainULV_ContentFiller",_newrowheight,Common.True);
 };
mostCurrent.protoListView.AddItem(_layoutid,(long) (_i));
 }
return "";
}
public static String  _updatesorttoggle() throws Exception{
// The toggle shows the icon of the current sort order. An order that matches none of the three
// constants leaves the previous icon.
switch (BA.switchObjectToInt(mostCurrent.dataManager._mainsortorder,mostCurrent.dataManager._sort_newest,mostCurrent.dataManager._sort_oldest,mostCurrent.dataManager._sort_alpha)) {
case 0: {
mostCurrent._sorttoggle.setTextOff(BA.ObjectToCharSequence(mostCurrent.dataManager._icon_sort_newest));
 break; }
case 1: {
mostCurrent._sorttoggle.setTextOff(BA.ObjectToCharSequence(mostCurrent.dataManager._icon_sort_oldest));
 break; }
case 2: {
mostCurrent._sorttoggle.setTextOff(BA.ObjectToCharSequence(mostCurrent.dataManager._icon_sort_alpha));
 break; }
}
;
// The checked text is copied from the unchecked text, so checking the toggle while its menu is
// open does not change the icon.
mostCurrent._sorttoggle.setTextOn(BA.ObjectToCharSequence(mostCurrent._sorttoggle.getTextOff()));
mostCurrent._sorttoggle.setBackground(mostCurrent.dataManager._buildhighlightstatedrawable(mostCurrent.activityBA).getObject());
return "";
}
public static void  _msgbox_result(int _result) throws Exception{
}
}
