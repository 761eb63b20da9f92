/*
 * Checks the app's start and its saved state. A first start creates the data folder and shows the
 * toolbar and list. A list left by one activity is read by the next. The second test closes the
 * first activity with pause, stop and destroy, and only then reads the list file and starts again.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private String versionFolder() throws Exception {
        return ProtoStore._buildversionfolderpath(null, ProtoStore._current_data_version);
    }

    @Test
    public void firstStartOpensTheStoreAndShowsTheMainScreen() throws Exception {
        main screen = AppHarness.start().get();
        // loadcounter tells a first use from a normal start.
        assertEquals(ProtoStore._app_first_use, ProtoStore._loadcounter);
        assertTrue(File.IsDirectory(versionFolder(), ""));
        assertEquals("Prototypes", screen._titlelabel.getText());
        assertNotNull(screen._newtoggle.getObject().getParent());
        assertNotNull(screen._sorttoggle.getObject().getParent());
        assertNotNull(screen._aboutbutton.getObject().getParent());
        // The list view is added straight into the screen's layout.
        assertSame(screen.layout, screen.protoListView.getObject().getParent());
    }

    @Test
    public void leavingTheScreenSavesTheListAndTheNextStartReadsIt() throws Exception {
        ActivityController<main> first = AppHarness.start();
        // A new landscape prototype, which gets the default name 'Prototype 1'.
        main._createnewproto(ProtoStore._orientation_landscape);
        ProtoStore._mainsortorder = ProtoStore._sort_alpha;
        // After closing, the list map holds the prototype total, read back as the string '1'.
        first.pause().stop().destroy();
        Map saved = File.ReadMap(versionFolder(), ProtoStore._proto_list_file_name);
        assertEquals("1", saved.Get("protoTotal"));

        // A second start reads the saved list, so loadcounter now reports normal use and the
        // alphabetical order is restored.
        AppHarness.start();
        assertEquals(ProtoStore._app_normal, ProtoStore._loadcounter);
        assertEquals(ProtoStore._sort_alpha, ProtoStore._mainsortorder);
        assertEquals(1, ProtoStore._protolist.getSize());
        ProtoStore._proto proto = ProtoStore._getproto(null, 0);
        assertEquals("Prototype 1", proto.name);
        assertEquals(ProtoStore._orientation_landscape, proto.orientation);
    }
}
