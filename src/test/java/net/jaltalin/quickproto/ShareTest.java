/*
 * Tests sharing a prototype, where the menu's share entry zips the prototype, exported as web
 * pages, and hands it to a mail app through a send intent. start builds two prototypes, gives
 * Shared's pages one link of each kind and saves them. It also registers a fake mail activity for
 * the send intent. One test checks the intent, the zip's entries and that the temporary export
 * folder is gone. Another checks that a failed load sends nothing and leaves no progress dialog
 * showing. A third calls the page export directly to check the HTML each kind of link becomes.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {
    /**
     * Static so the link helper and the tests share what start made.
     */
    private static ProtoStore._proto other;
    private static ProtoStore._proto shared;

    /**
     * Adds a link to a page of the current page list; saveprotopages must run afterwards for it to
     * reach disk.
     */
    private static void link(int page, int protoID, int pageID, String url) throws Exception {
        ProtoStore._pagelink link = new ProtoStore._pagelink();
        link.Initialize();
        link.targetID = ProtoStore._buildlinkid(null, protoID, pageID, url);
        ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(page)).pageLinks.Add(link);
    }

    /** "Other" with one page; "Shared" with two, linked to each other, to Other, a URL, back and nowhere; a mail app. */
    private static main start() throws Exception {
        main screen = AppHarness.start().get();
        // Other is older (1000) than Shared (2000), so Shared is row 0 and Other row 1.
        other = AppHarness.makeProto("Other", ProtoStore._orientation_portrait, 1000, 1, 1);
        shared = AppHarness.makeProto("Shared", ProtoStore._orientation_portrait, 2000, 2, 2);
        link(0, shared.id, ProtoStore._pageid_start + 2, "");
        link(0, other.id, ProtoStore._pageid_start + 1, "");
        // A link with a URL; the export turns it into that URL as the href.
        link(1, shared.id, 0, "https://example.org/");
        link(1, shared.id, ProtoStore._pageid_previous, "");
        // Page 77 does not exist, so this is the invalid link.
        link(1, shared.id, ProtoStore._pageid_start + 77, "");
        ProtoStore._saveprotopages(null, ProtoStore._current_data_version, false);
        main._refreshprotolist();
        AppHarness.idle();
        // Makes an activity resolve for ACTION_SEND with type message/rfc822 in the package
        // manager.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail";
        mail.activityInfo.name = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        return screen;
    }

    @Test
    public void shareSendsTheWebPagesZippedByEmail() throws Exception {
        main screen = start();
        AppHarness.choose(screen, 0, ProtoStore._menu_share);
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The subject starts with the prototype name; the body starts with the page count and
        // 'tall' for a portrait prototype.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Shared - "));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("2 pages (tall)\n"));
        assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The zip is given as a content URI whose last segment is the subject, with read
        // permission granted to the receiver.
        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", zip.getScheme());
        assertEquals(email.getStringExtra(Intent.EXTRA_SUBJECT), zip.getLastPathSegment());
        // The provider is set up under the URI's authority before the URI can be opened.
        Robolectric.setupContentProvider(fileprovider.class, zip.getAuthority());
        ArrayList<String> names = new ArrayList<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(zip);
                ZipInputStream entries = new ZipInputStream(in)) {
            for (ZipEntry e = entries.getNextEntry(); e != null; e = entries.getNextEntry()) {
                names.add(e.getName());
            }
        }
        // Sorting makes the check independent of entry order. Each page gives an html and a png
        // file under a folder named after the prototype, plus one readme.
        names.sort(null);
        assertEquals("[Shared/1 Page.html, Shared/1 Page.png, Shared/2 Page.html, Shared/2 Page.png, Shared/readme.txt]",
                names.toString());
        // The export folder inside the prototype's folder is removed after sending.
        assertFalse(File.Exists(ProtoStore._buildprotofolderpath(null, shared.id, 3), "Shared"));
    }

    @Test
    public void aShareThatCannotLoadItsPagesSendsNothingAndHidesItsProgress() throws Exception {
        main screen = start();
        String folder = ProtoStore._buildprotofolderpath(null, shared.id, 3);
        // Removing page 2's file makes loading Shared's pages fail.
        File.Delete(folder, ProtoStore._buildpagefilename(null, ProtoStore._pageid_start + 2));
        AppHarness.choose(screen, 0, ProtoStore._menu_share);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(File.Exists(folder, "Shared"));
        // Removing Other's prototype file makes its share fail too.
        File.Delete(ProtoStore._buildprotofolderpath(null, other.id, 3), ProtoStore._buildprotofilename(null, other.id));
        AppHarness.choose(screen, 1, ProtoStore._menu_share);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No progress dialog may be left showing after either failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void eachKindOfLinkBecomesAnAreaOfItsPage() throws Exception {
        start();
        String folder = ProtoStore._buildprotofolderpath(null, shared.id, 3);
        // The page HTML is written into _exportfolder, so the test sets that path and makes the
        // folder first.
        ProtoStore._exportfolder = folder + "/export";
        File.MakeDir(folder, "export");
        String html = "";
        for (int page = 1; page <= 2; page++) {
            // Each page is exported on its own and the texts are joined, so every contains check
            // searches both pages.
            ProtoStore._exportpagehtml(null, folder,
                    ProtoStore._buildlinkid(null, shared.id, ProtoStore._pageid_start + page, ""), true);
            html += new String(Files.readAllBytes(Paths.get(ProtoStore._exportfolder, page + " Page.html")));
        }
        assertTrue(html.contains("width: 200px; height: 333px;\n"));
        // Links carry no area, so each link div sits at 0,0 with size 0. A link to a page of the
        // same prototype becomes a plain file name with class link.
        assertTrue(html.contains("<a href=\"2 Page.html\">\n  <div\n    class=\"link\";\n    style=\"left:0px; top:0px; width:0px; height:0px;\">\n  </div>\n</a>"));
        // Another prototype's page is reached through its sibling folder and, like a URL, gets
        // class linkExternal.
        assertTrue(html.contains("<a href=\"../Other/1 Page.html\">\n  <div\n    class=\"linkExternal\";"));
        assertTrue(html.contains("<a href=\"https://example.org/\">\n  <div\n    class=\"linkExternal\";"));
        // The previous-page link becomes a browser back.
        assertTrue(html.contains("<a href=\"javascript:history.back()\">\n  <div\n    class=\"link\";"));
        // A link to a missing page gets no href and class linkInvalid.
        assertTrue(html.contains("<a >\n  <div\n    class=\"linkInvalid\";"));
        assertTrue(html.contains("  max-width: 200px;\n"));
    }
}
