/*
 * Checks that a store saved in data version 1 or 2 is converted to version 3 when the app starts.
 * oldStore writes, in a fresh process, a list map with two prototypes and, for each one, page
 * files and a data map in the old layout. Version 1 links point to page numbers; version 2 links
 * carry page and prototype ids. assertConverted starts the app and reads prototype 1 back from the
 * version 3 folder, checking page ids, names, page contents and the first link. It also checks
 * that no page file keeps the old id and that prototype 2's data file exists.
 */
package net.jaltalin.quickproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConvertTest {
    /**
     * Arguments alternate key, value, key, value.
     */
    private static void write(String folder, String file, Object... keysAndValues) throws Exception {
        Map map = new Map();
        map.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.Put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The folder is created first so WriteMap has a place to write.
        new java.io.File(folder).mkdirs();
        File.WriteMap(folder, file, map);
    }

    /** A store of the given version: proto 1 "Three" with three pages and links, proto 2 "One" with one page. */
    private static void oldStore(int version) throws Exception {
        // A fresh process clears the statics of any earlier test before the files are written.
        AppHarness.newProcess();
        String list = ProtoStore._proto_list_file_name;
        write(ProtoStore._buildversionfolderpath(null, version), list, "protoTotal", 2, "newProtoCounter", 2,
                "proto0001", 1, "proto0001name", "Three", "proto0002", 2, "proto0002name", "One");
        for (int id = 1; id <= 2; id++) {
            String folder = ProtoStore._buildprotofolderpath(null, id, version);
            int pages = id == 1 ? 3 : 1;
            for (int page = 1; page <= pages; page++) {
                // Version 1 numbers pages from 1; version 2 files already use ids after
                // _pageid_start.
                int pageID = version == 1 ? page : ProtoStore._pageid_start + page;
                // Each page file holds its own page number, so after conversion the test can tell
                // which old page each new file came from.
                write(folder, ProtoStore._buildpagefilename(null, pageID), "sketch", page); // any file will do
            }
            // Version 1 links name a target page number: page 1 to page 3, and page 2 back to page
            // 1.
            if (version == 1) {
                write(folder, ProtoStore._buildprotofilename(null, id), "pageTotal", pages, "page001linkTotal", 1,
                        "page001link000targetPage", 3, "page002linkTotal", 1, "page002link000targetPage", 1);
            } else {
                // Version 2 links name a page id and a prototype id: page 1 points to page 5003 of
                // prototype 2.
                write(folder, ProtoStore._buildprotofilename(null, id), "pageTotal", pages, "page001pageID", 5001,
                        "page002pageID", 5002, "page003pageID", 5003, "page001linkTotal", 1,
                        "page001link000targetPageID", 5003, "page001link000targetProtoID", 2);
            }
        }
    }

    /** The converted store, read back from the version 3 folder. */
    private static void assertConverted(int firstTarget, int firstTargetProto) throws Exception {
        AppHarness.start();
        // The start saw only old data, so it counted as a new version.
        assertEquals(ProtoStore._app_new_version, ProtoStore._loadcounter);
        assertEquals(2, ProtoStore._protolist.getSize());
        ProtoStore._currentproto = ProtoStore._findprotobyid(null, 1);
        ProtoStore._pagelist.Initialize();
        // Pages load only from the version 3 folder, so success here shows the conversion wrote
        // them.
        assertEquals(ProtoStore._file_success, ProtoStore._loadprotopages(null, 3));
        String folder = ProtoStore._buildprotofolderpath(null, 1, 3);
        for (int page = 0; page < 3; page++) {
            ProtoStore._sketchpage pg = (ProtoStore._sketchpage) ProtoStore._pagelist.Get(page);
            // Pages are renumbered in order: index 0 becomes _pageid_start + 1, index 2 becomes
            // _pageid_start + 3.
            assertEquals(ProtoStore._pageid_start + page + 1, pg.pageID);
            assertEquals("Page", pg.pageName);
            // Map files hold text, so page 1's content reads back as "1".
            assertEquals(String.valueOf(page + 1), File.ReadMap(folder, ProtoStore._buildpagefilename(null, pg.pageID)).Get("sketch"));
        }
        ProtoStore._pagelink link = (ProtoStore._pagelink) ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(0)).pageLinks.Get(0);
        assertEquals(firstTarget, link.targetID.pageID);
        assertEquals(firstTargetProto, link.targetID.protoID);
        assertEquals("", link.targetID.url); // not a web link
        // No page file is left under the old id 1.
        assertFalse(File.Exists(folder, ProtoStore._buildpagefilename(null, 1)));
        // The second prototype is converted too.
        assertTrue(File.Exists(ProtoStore._buildprotofolderpath(null, 2, 3), ProtoStore._buildprotofilename(null, 2)));
    }

    @Test
    public void aVersion1StoreBecomesVersion3AtStart() throws Exception {
        oldStore(1);
        // Version 1 page 1's link to page 3 becomes id _pageid_start + 3 in prototype 1, its own
        // prototype.
        assertConverted(ProtoStore._pageid_start + 3, 1);
        // Page 2's link back to page 1 becomes id _pageid_start + 1.
        ProtoStore._pagelink back = (ProtoStore._pagelink) ((ProtoStore._sketchpage) ProtoStore._pagelist.Get(1)).pageLinks.Get(0);
        assertEquals(ProtoStore._pageid_start + 1, back.targetID.pageID);
    }

    @Test
    public void aVersion2StoreBecomesVersion3AtStart() throws Exception {
        oldStore(2);
        // The version 2 link keeps its target prototype 2 through conversion.
        assertConverted(ProtoStore._pageid_start + 3, 2);
    }
}
