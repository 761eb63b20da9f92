package net.jaltalin.quickproto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** Runs the app in Robolectric as Android would: a new process, the starter service, then main. */
public final class AppHarness {
    private AppHarness() {
    }

    /**
     * The eight hidden strings of ProtoStore._process_globals come out empty in this build, so the tests
     * and the start set them to test values of their own, right after main.initializeProcessGlobals().
     * Main code never does.
     */
    static void setHiddenStrings() {
        ProtoStore._default_page_name = "Page";
        ProtoStore._permitted_characters_name =
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -_.,()'!&+";
        ProtoStore._copy_suffix = " copy";
        ProtoStore._package_name = "net.jaltalin.quickproto";
        ProtoStore._file_format_sketch = "png";
        ProtoStore._file_format_html = "html";
        ProtoStore._proto_list_file_name = "protolist.txt";
        ProtoStore._data_version_folder_prefix = "data";
    }

    /** A new process: the statics of the last run are gone, the files stay. */
    static void newProcess() throws Exception {
        main.processBA = null;
        main.mostCurrent = null;
        main.previousOne = null;
        main.isFirst = true;
        starter.processBA = null;
        Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        new BA(RuntimeEnvironment.getApplication(), null, null, "net.jaltalin.quickproto", null);
        main.initializeProcessGlobals();
        setHiddenStrings();
    }

    /** Starts the app in a new process and returns main's controller once its layout is loaded. */
    static ActivityController<main> start() throws Exception {
        newProcess();
        Robolectric.buildService(starter.class).create().startCommand(0, 1);
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        idle();
        return controller;
    }

    /** Opens the editor that main started, as Android would: main pauses, the editor shows. */
    static ActivityController<prototype> openEditor(ActivityController<main> main) {
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<prototype> editor = Robolectric.buildActivity(prototype.class, started).create();
        if (editor.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        editor.start().postCreate(null).resume().visible();
        idle();
        return editor;
    }

    /** Back from the editor: it closes, main shows again. */
    static void closeEditor(ActivityController<prototype> editor, ActivityController<main> main) {
        editor.get().finish();
        editor.pause();
        RuntimeEnvironment.setQualifiers("+port");
        main.resume();
        idle();
        editor.stop().destroy();
    }

    /** Presses a button of the next dialog to show, after typing the input into it if one is given. */
    static void answerDialog(final int button, final String input) {
        final Dialog before = ShadowDialog.getLatestDialog();
        Looper.myQueue().addIdleHandler(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == before || !(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                return true;
            }
            if (input != null) {
                ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(input);
            }
            ((AlertDialog) dialog).getButton(button).performClick();
            return false;
        });
    }

    /** The function toggle of a row of main's list, then an item of its menu. */
    static void choose(main screen, int row, int item) {
        ListView list = (ListView) ((ViewGroup) screen.protoListView.getObject()).getChildAt(0);
        ((ViewGroup) list.getChildAt(row)).getChildAt(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        menu.dismiss();
        idle();
    }

    /** Lets the posted work of the main thread run, delayed work included. */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A prototype as the editor leaves it: its pages saved, the first sketches drawn to their files. */
    static ProtoStore._proto makeProto(String name, int orientation, long updated, int pages, int sketches)
            throws Exception {
        main._createnewproto(orientation);
        ProtoStore._proto proto = ProtoStore._currentproto;
        proto.name = name;
        ProtoStore._pagelist.Initialize();
        ProtoStore._lastpageid = ProtoStore._pageid_start;
        ProtoStore._pen1size = ProtoStore._pen1_size_default;
        ProtoStore._pen1color = ProtoStore._pen1_color_default;
        String folder = ProtoStore._buildprotofolderpath(null, proto.id, ProtoStore._current_data_version);
        new java.io.File(folder).mkdirs();
        for (int i = 0; i < pages; i++) {
            ProtoStore._addnewpage(null, ProtoStore._allocatenextpageid(null));
            if (i < sketches) {
                Bitmap sketch = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
                new Canvas(sketch).drawColor(i == 0 ? Color.BLUE : Color.RED);
                try (FileOutputStream out = new FileOutputStream(folder + "/"
                        + ProtoStore._buildpagefilename(null, ProtoStore._lastpageid))) {
                    sketch.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        ProtoStore._saveprotopages(null, ProtoStore._current_data_version, false);
        proto.updatedDateTime = updated;
        return proto;
    }

    static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    static void print(View view, String indent) {
        Object name = view.getTag() != null ? view.getTag() : view.getClass().getSimpleName();
        System.out.println(indent + name + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static void writePng(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
