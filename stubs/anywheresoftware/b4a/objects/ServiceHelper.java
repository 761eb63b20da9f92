// Stand-in for the B4A runtime's ServiceHelper: StarterHelper lets an activity wait until the starter
// service has been created, and hands a service its start intent.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** A new process: the starter service is not created yet. */
    public static void init() {
        StarterHelper.starterCreated = false;
    }

    public static class StarterHelper {
        static boolean starterCreated;
        static final ArrayList<Runnable> waiting = new ArrayList<>();

        /** True when the starter service already runs; else starts it and runs wl once it is created. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable wl, boolean isService) {
            if (starterCreated) {
                return true;
            }
            waiting.add(wl);
            activity.startService(new Intent().setClassName(activity, activity.getPackageName() + ".starter"));
            return false;
        }

        public static void runWaitForLayouts() {
            starterCreated = true;
            for (Runnable r : waiting) {
                BA.handler.post(r);
            }
            waiting.clear();
        }

        public static boolean onStartCommand(BA processBA, Runnable start) {
            if (!starterCreated) {
                return false;
            }
            start.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
            // runWaitForLayouts has already dropped the runnables it ran
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground,
                Class<?> baClass) {
            context.startService(intent);
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            Intent forwarded = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
            return AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), forwarded != null ? forwarded : intent);
        }
    }
}
