// Stand-in for the B4A runtime's Msgbox: keeps the dialogs on show so that a pause can close them.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> open = new ArrayList<>();

    public static void show(Dialog dialog) {
        open.add(dialog);
        dialog.setOnDismissListener(d -> open.remove(d));
        dialog.show();
    }

    /** The buttons whose text is not empty; the cancel text goes on the neutral button. */
    public static void addButtons(AlertDialog.Builder builder, String positive, String cancel, String negative,
            DialogInterface.OnClickListener click) {
        if (!positive.isEmpty()) {
            builder.setPositiveButton(positive, click);
        }
        if (!cancel.isEmpty()) {
            builder.setNeutralButton(cancel, click);
        }
        if (!negative.isEmpty()) {
            builder.setNegativeButton(negative, click);
        }
    }

    public static void dismiss(boolean includeProgress) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(open)) {
            d.dismiss();
        }
        isDismissing = false;
    }
}
