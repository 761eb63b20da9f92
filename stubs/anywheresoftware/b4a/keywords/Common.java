// Stand-in for the B4A runtime's Common keywords: dialogs, toasts, starting activities, subs called
// later or resumed after a wait, logging and number helpers, on Android's own classes.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.text.NumberFormat;

@SuppressWarnings("deprecation")
public class Common {
    public static float Density = 1;
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final anywheresoftware.b4a.objects.streams.File File = null;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
    static ProgressDialog progressDialog;

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ViewWrapper.size(ba.vg, true) * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ViewWrapper.size(ba.vg, false) * percent / 100);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String GetType(Object o) {
        return o == null ? "java.lang.Object" : o.getClass().getName();
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
            int minimumFractions, boolean groupingUsed) {
        NumberFormat format = NumberFormat.getInstance(BA.cul);
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        format.setMinimumFractionDigits(minimumFractions);
        format.setGroupingUsed(groupingUsed);
        return format.format(number);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.Initialize(dir, fileName);
        return bitmap;
    }

    public static Object Sender(BA ba) {
        return ba.sharedProcessBA.sender;
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /** Shows the dialog and raises msgbox_result with the DialogResponse of the button pressed. */
    public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        // Returns nothing, whereas B4A's Msgbox2Async returns the dialog as an object to use as
        // Wait For's sender filter; with no activity it only logs the title and message here.
        Activity activity = ba.findActivity();
        if (activity == null) {
            BA.LogInfo(title + ": " + message);
            return;
        }
        DialogInterface.OnClickListener click = (d, which) -> ba.raiseEventFromUI(d, "msgbox_result", which);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(d -> ba.raiseEventFromUI(d, "msgbox_result", DialogResponse.CANCEL));
        Msgbox.addButtons(builder, positive, cancel, negative, click);
        if (icon != null && icon.IsInitialized()) {
            builder.setIcon(new android.graphics.drawable.BitmapDrawable(activity.getResources(), icon.getObject()));
        }
        Msgbox.show(builder.create());
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        Activity activity = ba.findActivity();
        if (activity == null) {
            BA.LogInfo(text.toString());
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(text);
        Msgbox.show(progressDialog);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Starts an activity class or an intent; throws when no activity handles the intent. */
    public static void StartActivity(BA ba, Object target) {
        Context context = ba.findActivity();
        Intent intent = target instanceof Intent ? (Intent) target : new Intent(BA.applicationContext, (Class<?>) target);
        if (context == null) {
            context = BA.applicationContext;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.getComponent() == null && !Intent.ACTION_CHOOSER.equals(intent.getAction())
                && context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("No activity handles " + intent);
        }
        context.startActivity(intent);
    }

    private static BA moduleBA(Object component) throws ReflectiveOperationException {
        Class<?> module = component instanceof Class ? (Class<?>) component : component.getClass();
        return (BA) module.getField("processBA").get(null);
    }

    /**
     * Only posts raiseEvent on the module's processBA, so an activity or service that is not
     * running is not started; B4A's CallSubDelayed first starts the target component when it is
     * not running. The ba argument is unused.
     */
    public static void CallSubDelayed(BA ba, Object component, String sub) throws ReflectiveOperationException {
        BA target = moduleBA(component);
        BA.handler.post(() -> target.raiseEvent(null, sub));
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2)
            throws ReflectiveOperationException {
        // As in CallSubDelayed, the target component is never started here.
        BA target = moduleBA(component);
        BA.handler.post(() -> target.raiseEvent(null, sub, arg1, arg2));
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        // The sender filter is ignored, and a second wait for the same event replaces the first,
        // so any sender resumes only the latest sub; B4A resumes a Wait For only on an event
        // raised by the given sender.
        ba.sharedProcessBA.waiting.put(event.toLowerCase(BA.cul), sub);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
        BA.handler.postDelayed(() -> {
            try {
                sub.resume(ba, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, milliseconds);
    }
}
