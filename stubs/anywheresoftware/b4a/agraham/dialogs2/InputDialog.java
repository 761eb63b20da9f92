// Stand-in for agraham's Dialogs2 InputDialog: a modal text input dialog that returns the button pressed.
package anywheresoftware.b4a.agraham.dialogs2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

import java.lang.reflect.Method;

public class InputDialog {
    private int inputType = 1;
    private String input = "";
    private Integer result;

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getInput() {
        return input;
    }

    /** Shows the dialog and returns, once it closes, DialogResponse POSITIVE (-1), NEGATIVE (-2) or CANCEL (-3). */
    public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon)
            throws Exception {
        Context context = ba.findActivity() != null ? ba.findActivity() : ba.context;
        final EditText edit = new EditText(context);
        edit.setInputType(inputType);
        edit.setText(input);
        DialogInterface.OnClickListener click = (d, which) -> result = which;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(edit)
                .setOnCancelListener(d -> result = DialogInterface.BUTTON_NEUTRAL);
        if (!message.isEmpty()) {
            builder.setMessage(message);
        }
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        Msgbox.addButtons(builder, positive, cancel, negative, click);
        AlertDialog dialog = builder.create();
        result = null;
        Msgbox.show(dialog);
        // modal: dispatch this thread's messages here until a button closes the dialog
        MessageQueue queue = Looper.myQueue();
        Method next = MessageQueue.class.getDeclaredMethod("next");
        next.setAccessible(true);
        while (result == null && dialog.isShowing()) {
            Message msg = (Message) next.invoke(queue);
            if (msg == null) {
                break; // the looper is quitting
            }
            msg.getTarget().dispatchMessage(msg);
        }
        if (result == null) {
            result = DialogInterface.BUTTON_NEUTRAL; // closed without a button
        }
        dialog.dismiss();
        input = edit.getText().toString();
        return result;
    }
}
