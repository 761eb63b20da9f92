/*
 * Runs the starter service. The first onCreate in a process builds the shared BA, initialises
 * process globals and loads the event subs, then raises service_create, which _service_create
 * handles by setting up the data store. Start requests from Android or from the nested receiver
 * pass through onStartCommand to handleStart, which raises service_start. The static subs reach
 * instance fields through mostCurrent, so onCreate must run before them.
 */
package net.jaltalin.quickproto;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.reflect.Method;

public class starter extends Service {
	/**
	 * Set to the live instance in onCreate; the static subs below use it to reach _datastore.
	 */
	static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;
public main _main = null;
public prototype _prototype = null;
public reorder _reorder = null;
public search _search = null;
public net.jaltalin.quickproto.ProtoStore _datastore = null;

    public static Class<?> getObject() {
        return starter.class;
    }

/**
 * Forwards a broadcast to the starter service and attaches the received intent as the
 * b4a_internal_intent extra when there is one.
 */
public static class starter_BR extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (starter) OnReceive **");
        Intent in = new Intent(context, starter.class);
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
    }

}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so this setup runs once per process; a later onCreate reuses the
        // existing BA and skips it.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "net.jaltalin.quickproto", "net.jaltalin.quickproto.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
		    try {
                // Invokes main.initializeProcessGlobals by reflection; any failure is rethrown
                // unchecked, which aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
		    processBA.loadHtSubs(this.getClass());
		    ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "net.jaltalin.quickproto.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // Marks the process as not paused before the create event and hooks run.
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
		
	}
    @Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
	}
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the helper does not accept the start, the work waits for layouts, and that queued
    	// path raises service_create itself before it calls handleStart.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
        	ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
            public void run() {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Service (starter) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart(intent);
                ServiceHelper.StarterHelper.removeWaitForLayout();
            }
        });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android does not restart the service after killing it unless new start intents are
		// pending.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    	super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A service_start sub that declares a parameter gets the intent wrapped by the helper;
    		// with no such sub, nothing is raised.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Only logs; no service_destroy event is raised here.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static boolean _application_error(anywheresoftware.b4a.objects.B4AException _e,String _dialogresponse) throws Exception{
 return true;
}
public static String  _process_globals() throws Exception{
 return "";
}
public static String  _service_create() throws Exception{
 // thumbnail scale follows the device's approximate screen size
mostCurrent._datastore._thumbnailscale /*float*/  = (float) (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(processBA).getApproximateScreenSize()/4.5);
mostCurrent._datastore._fileprovider._initialize (processBA);
// This status value is replaced below when no proto list exists.
mostCurrent._datastore._loadcounter  = mostCurrent._datastore._checkappstatus (processBA);
// When old prototype files need converting, the conversion runs instead and the version-folder
// check is skipped.
if (mostCurrent._datastore._prototypesneedconverting /*boolean*/ (processBA)) { 
mostCurrent._datastore._convertoldfiles (processBA);
 }else {
 // make sure the folder for the current data version exists
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._datastore._file_root /*String*/ ,mostCurrent._datastore._builddataversionfoldername /*String*/ (processBA,mostCurrent._datastore._current_data_version )))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(mostCurrent._datastore._file_root /*String*/ ,mostCurrent._datastore._builddataversionfoldername /*String*/ (processBA,mostCurrent._datastore._current_data_version ));
 };
 }
 // 0: no proto list was found, 1: the proto list is corrupt
switch (BA.switchObjectToInt(mostCurrent._datastore._loadprotolist /*Integer*/ (processBA,mostCurrent._datastore._current_data_version ),mostCurrent._datastore._file_missing ,mostCurrent._datastore._file_corrupt )) {
case 0: {
anywheresoftware.b4a.keywords.Common.LogImpl("326411024","Activity_Create: No existing proto list found.",anywheresoftware.b4a.keywords.Common.Colors.Yellow);
// A missing list marks this as first use and overrides the status read earlier; other return
// values match no case and leave it unchanged.
mostCurrent._datastore._loadcounter  = mostCurrent._datastore._app_first_use ;
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.LogImpl("326411027","Missing data in proto list!",anywheresoftware.b4a.keywords.Common.Colors.Red);
 break; }
}
;
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
