// Stand-in for the B4A runtime's BA: a module's link to Android. It keeps the module's subs by
// lower-case name, raises events to them, and resumes subs that wait for an event.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static Handler handler;
    public static Locale cul = Locale.US;
    public static Context applicationContext;
    public static String packageName;
    public final BA processBA;
    public final Context context;
    public final BALayout vg;
    public Activity activity;
    public Service service;
    public SharedProcessBA sharedProcessBA;
    public HashMap<String, Method> htSubs;
    public Exception lastException;
    public boolean activityPaused;

    /** What a process and its activity share: the activity's BA, the event sender, the waiting subs. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Object sender;
        public final HashMap<String, ResumableSub> waiting = new HashMap<>();
    }

    public abstract static class ResumableSub {
        public int state;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.vg = vg;
        this.processBA = processBA;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (processBA == null) {
            sharedProcessBA = new SharedProcessBA();
            htSubs = new HashMap<>();
            applicationContext = context.getApplicationContext();
            BA.packageName = packageName;
            handler = new Handler(Looper.getMainLooper());
            Common.Density = context.getResources().getDisplayMetrics().density;
        } else {
            sharedProcessBA = processBA.sharedProcessBA;
            htSubs = processBA.htSubs;
        }
    }

    /** The activity that dialogs and started activities belong to, if one is showing. */
    public Activity findActivity() {
        if (activity != null) {
            return activity;
        }
        BA activityBA = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
        return activityBA == null ? null : activityBA.activity;
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers())) {
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * allowDuringPause is ignored and activityPaused is never checked here, so events reach subs
     * while the activity is paused; the B4A runtime instead drops such events unless
     * allowDuringPause is set.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String name = event.toLowerCase(cul);
        Object previous = sharedProcessBA.sender;
        sharedProcessBA.sender = sender;
        try {
            ResumableSub waiting = sharedProcessBA.waiting.remove(name);
            if (waiting != null) {
                waiting.resume(this, params);
                return null;
            }
            Method sub = htSubs.get(name);
            if (sub == null) {
                if (throwErrorIfMissingSub) {
                    throw new RuntimeException("Sub " + name + " was not found.");
                }
                return null;
            }
            return sub.invoke(null, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            sharedProcessBA.sender = previous;
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false; // no hooks are registered in this app
    }

    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogInfo("activity result " + requestCode + ": " + resultCode); // the app asks for no results
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Character) {
            return (Character) o;
        }
        return Double.parseDouble(String.valueOf(o));
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        return (long) Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return new BigDecimal(value).round(new java.math.MathContext(15)).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    /** The index of the first value that equals the tested one; a wrapper is compared by what it holds. */
    public static int switchObjectToInt(Object test, Object... values) {
        if (test instanceof AbsObjectWrapper) {
            test = ((AbsObjectWrapper<?>) test).getObject();
        }
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) v).doubleValue()
                    : test == null ? v == null : test.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    public static String TypeToString(Object o, boolean nested) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return sb.append(']').toString();
    }
}
