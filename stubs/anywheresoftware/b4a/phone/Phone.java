// Stand-in for the B4A Phone library's Phone: system settings, the maker, and Email for a send intent.
package anywheresoftware.b4a.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class Phone {
    /** A Settings.System value; "" when it is not set. */
    public static String GetSettings(String name) {
        String value = Settings.System.getString(BA.applicationContext.getContentResolver(), name);
        return value == null ? "" : value;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static class Email {
        public String Subject = "";
        public String Body = "";
        public List Attachments = new List();

        public Email() {
            Attachments.Initialize();
        }

        /** An e-mail send intent; attachments are Uris, or file paths as Strings. */
        public Object GetIntent() {
            ArrayList<Parcelable> uris = new ArrayList<>();
            for (Object a : Attachments.getObject()) {
                uris.add(a instanceof Uri ? (Uri) a : Uri.fromFile(new java.io.File(String.valueOf(a))));
            }
            Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, Subject);
            intent.putExtra(Intent.EXTRA_TEXT, Body);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else if (uris.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }
    }
}
