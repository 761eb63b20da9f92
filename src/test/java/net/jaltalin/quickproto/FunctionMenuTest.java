/*
 * Drives the rename, copy and delete entries of a prototype's menu on the main screen, then checks
 * the stored prototypes and their files. Each test builds its list through start, which opens the
 * app and adds prototypes with falling update times. Under the default newest-first order, the
 * first name given is therefore at index 0. Answers for the rename and copy dialogs are set with
 * answerDialog before choose opens the menu entry. The delete confirmation is instead clicked by
 * hand after choose. The assertions read ProtoStore's static list and page list directly.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionMenuTest {
    /**
     * The main activity opened by start; choose needs it to open a row's menu.
     */
    private main screen;

    /** Starts the app with the given prototypes in the list. */
    private void start(String... names) throws Exception {
        screen = AppHarness.start().get();
        for (int i = 0; i < names.length; i++) {
            // Times 1000, 999, ... make each later name older, and every prototype gets two pages.
            AppHarness.makeProto(names[i], ProtoStore._orientation_portrait, 1000 - i, 2, 2);
        }
        // The list view is rebuilt from the store after the prototypes are added, and idle lets
        // the posted UI work finish before any row is read.
        main._refreshprotolist();
        AppHarness.idle();
    }

    /**
     * Folder of a prototype's files under the current data version.
     */
    private static String folderOf(int id) throws Exception {
        return ProtoStore._buildprotofolderpath(null, id, ProtoStore._current_data_version);
    }

    @Test
    public void renameKeepsOnlyThePermittedCharacters() throws Exception {
        start("Old name");
        // The answer is set before choose because the rename dialog opens during choose. '
        // New/name*<2> ' loses '/', '*', '<', '>' and its outer spaces, giving 'Newname2'.
        AppHarness.answerDialog(DialogInterface.BUTTON_POSITIVE, " New/name*<2> ");
        AppHarness.choose(screen, 0, ProtoStore._menu_rename);
        assertEquals("Rename Prototype", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("Newname2", ProtoStore._getproto(null, 0).name);
        // Dropping characters is reported with a toast.
        assertEquals("Removed some illegal characters from name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameFilterRemovesCharactersAndTheNameIsCutToItsLength() throws Exception {
        start("Old name");
        // '#' and the accented e are not in the name set but the inner space is, so 'a#b c' plus
        // the accent becomes 'ab c'.
        assertEquals("ab c", ProtoStore._filter(null, "a#b c\u00e9", ProtoStore._permitted_characters_name));
        // Max length plus five 'x' characters, all permitted, so only the length cut applies.
        String tooLong = new String(new char[ProtoStore._max_name_length + 5]).replace('\0', 'x');
        AppHarness.answerDialog(DialogInterface.BUTTON_POSITIVE, tooLong);
        AppHarness.choose(screen, 0, ProtoStore._menu_rename);
        assertEquals(ProtoStore._max_name_length, ProtoStore._getproto(null, 0).name.length());
        // The neutral button cancels, so the name cut before stays and 'Not this' is never used.
        AppHarness.answerDialog(DialogInterface.BUTTON_NEUTRAL, "Not this");
        AppHarness.choose(screen, 0, ProtoStore._menu_rename);
        assertEquals(ProtoStore._max_name_length, ProtoStore._getproto(null, 0).name.length());
    }

    @Test
    public void copyMakesANewPrototypeWithItsOwnFilesAndLinks() throws Exception {
        // Other gets time 1000 and Source 999, so Source is at index 1; the copy is expected to
        // get id 3.
        start("Other", "Source");
        ProtoStore._proto source = ProtoStore._getproto(null, 1);
        ProtoStore._proto other = ProtoStore._getproto(null, 0);
        ProtoStore._pagelink own = new ProtoStore._pagelink();
        own.Initialize();
        // Page 1 of Source links to its own page 2 and page 2 links to page 1 of Other; the pages
        // are saved so the copy reads them from disk.
        own.targetID = ProtoStore._buildlinkid(null, source.id, ProtoStore._pageid_start + 2, "");
        ProtoStore._pagelink away = new ProtoStore._pagelink();
        away.Initialize();
        away.targetID = ProtoStore._buildlinkid(null, other.id, ProtoStore._pageid_start + 1, "");
        ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(0)).pageLinks.Add(own);
        ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(1)).pageLinks.Add(away);
        ProtoStore._saveprotopages(null, ProtoStore._current_data_version, false);

        // Copy asks for no text, only the positive button.
        AppHarness.answerDialog(DialogInterface.BUTTON_POSITIVE, null);
        AppHarness.choose(screen, 1, ProtoStore._menu_copy);
        ProtoStore._proto copy = ProtoStore._findprotobyid(null, 3);
        assertEquals("Source copy", copy.name);
        // The copy's folder holds Source's page files, and its prototype file is named after id 3,
        // not after Source's id.
        assertTrue(File.Exists(folderOf(3), ProtoStore._buildpagefilename(null, ProtoStore._pageid_start + 2)));
        assertTrue(File.Exists(folderOf(3), ProtoStore._buildprotofilename(null, 3)));
        assertFalse(File.Exists(folderOf(3), ProtoStore._buildprotofilename(null, source.id)));
        // To load the copy's pages, the copy is made current and the page list emptied first, so
        // the links read back are the copy's.
        ProtoStore._currentproto = copy;
        ProtoStore._pagelist.Initialize();
        ProtoStore._loadprotopages(null, ProtoStore._current_data_version);
        // The self-link now points at the copy, id 3, while the link to Other keeps Other's id.
        assertEquals(3, ((ProtoStore._pagelink) ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(0)).pageLinks.Get(0)).targetID.protoID);
        assertEquals(other.id, ((ProtoStore._pagelink) ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(1)).pageLinks.Get(0)).targetID.protoID);

        AppHarness.answerDialog(DialogInterface.BUTTON_NEUTRAL, null);
        AppHarness.choose(screen, 0, ProtoStore._menu_copy);
        assertEquals("Copy cancelled", ShadowToast.getTextOfLatestToast());
        // Cancelling leaves the three prototypes in place.
        assertEquals(3, ProtoStore._protolist.getSize());
    }

    @Test
    public void deleteRemovesTheFilesAndTheEntryOnlyWhenConfirmed() throws Exception {
        start("Doomed");
        // Neutral on the confirmation keeps the entry.
        AppHarness.choose(screen, 0, ProtoStore._menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHarness.idle();
        assertEquals(1, ProtoStore._protolist.getSize());
        // Positive removes the entry and the prototype's folder, and saves the list with a total
        // of 0.
        AppHarness.choose(screen, 0, ProtoStore._menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals(0, ProtoStore._protolist.getSize());
        assertFalse(File.Exists(folderOf(1), ""));
        // The saved list is a map whose total reads back as the string '0'.
        assertEquals("0", File.ReadMap(ProtoStore._buildversionfolderpath(null, 3), ProtoStore._proto_list_file_name)
                .Get("protoTotal"));
    }
}
