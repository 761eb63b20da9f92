/*
 * Static shared state and helpers behind the prototype screens. It holds the loaded prototype
 * list, the current prototype and its pages, and the pen settings. It reads and writes these as
 * key/value map files in versioned folders under the internal directory, and migrates version 1
 * and version 2 layouts forward to version 3. It also exports a prototype's pages as linked HTML,
 * zips them and hands the zip to an email intent, and builds state drawables, icon bitmaps, toasts
 * and layout measurements for the UI. Most methods read or replace the globals _currentproto,
 * _pagelist and _lastpageid, so callers must load a prototype, for example through
 * _loadprotopages, before using the page helpers.
 */
package net.jaltalin.quickproto;

import android.graphics.Paint;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.object.JavaObject;

import flm.b4a.archiver.ArchiverForB4A;
import flm.b4a.cache.Cache;

/**
 * Every member is static, and the constants below stay 0 or empty until _process_globals runs.
 * Before that call, for example, _link_internal, _link_external and _link_url are all equal, so
 * _linktypeof results could not be told apart.
 */
public class ProtoStore {
	private static ProtoStore mostCurrent = new ProtoStore();
/**
 * These orientation codes get the values of Android's ActivityInfo screen orientation constants in
 * _process_globals, from -1 for unspecified up to 14 for locked.
 */
public static int _orientation_unspecified = 0;
public static int _orientation_landscape = 0;
public static int _orientation_portrait = 0;
public static int _orientation_user = 0;
public static int _orientation_behind = 0;
public static int _orientation_sensor = 0;
public static int _orientation_no_sensor = 0;
public static int _orientation_sensor_landscape = 0;
public static int _orientation_sensor_portrait = 0;
public static int _orientation_reverse_landscape = 0;
public static int _orientation_reverse_portrait = 0;
public static int _orientation_full_sensor = 0;
public static int _orientation_user_landscape = 0;
public static int _orientation_user_portrait = 0;
public static int _orientation_full_user = 0;
public static int _orientation_locked = 0;
/**
 * _pageid_start is the floor that page ID allocation counts up from, so allocated IDs start at
 * _pageid_start + 1. _pageid_previous is a sentinel target meaning "go back to the previous page",
 * and it is kept out of the highest-ID tracking.
 */
public static int _pageid_start = 0;
public static int _pageid_previous = 0;
/**
 * Result codes returned by _loadprotolist and _loadprotopages.
 */
public static int _file_success = 0;
public static int _file_corrupt = 0;
public static int _file_missing = 0;
public static int _ulv_divider_height = 0;
public static int _ulv_item_padding = 0;
public static int _details_text_size = 0;
public static int _details_label_height = 0;
/**
 * Result codes of _checkappstatus.
 */
public static int _app_first_use = 0;
public static int _app_new_version = 0;
public static int _app_normal = 0;
/**
 * Sort orders used by _sortprotolist; the chosen order is saved in the proto list as
 * mainListSortOrder.
 */
public static int _sort_newest = 0;
public static int _sort_oldest = 0;
public static int _sort_alpha = 0;
public static int _color_background = 0;
public static int _color_edit_valid_link = 0;
public static int _color_edit_valid_link_ext = 0;
public static int _color_edit_invalid_link = 0;
public static int _color_edit_invalid_link_ext = 0;
public static int _color_edit_valid_link_border = 0;
public static int _color_edit_valid_link_border_ext = 0;
public static int _color_edit_invalid_link_border = 0;
public static int _color_edit_invalid_link_border_ext = 0;
public static int _color_play_valid_link = 0;
public static int _color_play_valid_link_ext = 0;
public static int _color_play_invalid_link = 0;
public static int _color_play_invalid_link_ext = 0;
public static int _color_play_valid_link_border = 0;
public static int _color_play_valid_link_border_ext = 0;
public static int _color_play_invalid_link_border = 0;
public static int _color_play_invalid_link_border_ext = 0;
public static int _color_play_flash_valid_link = 0;
public static int _color_play_flash_invalid_link = 0;
public static int _color_play_flash_link_border = 0;
public static int _color_link_text = 0;
public static int _color_highlight = 0;
public static int _color_icon_enabled = 0;
public static int _color_icon_disabled = 0;
public static int _color_pen_outline = 0;
public static int _color_eraser_outline = 0;
public static int _color_thumbnail_outline = 0;
public static int _color_gv_label = 0;
public static int _color_gv_label_highlight = 0;
public static int _color_note_dialog_opaque = 0;
public static int _color_note_dialog_transparent = 0;
public static int _color_dialog_title = 0;
public static int _color_red = 0;
public static int _color_red_alpha = 0;
/**
 * The *_alpha_old colours are only matched when pen colours are loaded; _maplegacypencolor swaps
 * each one for the matching *_alpha colour.
 */
public static int _color_red_alpha_old = 0;
public static int _color_green = 0;
public static int _color_green_alpha = 0;
public static int _color_green_alpha_old = 0;
public static int _color_blue = 0;
public static int _color_blue_alpha = 0;
public static int _color_blue_alpha_old = 0;
public static int _color_purple = 0;
public static int _color_purple_alpha = 0;
public static int _color_purple_alpha_old = 0;
public static int _color_black = 0;
public static int _color_black_alpha = 0;
public static int _color_black_alpha_old = 0;
public static int _color_yellow = 0;
public static int _color_yellow_alpha = 0;
public static int _color_yellow_alpha_old = 0;
public static int _color_cyan = 0;
public static int _color_cyan_alpha = 0;
public static int _color_cyan_alpha_old = 0;
public static int _color_magenta = 0;
public static int _color_magenta_alpha = 0;
public static int _color_magenta_alpha_old = 0;
public static int _color_brown = 0;
public static int _color_brown_alpha = 0;
public static int _color_brown_alpha_old = 0;
/**
 * Stroke widths in pixels, converted from dip in _process_globals.
 */
public static int _draw_width1 = 0;
public static int _draw_width2 = 0;
public static int _draw_width3 = 0;
public static int _draw_width4 = 0;
public static int _draw_width5 = 0;
public static int _icon_outline_thickness = 0;
public static int _link_width = 0;
public static int _play_width = 0;
public static int _draw_size1 = 0;
public static int _draw_size2 = 0;
public static int _draw_size3 = 0;
public static int _draw_size4 = 0;
public static int _draw_size5 = 0;
/**
 * Pen defaults, used by _loadprotopages when a prototype file lacks the matching pen key.
 */
public static int _pen1_size_default = 0;
public static int _pen1_color_default = 0;
public static int _pen2_size_default = 0;
public static int _pen2_color_default = 0;
public static int _pen3_size_default = 0;
public static int _pen3_color_default = 0;
/**
 * Menu item identifiers.
 */
public static int _menu_share = 0;
public static int _menu_close = 0;
public static int _menu_tips = 0;
public static int _menu_delete = 0;
public static int _menu_rename = 0;
public static int _menu_copy = 0;
public static int _menu_search = 0;
public static int _menu_link_vpadding = 0;
public static int _menu_icon_size = 0;
public static int _menu_text_size = 0;
/**
 * Link kinds returned by _linktypeof: a URL, a page in the same prototype, or a page in another
 * prototype.
 */
public static int _link_internal = 0;
public static int _link_external = 0;
public static int _link_url = 0;
/**
 * Each icon is a one-character string built from a code point in _process_globals, and the render
 * helpers draw it with the Material Icons or FontAwesome typeface.
 */
public static String _icon_to_opaque = "";
public static String _icon_to_transparent = "";
public static String _icon_link = "";
public static String _icon_overflow_tall = "";
public static String _icon_overflow_wide = "";
public static String _icon_play = "";
public static String _icon_search = "";
public static String _icon_share = "";
public static String _icon_close = "";
public static String _icon_tips = "";
public static String _icon_play_show = "";
public static String _icon_play_flash = "";
public static String _icon_play_start = "";
public static String _icon_play_here = "";
public static String _icon_new = "";
public static String _icon_copy = "";
public static String _icon_edit = "";
public static String _icon_note_empty = "";
public static String _icon_note_full = "";
public static String _icon_previous = "";
public static String _icon_another = "";
public static String _icon_delete = "";
public static String _icon_clear = "";
public static String _icon_reorder = "";
public static String _icon_check = "";
public static String _icon_orient_portrait = "";
public static String _icon_orient_landscape = "";
public static String _icon_page = "";
public static String _icon_time = "";
public static String _icon_url = "";
public static String _icon_menu_up = "";
public static String _icon_menu_left = "";
public static String _icon_sort_newest = "";
public static String _icon_sort_oldest = "";
public static String _icon_sort_alpha = "";
/**
 * The data version that every normal load, save and delete uses to pick its folder; it is set to
 * 3.
 */
public static int _current_data_version = 0;
public static int _auto_size_width = 0;
public static String _default_page_name = "";
public static String _permitted_characters_name = "";
public static int _max_name_length = 0;
public static String _copy_suffix = "";
public static String _file_root = "";
public static int _title_text_size = 0;
public static String _package_name = "";
/**
 * Scope value meaning "every page" for _shareproto and _buildzipfilename. It differs from any ID
 * handed out by _allocatenextpageid, which counts up from _pageid_start.
 */
public static int _all_pages = 0;
/**
 * Minimum digit counts passed to NumberFormat2, which pads with leading zeros. For example, proto
 * ID 12 with 4 digits becomes "0012".
 */
public static int _data_version_integers = 0;
public static int _proto_integers = 0;
public static int _saved_page_integers = 0;
public static int _pageid_integers = 0;
public static int _link_integers = 0;
public static String _file_format_sketch = "";
public static String _file_format_html = "";
public static String _proto_list_file_name = "";
public static String _data_version_folder_prefix = "";
/**
 * Passed as the includeLinks flag when every page is exported.
 */
public static boolean _share_links = false;
/**
 * Metadata of every known prototype. It is filled by _loadprotolist, written by _saveprotolist and
 * ordered by _sortprotolist.
 */
public static anywheresoftware.b4a.objects.collections.List _protolist = null;
/**
 * Counter stored in the proto list file. _loadprotolist treats a missing or negative value as a
 * corrupt file.
 */
public static int _newprotocounter = 0;
/**
 * The prototype whose pages are in _pagelist. _shareproto and the conversion methods replace it,
 * so anything holding the old reference must reload.
 */
public static net.jaltalin.quickproto.ProtoStore._proto _currentproto = null;
/**
 * Highest page ID in use by the current prototype. Loading resets it to _pageid_start and raises
 * it to the largest loaded ID, and _allocatenextpageid hands out the next one.
 */
public static int _lastpageid = 0;
/**
 * Pages of _currentproto, in display and save order. Their list positions plus one are the page
 * numbers shown and used in exported file names.
 */
public static anywheresoftware.b4a.objects.collections.List _pagelist = null;
/**
 * Set to each page as it is created during loading, so after a load it points at the last page.
 */
public static net.jaltalin.quickproto.ProtoStore._sketchpage _currentpage = null;
/**
 * Pen settings of the current prototype. They are read by _loadprotopages and written by
 * _saveprotopages under pen1Size to pen3Color, with _erasersize stored as pen3Size.
 */
public static int _pen1size = 0;
public static int _pen1color = 0;
public static int _pen2size = 0;
public static int _pen2color = 0;
public static int _erasersize = 0;
public static int _pen3color = 0;
public static flm.b4a.cache.Cache _cache1 = null;
/**
 * Multiplier for thumbnail sizes in _computethumbnailsize. At its initial 0 it gives zero-sized
 * thumbnails, so it must be set before that is used.
 */
public static float _thumbnailscale = 0f;
public static int _loadcounter = 0;
/**
 * When true, _showtip shows nothing.
 */
public static boolean _toastsuppressed = false;
public static int _mainsortorder = 0;
/**
 * Working folder for the HTML export. _shareproto sets it, _exportpagehtml and _zipexportfolder
 * write into it, and _clearexportfolder removes it.
 */
public static String _exportfolder = "";
/**
 * Supplies the shared folder and the file URI used when emailing the zip.
 */
public static net.jaltalin.quickproto.fileprovider _fileprovider = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public net.jaltalin.quickproto.main _main = null;
public net.jaltalin.quickproto.prototype _prototype = null;
public net.jaltalin.quickproto.reorder _reorder = null;
public net.jaltalin.quickproto.search _search = null;
public net.jaltalin.quickproto.starter _starter = null;

/**
 * The module exists only as static members, so there is no instance object to return.
 */
public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

/**
 * A link target. A non-empty url makes it a URL link; otherwise protoID and pageID name a page,
 * and pageID may be the _pageid_previous sentinel.
 */
public static class _linkid{
public boolean IsInitialized;
public int protoID;
public int pageID;
public String url;
/**
 * Resets to an internal-looking target with ID 0 and an empty url, which _linktypeof classifies by
 * comparing protoID with the prototype passed to it.
 */
public void Initialize() {
IsInitialized = true;
protoID = 0;
pageID = 0;
url = "";
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _protoscaling{
public boolean IsInitialized;
public float scaleX;
public float scaleY;
public void Initialize() {
IsInitialized = true;
scaleX = 0f;
scaleY = 0f;
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _percentposition{
public boolean IsInitialized;
public float x;
public float y;
public void Initialize() {
IsInitialized = true;
x = 0f;
y = 0f;
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Per-prototype metadata as stored in the proto list file. pageTotal and linkTotal are counts kept
 * alongside the pages, and orientation holds one of the orientation codes.
 */
public static class _proto{
public boolean IsInitialized;
public int id;
public String name;
public int pageTotal;
public int linkTotal;
public long updatedDateTime;
public int orientation;
public boolean flashDuringPlay;
public void Initialize() {
IsInitialized = true;
id = 0;
name = "";
pageTotal = 0;
linkTotal = 0;
updatedDateTime = 0L;
orientation = 0;
flashDuringPlay = false;
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One sketch page: its ID (which names its sketch file), display name, link rectangles and
 * free-text note.
 */
public static class _sketchpage{
public boolean IsInitialized;
public int pageID;
public String pageName;
public anywheresoftware.b4a.objects.collections.List pageLinks;
public String pageNote;
/**
 * pageLinks gets a List wrapper that is not initialised here. _addnewpage gives its pages an
 * initialised list, while pages built by _loadsketchpagelist keep this one.
 */
public void Initialize() {
IsInitialized = true;
pageID = 0;
pageName = "";
pageLinks = new anywheresoftware.b4a.objects.collections.List();
pageNote = "";
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _dimensions{
public boolean IsInitialized;
public int width;
public int height;
public void Initialize() {
IsInitialized = true;
width = 0;
height = 0;
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * A tappable rectangle on a sketch, in sketch bitmap pixels. The export divides these by the
 * screen density to get CSS pixels. targetID says where the tap goes.
 */
public static class _pagelink{
public boolean IsInitialized;
public int left;
public int top;
public int width;
public int height;
public net.jaltalin.quickproto.ProtoStore._linkid targetID;
/**
 * The target is created and initialised together with the link, so targetID is never null on a
 * freshly initialised link.
 */
public void Initialize() {
IsInitialized = true;
left = 0;
top = 0;
width = 0;
height = 0;
targetID = new net.jaltalin.quickproto.ProtoStore._linkid();
targetID.Initialize();
}
@Override
 public String toString() {
			return BA.TypeToString(this, false);
		}}

    /**
     * Builds the name of a version's folder from the prefix and a two-digit version, so version 3
     * gives the prefix followed by "03". Version 1 has no folder of its own; a call for it shows a
     * message and returns an empty name.
     */
    public static String _builddataversionfoldername(BA ba, int version) throws Exception {
        if (version == 1) {
            Common.MsgboxAsync(BA.ObjectToCharSequence("buildDataVersionFolderName called for version 1!"),
                    BA.ObjectToCharSequence("Oops"), ba.processBA != null ? ba.processBA : ba);
            return "";
        }
        return _data_version_folder_prefix + Common.NumberFormat2(version, _data_version_integers, 0, 0, false);
    }

    /**
     * Version 1 data sits directly in _file_root, while versions 2 and 3 live in their own
     * subfolder of it. Any other version shows a message and yields an empty path, which then
     * makes the built file paths point at the wrong place.
     */
    public static String _buildversionfolderpath(BA ba, int version) throws Exception {
        if (version == 1) {
            // version 1 data lives directly in the root folder
            return _file_root;
        }
        if (version == 2) {
            return _file_root + "/" + _builddataversionfoldername(ba, 2);
        }
        if (version == 3) {
            return _file_root + "/" + _builddataversionfoldername(ba, 3);
        }
        Common.MsgboxAsync(BA.ObjectToCharSequence("Version is not recognised!"),
                BA.ObjectToCharSequence("Oops"), ba.processBA != null ? ba.processBA : ba);
        return "";
    }

    /**
     * Builds the file name a page gets in another prototype's export: its 1-based position in that
     * prototype's saved page list, a space, its name, then the extension. The page list is read
     * from that prototype's file on disk, not from _pagelist.
     */
    public static String _buildlinktargetlabel(BA ba, _linkid lid, String extension) throws Exception {
        _proto linkedProto = _findprotobyid(ba, lid.protoID);
        List pages = _loadsketchpagelist(ba, linkedProto);
        int index = _indexofpageinlist(ba, pages, lid.pageID);
        _sketchpage pg = _findpageinlist(ba, pages, lid.pageID);
        return BA.NumberToString(index) + " " + pg.pageName + "." + extension;
    }

    /**
     * Returns text for a link target such as "2: Login", "previous page", or "(missing page)" when
     * the prototype is unknown or the page is not in its saved list. The page list always comes
     * from disk, so pages added to the current prototype but not yet saved show as missing.
     */
    public static String _describelinktarget(BA ba, _linkid lid) throws Exception {
        _proto linkedProto = _findprotobyid(ba, lid.protoID);
        if (linkedProto != null) {
            // The sentinel is checked before loading, because _indexofpageinlist would report -2
            // for it.
            if (lid.pageID == _pageid_previous) {
                return "previous page";
            }
            List pages = _loadsketchpagelist(ba, linkedProto);
            int index = _indexofpageinlist(ba, pages, lid.pageID);
            if (index >= 0) {
                _sketchpage pg = _findpageinlist(ba, pages, lid.pageID);
                return BA.NumberToString(index) + ": " + pg.pageName;
            }
        }
        return "(missing page)";
    }

    /**
     * Builds the relative href an exported page uses for a target. An internal page gives "N
     * name.ext" in the same folder; a page of another prototype gives "../otherName/N name.ext",
     * which reaches a sibling export folder named after that prototype. A URL is returned as it
     * is, and an unknown kind gives "".
     */
    public static String _buildlinkhref(BA ba, _linkid lid, String extension) throws Exception {
        int linkType = _linktypeof(ba, lid, _currentproto);
        // For example, the first page of the current prototype named Home gives "1 Home." followed
        // by the extension.
        if (linkType == _link_internal) {
            return BA.NumberToString(_indexofpage(ba, lid.pageID)) + " " + _findpagebyid(ba, lid.pageID).pageName
                    + "." + extension;
        }
        if (linkType == _link_external) {
            String label = _buildlinktargetlabel(ba, lid, extension);
            return "../" + _findprotobyid(ba, lid.protoID).name + "/" + label;
        }
        if (linkType == _link_url) {
            return lid.url;
        }
        return "";
    }

    /**
     * The number is the page's 1-based position in _pagelist. A page not in that list gives
     * IndexOf -1, which shows as "0: name".
     */
    public static String _buildpagedescription(BA ba, _sketchpage pg) throws Exception {
        return BA.NumberToString(_pagelist.IndexOf(pg) + 1) + ": " + pg.pageName;
    }

    /**
     * A prototype's data file name, for example "prototype0012.txt" for ID 12.
     * _buildprotofoldername gives the same name without ".txt".
     */
    public static String _buildprotofilename(BA ba, int protoID) throws Exception {
        return "prototype" + Common.NumberFormat2(protoID, _proto_integers, 0, 0, false) + ".txt";
    }

    public static String _buildprotofoldername(BA ba, int protoID) throws Exception {
        return "prototype" + Common.NumberFormat2(protoID, _proto_integers, 0, 0, false);
    }

    /**
     * A prototype's folder inside the given version's data location. Version 1 folders sit
     * straight under _file_root.
     */
    public static String _buildprotofolderpath(BA ba, int protoID, int version) throws Exception {
        if (version == 1) {
            return _file_root + "/" + _buildprotofoldername(ba, protoID);
        }
        if (version == 2) {
            return _buildversionfolderpath(ba, 2) + "/" + _buildprotofoldername(ba, protoID);
        }
        if (version == 3) {
            return _buildversionfolderpath(ba, 3) + "/" + _buildprotofoldername(ba, protoID);
        }
        Common.MsgboxAsync(BA.ObjectToCharSequence("Version is not recognised!"),
                BA.ObjectToCharSequence("buildProtoFolderPath"), ba.processBA != null ? ba.processBA : ba);
        return "";
    }

    /**
     * Multi-line email body for a whole-prototype share: page count with "tall" for portrait or
     * "wide" for any other orientation, the link count, and the short-format last-updated time,
     * ending with a newline.
     */
    public static String _buildprotodescription(BA ba) throws Exception {
        String orientString = _currentproto.orientation == _orientation_portrait ? "tall" : "wide";
        String description = BA.NumberToString(_currentproto.pageTotal) + " pages (" + orientString + ")";
        description = description + "\n" + BA.NumberToString(_currentproto.linkTotal) + " links";
        description = description + "\nLast updated: " + _formatdatetime(ba, _currentproto.updatedDateTime, false);
        return description + "\n";
    }

    /**
     * Page IDs below _pageid_start come from the scheme before IDs were allocated, and their files
     * use 3 digits, so 7 gives "page007.". Allocated IDs use 4 digits, so 5001 gives "page5001.".
     * The sketch format extension follows in both cases.
     */
    public static String _buildpagefilename(BA ba, int pageID) throws Exception {
        // pages from before the page ID scheme use the shorter number format
        if (pageID < _pageid_start) {
            return "page" + Common.NumberFormat2(pageID, _saved_page_integers, 0, 0, false) + "." + _file_format_sketch;
        }
        return "page" + Common.NumberFormat2(pageID, _pageid_integers, 0, 0, false) + "." + _file_format_sketch;
    }

    /**
     * Convenience constructor for a link target. Pass "" as url for a page target, since any other
     * value makes _linktypeof treat it as a URL.
     */
    public static _linkid _buildlinkid(BA ba, int protoID, int pageID, String url) throws Exception {
        _linkid tid = new _linkid();
        tid.Initialize();
        tid.protoID = protoID;
        tid.pageID = pageID;
        tid.url = url;
        return tid;
    }

    /**
     * Builds a one-line styled summary: page icon and page count, link icon and link count, clock
     * icon and the long-format updated time. The icons use the Material Icons typeface at 1.2
     * times the text size, shifted 4dip vertically. Each PopAll closes that run's styles so the
     * next run starts plain.
     */
    public static CSBuilder _buildprotosummary(BA ba, _proto p) throws Exception {
        int iconOffset = Common.DipToCurrent(4);
        CSBuilder builder = new CSBuilder();
        builder.Initialize();
        builder.Typeface(TypefaceWrapper.getMATERIALICONS()).RelativeSize(1.2F).VerticalAlign(iconOffset)
                .Append(BA.ObjectToCharSequence(_icon_page + " ")).PopAll();
        builder.Typeface(TypefaceWrapper.DEFAULT)
                .Append(BA.ObjectToCharSequence(BA.NumberToString(p.pageTotal) + "     ")).PopAll();
        builder.Typeface(TypefaceWrapper.getMATERIALICONS()).RelativeSize(1.2F).VerticalAlign(iconOffset)
                .Append(BA.ObjectToCharSequence(_icon_link + " ")).PopAll();
        builder.Typeface(TypefaceWrapper.DEFAULT)
                .Append(BA.ObjectToCharSequence(BA.NumberToString(p.linkTotal) + "     ")).PopAll();
        builder.Typeface(TypefaceWrapper.getMATERIALICONS()).RelativeSize(1.2F).VerticalAlign(iconOffset)
                .Append(BA.ObjectToCharSequence(_icon_time + " ")).PopAll();
        builder.Typeface(TypefaceWrapper.DEFAULT)
                .Append(BA.ObjectToCharSequence(_formatdatetime(ba, p.updatedDateTime, true))).PopAll();
        return builder;
    }

    /**
     * A whole-prototype share is named "proto - date time.zip" using the short date format; a
     * single page gives "proto - pageName.zip". Calling it twice gives the same name, because
     * _formatdatetime sets its own formats on each call.
     */
    public static String _buildzipfilename(BA ba, int scope) throws Exception {
        if (scope == _all_pages) {
            return _currentproto.name + " - " + _formatdatetime(ba, _currentproto.updatedDateTime, false) + ".zip";
        }
        _sketchpage pg = _findpagebyid(ba, scope);
        return _currentproto.name + " - " + pg.pageName + ".zip";
    }

    public static String _objecttostring(BA ba, Object o) throws Exception {
        return BA.ObjectToString(o);
    }

    /**
     * Used when joining a folder and a child name, so a folder given with or without a trailing
     * slash yields exactly one separator.
     */
    public static String _ensuretrailingslash(BA ba, String path) throws Exception {
        if (path.endsWith("/")) {
            return path;
        }
        return path + "/";
    }

    /**
     * Deletes everything inside folder and, when removeFolder is true, the folder itself. A failed
     * delete of an entry is reported in a message box, and the loop carries on with the remaining
     * entries.
     */
    public static String _cleardir(BA ba, String folder, boolean removeFolder) throws Exception {
        List files = File.ListFiles(folder);
        // The loop runs from the end of the listing down to index 0.
        for (int i = files.getSize() - 1; i >= 0; i--) {
            String fileName = BA.ObjectToString(files.Get(i));
            // A subfolder is emptied first by the recursive call, so the File.Delete below can
            // then remove it, because it is now empty.
            if (File.IsDirectory(folder, fileName)) {
                _cleardir(ba, _ensuretrailingslash(ba, folder) + fileName, false);
            }
            if (!File.Delete(folder, fileName)) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("clearDir: couldn't delete " + fileName),
                        BA.ObjectToCharSequence("Error"), ba.processBA == null ? ba : ba.processBA);
            }
        }
        // Splits the path at its last slash into parent and name, because File.Delete takes a
        // folder and a name. For example "/data/x/export/" gives parent "/data/x/" and name
        // "export".
        if (removeFolder) {
            if (folder.endsWith("/")) {
                folder = folder.substring(0, folder.length() - 1);
            }
            int nameStart = folder.lastIndexOf("/") + 1;
            String folderName = folder.substring(nameStart);
            String parentFolder = folder.substring(0, nameStart);
            File.Delete(parentFolder, folderName);
        }
        return "";
    }

    /**
     * Keeps the red, green and blue bytes of color and puts the given alpha (0 to 255) on top. For
     * example, colour 0xFF102030 with alpha 128 gives 0x80102030.
     */
    public static int _setcoloralpha(BA ba, int color, int alpha) throws Exception {
        int[] argb = _splitargb(ba, color);
        return Colors.ARGB(alpha, argb[1], argb[2], argb[3]);
    }

    /**
     * Runs the migrations in order under a progress dialog. Each step checks its own
     * preconditions, so data already at version 2 skips the first step, and the second step then
     * converts the version 2 data that the first step just wrote.
     */
    public static String _convertoldfiles(BA ba) throws Exception {
        Common.LogImpl("", "convertOldFiles", 0);
        Common.ProgressDialogShow(ba, BA.ObjectToCharSequence("Updating prototypes..."));
        _convertversion1to2(ba);
        _convertversion2to3(ba);
        Common.ProgressDialogHide();
        return "";
    }

    /**
     * Used only during version 1 to 2 migration, after _loadprotopages(ba, 1) has set each pageID
     * to its list index and _lastpageid to _pageid_start. Each page gets a fresh ID and its copied
     * sketch file in the version 2 folder is renamed to match. Then every link target, which still
     * holds a page index, is rewritten to the new ID of the page at that index.
     */
    public static String _convertpageids(BA ba) throws Exception {
        // give every page a new ID and rename its sketch file to match
        int size = _pagelist.getSize();
        // IDs come from _allocatenextpageid, so the first page becomes 5001, the second 5002 and
        // so on.
        for (int i = 0; i < size; i++) {
            _sketchpage pg = (_sketchpage) _pagelist.Get(i);
            int oldPageID = pg.pageID;
            pg.pageID = _allocatenextpageid(ba);
            String folder = _buildprotofolderpath(ba, _currentproto.id, 2);
            // Version 1 page files are numbered from 1 while the loaded index starts at 0. Index 0
            // is therefore "page001." renamed to "page5001.", because _buildpagefilename uses 3
            // digits below _pageid_start and 4 digits above it.
            int oldPageNumber = oldPageID + 1;
            boolean renamed = _renamefile(ba, folder, _buildpagefilename(ba, oldPageNumber), folder,
                    _buildpagefilename(ba, pg.pageID));
            Common.LogImpl("",
                    "renamed sketch " + folder + "/" + _buildpagefilename(ba, oldPageNumber) + "" + folder + "/"
                    + _buildpagefilename(ba, pg.pageID), 0);
            if (!renamed) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("Failed to rename file: "
                        + BA.NumberToString(pg.pageID)), BA.ObjectToCharSequence("Error"),
                        ba.processBA == null ? ba : ba.processBA);
            }
        }
        // link targets were stored as page indexes; map them to the new IDs
        int pageCount = _pagelist.getSize();
        // This pass must follow the renumbering above, because _pageidatindex reads the new pageID
        // at each index. An index outside the list becomes -1.
        for (int i = 0; i < pageCount; i++) {
            _sketchpage pg = (_sketchpage) _pagelist.Get(i);
            List links = pg.pageLinks;
            int linkCount = links.getSize();
            for (int j = 0; j < linkCount; j++) {
                _pagelink link = (_pagelink) links.Get(j);
                link.targetID.pageID = _pageidatindex(ba, link.targetID.pageID);
                // Version 1 links could only point inside their own prototype, so each target gets
                // the current prototype's ID.
                link.targetID.protoID = _currentproto.id;
            }
        }
        return "";
    }

    /**
     * Maps a fixed landscape or portrait code to its sensor variant, so the screen may flip 180
     * degrees but keeps its shape. Unspecified stays unspecified, and any other code is logged in
     * red and treated as unspecified.
     */
    public static int _tosensororientation(BA ba, int orientation) throws Exception {
        if (orientation == _orientation_unspecified) {
            return _orientation_unspecified;
        }
        if (orientation == _orientation_landscape) {
            return _orientation_sensor_landscape;
        }
        if (orientation == _orientation_portrait) {
            return _orientation_sensor_portrait;
        }
        Common.LogImpl("", "unknown orientation: " + BA.NumberToString(orientation), Colors.Red);
        return _orientation_unspecified;
    }

    /**
     * Runs only when a proto list exists in the root and no version 2 folder exists yet, so it
     * does nothing on later starts. Files are copied before conversion, so the page renames and
     * rewrites happen on the version 2 copies and the version 1 data is left in place.
     */
    public static String _convertversion1to2(BA ba) throws Exception {
        if (File.Exists(_file_root, _proto_list_file_name) && Common.Not(_versionfolderexists(ba, 2))) {
            _copyversion1files(ba);
            // The list is read from the version 1 location (the root). Each entry is then
            // converted in turn, which leaves _currentproto and _pagelist pointing at the last
            // prototype converted.
            int result = _loadprotolist(ba, 1);
            if (result == _file_corrupt) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("Missing data in proto list!"),
                        BA.ObjectToCharSequence("Error"), ba.processBA != null ? ba.processBA : ba);
            } else if (result == _file_missing) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("Missing proto list!"), BA.ObjectToCharSequence("Error"),
                        ba.processBA != null ? ba.processBA : ba);
            } else {
                int last = _protolist.getSize() - 1;
                for (int i = 0; i <= last; i++) {
                    _convertprotov1(ba, i);
                    Common.LogImpl("", "" + BA.NumberToString(i), 0);
                }
            }
        }
        return "";
    }

    /**
     * Same pattern as the version 1 migration, one level up: it runs only while a version 2 proto
     * list exists and no version 3 folder exists. Version 2 files have no page names, so each page
     * is saved into version 3 with _default_page_name.
     */
    public static String _convertversion2to3(BA ba) throws Exception {
        if (File.Exists(_buildversionfolderpath(ba, 2), _proto_list_file_name)
                && Common.Not(_versionfolderexists(ba, 3))) {
            _copyversion2files(ba);
            int result = _loadprotolist(ba, 2);
            if (result == _file_corrupt) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("Missing data in proto list!"),
                        BA.ObjectToCharSequence("Error"), ba.processBA != null ? ba.processBA : ba);
            } else if (result == _file_missing) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("Missing proto list!"), BA.ObjectToCharSequence("Error"),
                        ba.processBA != null ? ba.processBA : ba);
            } else {
                int last = _protolist.getSize() - 1;
                for (int i = 0; i <= last; i++) {
                    _convertprotov2(ba, i);
                    Common.LogImpl("", "" + BA.NumberToString(i), 0);
                }
            }
        }
        return "";
    }

    /**
     * Recursively copies sourceDir/sourceName into destDir/destName, creating each destination
     * folder before copying into it. Subfolders are copied by recursing; plain files are copied by
     * File.Copy.
     */
    public static String _copyfolder(BA ba, String sourceDir, String sourceName, String destDir, String destName)
            throws Exception {
        File.MakeDir(destDir, destName);
        String sourcePath = sourceDir + "/" + sourceName;
        String destPath = destDir + "/" + destName;
        List files = File.ListFiles(sourcePath);
        if (files.getSize() > 0) {
            int last = files.getSize() - 1;
            for (int i = 0; i <= last; i++) {
                String fileName = BA.ObjectToString(files.Get(i));
                if (File.IsDirectory(sourcePath, fileName)) {
                    _copyfolder(ba, sourcePath, fileName, destPath, fileName);
                } else {
                    File.Copy(sourcePath, fileName, destPath, fileName);
                }
            }
        }
        return "";
    }

    /**
     * Copies an object by serialising it with RandomAccessFile.WriteObject into a byte array and
     * reading it back, so the copy shares no references with the source. The type must be one
     * WriteObject can serialise.
     */
    public static Object _deepcopy(BA ba, Object source) throws Exception {
        // serialise into an in-memory buffer and read back, growing the buffer until the object fits
        RandomAccessFile raf = new RandomAccessFile();
        Object copy = null;
        int bufferSize = 256;
        boolean retry = true;
        // When the write throws, for example because the object does not fit, the buffer grows
        // tenfold and the write is retried: 256, then 2560, then 25600 bytes and so on. Each
        // attempt closes the file before the next.
        while (retry) {
            byte[] buffer = new byte[bufferSize];
            try {
                raf.Initialize3(buffer, false);
                raf.WriteObject(source, true, 0L);
                retry = false;
            } catch (Exception e) {
                (ba.processBA == null ? ba : ba.processBA).setLastException(e);
                bufferSize *= 10;
                retry = true;
            }
            if (!retry) {
                copy = raf.ReadObject(0L);
            }
            raf.Close();
        }
        return copy;
    }

    /**
     * Copies the version 1 proto list and every folder in the root into a new version 2 folder in
     * the root. Only files directly inside each folder are copied, one level deep.
     */
    public static String _copyversion1files(BA ba) throws Exception {
        // The root is listed before the version folder is created, so the new folder is not in the
        // listing and is never copied into itself.
        List rootFiles = File.ListFiles(_file_root);
        String versionFolder = _builddataversionfoldername(ba, 2);
        File.MakeDir(_file_root, versionFolder);
        File.Copy(_file_root, _proto_list_file_name, _file_root + "/" + versionFolder, _proto_list_file_name);
        Common.LogImpl("",
                "copied proto list " + _file_root + "/" + _proto_list_file_name + "" + _file_root + "/" + versionFolder
                + "/" + _proto_list_file_name, 0);
        int size = rootFiles.getSize();
        for (int i = 0; i < size; i++) {
            String folderName = BA.ObjectToString(rootFiles.Get(i));
            if (File.IsDirectory(_file_root, folderName)) {
                File.MakeDir(_file_root + "/" + versionFolder, folderName);
                List files = File.ListFiles(_file_root + "/" + folderName);
                int fileCount = files.getSize();
                for (int j = 0; j < fileCount; j++) {
                    String fileName = BA.ObjectToString(files.Get(j));
                    File.Copy(_file_root + "/" + folderName, fileName,
                            _file_root + "/" + versionFolder + "/" + folderName, fileName);
                    Common.LogImpl("",
                            "copied file: " + _file_root + "/" + folderName + "/" + fileName + "" + _file_root + "/"
                            + versionFolder + "/" + folderName + "/" + fileName, 0);
                }
            }
        }
        return "";
    }

    /**
     * Same as _copyversion1files, but copies from the version 2 folder into a new version 3
     * folder, which is made in the root next to it.
     */
    public static String _copyversion2files(BA ba) throws Exception {
        String sourceFolder = _buildversionfolderpath(ba, 2);
        List sourceFiles = File.ListFiles(sourceFolder);
        String destFolder = _buildversionfolderpath(ba, 3);
        File.MakeDir(_file_root, _builddataversionfoldername(ba, 3));
        File.Copy(sourceFolder, _proto_list_file_name, destFolder, _proto_list_file_name);
        Common.LogImpl("",
                "copied proto list " + sourceFolder + "/" + _proto_list_file_name + "" + destFolder + "/"
                + _proto_list_file_name, 0);
        int size = sourceFiles.getSize();
        for (int i = 0; i < size; i++) {
            String folderName = BA.ObjectToString(sourceFiles.Get(i));
            if (File.IsDirectory(sourceFolder, folderName)) {
                File.MakeDir(destFolder, folderName);
                List files = File.ListFiles(sourceFolder + "/" + folderName);
                int fileCount = files.getSize();
                for (int j = 0; j < fileCount; j++) {
                    String fileName = BA.ObjectToString(files.Get(j));
                    File.Copy(sourceFolder + "/" + folderName, fileName, destFolder + "/" + folderName, fileName);
                    Common.LogImpl("",
                            "copied file: " + sourceFolder + "/" + folderName + "/" + fileName + "" + destFolder + "/"
                            + folderName + "/" + fileName, 0);
                }
            }
        }
        return "";
    }

    /**
     * Draws one icon glyph in the Material Icons typeface into a new square bitmap of size pixels.
     * The text is centred horizontally at size / 2, with its baseline at the bottom edge.
     */
    public static CanvasWrapper.BitmapWrapper _rendermaterialbitmap(BA ba, String icon, int color, int textSize,
            int size) throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.InitializeMutable(size, size);
        CanvasWrapper canvas = new CanvasWrapper();
        canvas.Initialize2(bitmap.getObject());
        // The baseline is at y = size, so glyphs that descend below the baseline are cut off.
        canvas.DrawText(ba, icon, size / 2f, size, TypefaceWrapper.getMATERIALICONS(), textSize, color,
                Paint.Align.CENTER);
        return bitmap;
    }

    /**
     * FontAwesome version of _rendermaterialbitmap. The baseline sits at three quarters of the
     * height, so for size 64 the glyph is drawn at x 32, baseline 48.
     */
    public static CanvasWrapper.BitmapWrapper _renderfontawebitmap(BA ba, String icon, int color, int textSize,
            int size) throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.InitializeMutable(size, size);
        CanvasWrapper canvas = new CanvasWrapper();
        canvas.Initialize2(bitmap.getObject());
        canvas.DrawText(ba, icon, size / 2f, size * 0.75f, TypefaceWrapper.getFONTAWESOME(), textSize, color,
                Paint.Align.CENTER);
        return bitmap;
    }

    /**
     * Background for selectable items: the highlight colour when pressed or checked, transparent
     * otherwise. A StateListDrawable uses the first state that matches, in the order added, so
     * pressed comes before the unchecked fallback.
     */
    public static StateListDrawable _buildhighlightstatedrawable(BA ba) throws Exception {
        StateListDrawable imgDraw = new StateListDrawable();
        imgDraw.Initialize();
        ColorDrawable cDraw = new ColorDrawable();
        cDraw.Initialize(_color_highlight, 0);
        imgDraw.AddState(android.R.attr.state_pressed, cDraw.getObject());
        imgDraw.AddState(android.R.attr.state_checked, cDraw.getObject());
        cDraw.Initialize(0, 0);
        imgDraw.AddState(-android.R.attr.state_checked, cDraw.getObject());
        return imgDraw;
    }

    /**
     * Menu icon from a FontAwesome glyph at text size 16 in a _menu_icon_size square.
     */
    public static BitmapDrawable _buildmenuicondrawable(BA ba, String icon, int color) throws Exception {
        BitmapDrawable bmp = new BitmapDrawable();
        bmp.Initialize(_renderfontawebitmap(ba, icon, color, 16, _menu_icon_size).getObject());
        return bmp;
    }

    /**
     * Menu icon from a Material Icons glyph at _menu_text_size in a _menu_icon_size square.
     */
    public static BitmapDrawable _buildmenutextdrawable(BA ba, String icon, int color) throws Exception {
        BitmapDrawable bmp = new BitmapDrawable();
        bmp.Initialize(_rendermaterialbitmap(ba, icon, color, _menu_text_size, _menu_icon_size).getObject());
        return bmp;
    }

    /**
     * Appends a page with the given ID, the default name and an empty initialised link list to
     * _pagelist, and adds one to _currentproto.pageTotal. Loaders reset pageTotal to 0 first, so
     * after loading it equals the number of pages added.
     */
    public static _sketchpage _addnewpage(BA ba, int pageID) throws Exception {
        _currentproto.pageTotal++;
        _sketchpage pg = new _sketchpage();
        pg.Initialize();
        pg.pageID = pageID;
        pg.pageName = _default_page_name;
        List pageLinks = new List();
        pageLinks.Initialize();
        pg.pageLinks = pageLinks;
        _pagelist.Add(pg);
        return pg;
    }

    /**
     * Pre-increment, so with _lastpageid at 5000 the next ID returned is 5001 and _lastpageid
     * becomes 5001.
     */
    public static int _allocatenextpageid(BA ba) throws Exception {
        return ++_lastpageid;
    }

    /**
     * Builds a pressed/normal drawable from two asset images: "<name>-pressed.png" for the pressed
     * and checked states and "<name>.png" for the unchecked state, each stretched to fill the
     * view.
     */
    public static StateListDrawable _buildassetstatedrawable(BA ba, String fileName) throws Exception {
        BitmapDrawable bmp = new BitmapDrawable();
        StateListDrawable imgDraw = new StateListDrawable();
        imgDraw.Initialize();
        bmp.Initialize(Common.LoadBitmap(File.getDirAssets(), fileName + "-pressed.png").getObject());
        bmp.setGravity(Gravity.FILL);
        imgDraw.AddState(android.R.attr.state_pressed, bmp.getObject());
        imgDraw.AddState(android.R.attr.state_checked, bmp.getObject());
        bmp.Initialize(Common.LoadBitmap(File.getDirAssets(), fileName + ".png").getObject());
        bmp.setGravity(Gravity.FILL);
        imgDraw.AddState(-android.R.attr.state_checked, bmp.getObject());
        return imgDraw;
    }

    /**
     * Builds a state drawable from a Material Icons glyph, rendered once for pressed/checked and
     * once for unchecked, each stretched to fill the view.
     */
    public static StateListDrawable _buildiconstatedrawable(BA ba, String icon, int textSize, int iconSize)
            throws Exception {
        BitmapDrawable bmp = new BitmapDrawable();
        StateListDrawable imgDraw = new StateListDrawable();
        imgDraw.Initialize();
        bmp.Initialize(_rendermaterialbitmap(ba, icon, _color_icon_enabled, textSize, iconSize).getObject());
        bmp.setGravity(Gravity.FILL);
        imgDraw.AddState(android.R.attr.state_pressed, bmp.getObject());
        imgDraw.AddState(android.R.attr.state_checked, bmp.getObject());
        bmp.Initialize(_rendermaterialbitmap(ba, icon, _color_icon_enabled, textSize, iconSize).getObject());
        bmp.setGravity(Gravity.FILL);
        imgDraw.AddState(-android.R.attr.state_checked, bmp.getObject());
        return imgDraw;
    }

    /**
     * Deletes the prototype's folder, removes its entry from _protolist and saves the list into
     * the current version folder. The index is looked up by ID, so the list's sort order does not
     * matter.
     */
    public static String _deleteproto(BA ba, int protoID) throws Exception {
        _deleteprotofiles(ba, protoID);
        int index = _indexofprotoid(ba, protoID);
        _protolist.RemoveAt(index);
        _saveprotolist(ba, _current_data_version);
        return "";
    }

    /**
     * Deletes each file directly in the prototype's current-version folder, logging any file that
     * remains, then deletes the folder. Any exception is recorded and logged instead of being
     * thrown, so _deleteproto goes on to update the list.
     */
    public static String _deleteprotofiles(BA ba, int protoID) throws Exception {
        try {
            List files = File.ListFiles(_buildprotofolderpath(ba, protoID, _current_data_version));
            int size = files.getSize();
            for (int i = 0; i < size; i++) {
                String fileName = BA.ObjectToString(files.Get(i));
                if (!File.Delete(_buildprotofolderpath(ba, protoID, _current_data_version), fileName)) {
                    Common.LogImpl("", "Error: file " + fileName + " not deleted!", 0);
                }
            }
            // File.Delete removes a folder only when it is empty, so this works only if every file
            // above was deleted.
            File.Delete(_buildversionfolderpath(ba, _current_data_version), _buildprotofoldername(ba, protoID));
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
            Common.LogImpl("", "Caught error while deleting proto!", 0);
        }
        return "";
    }

    /**
     * Removes the whole export working folder, including the folder itself.
     */
    public static String _clearexportfolder(BA ba) throws Exception {
        _cleardir(ba, _exportfolder, true);
        return "";
    }

    public static String _truncatestring(BA ba, String text, int maxLength) throws Exception {
        // Text that already fits is returned unchanged.
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - 1) + "";
    }

    // Escapes text placed into the exported HTML
    private static String _escapehtml(String text) {
        // Null passes through as null.
        if (text == null) {
            return text;
        }
        // The ampersand is replaced first; otherwise the "&" inside the "&lt;", "&gt;" and
        // "&quot;" just produced would be escaped again into "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes one page of the current prototype as an HTML file in _exportfolder and copies its
     * sketch there, under the same base name the links use. Image and link sizes are converted
     * from device pixels to CSS pixels by dividing by the screen density. Returns false, after a
     * message and hiding the progress dialog, when the sketch cannot be loaded, and _shareproto
     * then abandons the export.
     */
    public static boolean _exportpagehtml(BA ba, String sourceFolder, _linkid lid, boolean includeLinks)
            throws Exception {
        _sketchpage pg = _findpagebyid(ba, lid.pageID);
        List html = new List();
        html.Initialize();
        html.Add("<!DOCTYPE html>");
        html.Add("<html>");
        html.Add("<head>");
        html.Add("<title>" + _escapehtml(_currentproto.name + ": " + BA.NumberToString(_indexofpage(ba, pg.pageID))
                + " " + pg.pageName) + "</title>");
        CanvasWrapper.BitmapWrapper sketch = new CanvasWrapper.BitmapWrapper();
        String sketchFileName = _buildpagefilename(ba, pg.pageID);
        // The sketch is loaded only to read its pixel size for the CSS; a failure here means no
        // file can be written for this page.
        try {
            sketch.Initialize(sourceFolder, sketchFileName);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.MsgboxAsync(BA.ObjectToCharSequence(pg.pageName
                    + ": this sketch could not be loaded. Please check your prototype before generating HTML."),
                    BA.ObjectToCharSequence("Oops"), ba.processBA != null ? ba.processBA : ba);
            Common.ProgressDialogHide();
            return false;
        }
        html.Add("<style>");
        html.Add("#sketchImage {");
        // For example, a 1080-pixel-wide sketch at density 2 becomes a 540px-wide image, and the
        // notes are limited to the same width.
        double scale = Common.Density;
        int imageWidth = (int) (sketch.getWidth() / scale);
        html.Add("  width: " + BA.NumberToString(imageWidth) + "px; height: "
                + BA.NumberToString((int) (sketch.getHeight() / scale)) + "px;");
        html.Add("  background-image: url(\"" + _buildlinkhref(ba, lid, _file_format_sketch) + "\");");
        html.Add("  background-size: contain;");
        html.Add("  background-color: #cccccc;");
        html.Add("");
        html.Add("}");
        // Four link classes combine valid or invalid with internal or external. External and URL
        // links get a dark border. With flashDuringPlay the links are invisible and only show
        // during the blink animation.
        if (includeLinks) {
            html.Add(".link {");
            html.Add("  display: block;");
            html.Add("  position: absolute;");
            if (_currentproto.flashDuringPlay) {
                html.Add("  background-color: transparent;");
            } else {
                html.Add("  background-color: orange;");
                html.Add("  opacity: 0.3;");
            }
            html.Add("}");
            html.Add(".linkExternal {");
            html.Add("  display: block;");
            html.Add("  position: absolute;");
            if (_currentproto.flashDuringPlay) {
                html.Add("  background-color: transparent;");
            } else {
                html.Add("  background-color: orange;");
                html.Add("  opacity: 0.3;");
                html.Add("  border: 4px solid rgba(120, 40, 0, 1.0);");
            }
            html.Add("}");
            html.Add(".linkInvalid {");
            html.Add("  display: block;");
            html.Add("  position: absolute;");
            if (_currentproto.flashDuringPlay) {
                html.Add("  background-color: transparent;");
            } else {
                html.Add("  background-color: darkgray;");
                html.Add("  opacity: 0.3;");
            }
            html.Add("}");
            html.Add(".linkInvalidExternal {");
            html.Add("  display: block;");
            html.Add("  position: absolute;");
            if (_currentproto.flashDuringPlay) {
                html.Add("  background-color: transparent;");
            } else {
                html.Add("  background-color: darkgray;");
                html.Add("  opacity: 0.3;");
                html.Add("  border: 4px solid rgba(120, 40, 0, 1.0);");
            }
            html.Add("}");
        }
        html.Add("#notes {");
        html.Add("  max-width: " + BA.NumberToString(imageWidth) + "px;");
        html.Add("  margin-top: 10px;");
        html.Add("  margin-left: 10px;");
        html.Add("  margin-right: 10px;");
        html.Add("  white-space: pre-wrap;");
        html.Add("}");
        html.Add("@keyframes fadeValid {");
        html.Add("  from { background-color: orange; }");
        html.Add("  to { background-color: transparent; } ");
        html.Add("}");
        html.Add("@keyframes fadeInvalid {");
        html.Add("  from { background-color: gray; }");
        html.Add("  to { background-color: transparent; } ");
        html.Add("}");
        html.Add("</style>");
        html.Add("</head>");
        html.Add("<body style=\"margin: 0px\">");
        // With flashDuringPlay, tapping the image runs blinkLinks from the script at the end of
        // the page, which briefly fades each link from a colour to transparent.
        if (_currentproto.flashDuringPlay) {
            html.Add("<div id=\"sketchImage\" onclick=\"blinkLinks()\">");
        } else {
            html.Add("<div id=\"sketchImage\">");
        }
        html.Add("</div>");
        if (includeLinks) {
            List links = pg.pageLinks;
            int linkCount = links.getSize();
            for (int i = 0; i < linkCount; i++) {
                _pagelink link = (_pagelink) links.Get(i);
                // A target of _pageid_previous becomes a browser back step; a valid target gets an
                // escaped href from _buildlinkhref; an invalid target gets no href at all, so
                // tapping it does nothing.
                html.Add("<a " + (link.targetID.pageID == _pageid_previous ? "href=\"javascript:history.back()\""
                        : _islinkvalid(ba, link.targetID)
                        ? "href=\"" + _escapehtml(_buildlinkhref(ba, link.targetID, _file_format_html)) + "\""
                        : "") + ">");
                html.Add("  <div");
                // The class is chosen by link kind and validity. An internal link to a deleted
                // page, for instance, gets "linkInvalid".
                int linkType = _linktypeof(ba, link.targetID, _currentproto);
                if (_islinkvalid(ba, link.targetID)) {
                    if (linkType == _link_internal) {
                        html.Add("    class=\"link\";");
                    } else if (linkType == _link_external || linkType == _link_url) {
                        html.Add("    class=\"linkExternal\";");
                    }
                } else {
                    if (linkType == _link_internal) {
                        html.Add("    class=\"linkInvalid\";");
                    } else if (linkType == _link_external || linkType == _link_url) {
                        html.Add("    class=\"linkInvalidExternal\";");
                    }
                }
                // Coordinates are divided by density as doubles, so the CSS values can carry
                // decimals, such as "left:12.5px".
                html.Add("    style=\"left:" + BA.NumberToString(link.left / scale) + "px; top:"
                        + BA.NumberToString(link.top / scale) + "px; width:" + BA.NumberToString(link.width / scale)
                        + "px; height:" + BA.NumberToString(link.height / scale) + "px;\">");
                html.Add("  </div>");
                html.Add("</a>");
            }
        }
        html.Add("<div id=\"notes\">");
        html.Add(_escapehtml(pg.pageNote));
        html.Add("</div>");
        html.Add("</body>");
        // The script is placed after the body so the querySelectorAll call finds the link divs
        // already parsed.
        html.Add("<script>");
        html.Add("var links = document.querySelectorAll(\".link, .linkExternal, .linkInvalid, .linkInvalidExternal\");");
        html.Add("function blinkLinks() {");
        html.Add("  var x;");
        html.Add("  for (x of links) {");
        html.Add("    x.addEventListener(\"animationend\", animEnd);");
        html.Add("    if ((x.className == \"link\") || (x.className == \"linkExternal\")) {");
        html.Add("      x.style.animation = \"fadeValid 1000ms\";");
        html.Add("    } else {");
        html.Add("      x.style.animation = \"fadeInvalid 1000ms\";");
        html.Add("    }");
        html.Add("  }");
        html.Add("}");
        html.Add("function animEnd() { this.style.animation = \"\" }");
        html.Add("</script>");
        html.Add("</html>");
        // The page's own href is "N name." plus the html extension, so pages link to each other
        // inside the export folder by the same names.
        File.WriteList(_exportfolder, _buildlinkhref(ba, lid, _file_format_html), html);
        File.Copy(sourceFolder, sketchFileName, _exportfolder, _buildlinkhref(ba, lid, _file_format_sketch));
        return true;
    }

    /**
     * With a current-version folder, the app is normal when the versionCode stored in its proto
     * list equals the installed version code, and a new version otherwise. Without that folder,
     * the app is on first use if no older data exists, or a new version if older data needs
     * converting.
     */
    public static int _checkappstatus(BA ba) throws Exception {
        if (_versionfolderexists(ba, _current_data_version)) {
            int versionCode = new PackageManagerWrapper().GetVersionCode(_package_name);
            if (_loadsavedversioncode(ba) == versionCode) {
                return _app_normal;
            }
            return _app_new_version;
        }
        if (Common.Not(_olddataexists(ba))) {
            return _app_first_use;
        }
        return _app_new_version;
    }

    /**
     * Splits a packed ARGB int into [alpha, red, green, blue], each 0 to 255, by masking one byte
     * and shifting it down. The unsigned shift keeps alpha positive even though the int is
     * negative whenever alpha is 128 or more. For example, 0x80FF0000 gives [128, 255, 0, 0].
     */
    public static int[] _splitargb(BA ba, int color) throws Exception {
        int[] argb = new int[4];
        argb[0] = Bit.UnsignedShiftRight(Bit.And(color, -16777216), 24);
        argb[1] = Bit.UnsignedShiftRight(Bit.And(color, 16711680), 16);
        argb[2] = Bit.UnsignedShiftRight(Bit.And(color, 65280), 8);
        argb[3] = Bit.And(color, 255);
        return argb;
    }

    /**
     * Formats a stored time as date, two spaces, then time. The long form uses "Today",
     * "Yesterday" or "d MMM yyyy" for the date; the short form uses "yyyy-MM-dd". It changes the
     * process-wide DateTime formats as a side effect, and a value of 0 (never set) gives "".
     */
    public static String _formatdatetime(BA ba, long dateTimeValue, boolean longFormat) throws Exception {
        // Follows the system 12/24-hour setting: "12" selects a 12-hour clock with AM/PM, and any
        // other value, including an unset one, selects 24-hour.
        if (Phone.GetSettings("time_12_24").equals(BA.NumberToString(12))) {
            DateTime.setTimeFormat("h:mm a");
        } else {
            DateTime.setTimeFormat("HH:mm");
        }
        String output;
        if (dateTimeValue == 0L) {
            output = "";
        } else {
            String datePart;
            if (longFormat) {
                // The Today and Yesterday checks compare date strings in whatever date format is
                // set at that moment. Both sides use the same format, so the match is by calendar
                // day.
                if (DateTime.Date(dateTimeValue).equals(DateTime.Date(DateTime.getNow()))) {
                    datePart = "Today";
                } else if (DateTime.Date(dateTimeValue)
                        .equals(DateTime.Date(DateTime.Add(DateTime.getNow(), 0, 0, -1)))) {
                    datePart = "Yesterday";
                } else {
                    DateTime.setDateFormat("d MMM yyyy");
                    datePart = DateTime.Date(dateTimeValue);
                }
            } else {
                DateTime.setDateFormat("yyyy-MM-dd");
                datePart = DateTime.Date(dateTimeValue);
            }
            output = datePart + "  " + DateTime.Time(dateTimeValue);
        }
        return output;
    }

    /**
     * A non-empty url decides first, even when IDs are set. Otherwise a target in prototype p is
     * internal, and any other protoID, including one that no longer exists, counts as external.
     */
    public static int _linktypeof(BA ba, _linkid lid, _proto p) throws Exception {
        if (!lid.url.equals("")) {
            return _link_url;
        }
        if (lid.protoID == p.id) {
            return _link_internal;
        }
        return _link_external;
    }

    /**
     * A square activity counts as landscape.
     */
    public static int _orientationof(BA ba, ActivityWrapper activity) throws Exception {
        if (activity.getWidth() < activity.getHeight()) {
            return _orientation_portrait;
        }
        return _orientation_landscape;
    }

    /**
     * Linear search by ID in any page list; returns null when no page has that ID.
     */
    public static _sketchpage _findpageinlist(BA ba, List pages, int pageID) throws Exception {
        int size = pages.getSize();
        for (int i = 0; i < size; i++) {
            _sketchpage pg = (_sketchpage) pages.Get(i);
            if (pg.pageID == pageID) {
                return pg;
            }
        }
        return null;
    }

    /**
     * Same as _findpageinlist, but over _pagelist.
     */
    public static _sketchpage _findpagebyid(BA ba, int pageID) throws Exception {
        int size = _pagelist.getSize();
        for (int i = 0; i < size; i++) {
            _sketchpage pg = (_sketchpage) _pagelist.Get(i);
            if (pg.pageID == pageID) {
                return pg;
            }
        }
        return null;
    }

    /**
     * Returns the ID of the page at a 0-based position, or -1 when the position is outside
     * _pagelist.
     */
    public static int _pageidatindex(BA ba, int index) throws Exception {
        if (index >= 0 && index < _pagelist.getSize()) {
            _sketchpage pg = (_sketchpage) _pagelist.Get(index);
            return pg.pageID;
        }
        return -1;
    }

    /**
     * Returns the page's 1-based position in pages, -1 when it is absent, and -2 for the
     * previous-page sentinel. Callers test "> 0" or ">= 0" to tell a real page from these codes.
     */
    public static int _indexofpageinlist(BA ba, List pages, int pageID) throws Exception {
        if (pageID == _pageid_previous) {
            return -2;
        }
        int size = pages.getSize();
        for (int i = 0; i < size; i++) {
            _sketchpage pg = (_sketchpage) pages.Get(i);
            if (pg.pageID == pageID) {
                return pages.IndexOf(pg) + 1;
            }
        }
        return -1;
    }

    /**
     * Same codes as _indexofpageinlist, but over _pagelist.
     */
    public static int _indexofpage(BA ba, int pageID) throws Exception {
        if (pageID == _pageid_previous) {
            return -2;
        }
        int size = _pagelist.getSize();
        for (int i = 0; i < size; i++) {
            _sketchpage pg = (_sketchpage) _pagelist.Get(i);
            if (pg.pageID == pageID) {
                return _pagelist.IndexOf(pg) + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the _proto from _protolist with this ID, or null. Callers such as _shareproto and
     * _buildlinkhref use the result directly.
     */
    public static _proto _findprotobyid(BA ba, int protoID) throws Exception {
        int size = _protolist.getSize();
        for (int i = 0; i < size; i++) {
            _proto p = (_proto) _protolist.Get(i);
            if (p.id == protoID) {
                return p;
            }
        }
        return null;
    }

    public static _proto _getproto(BA ba, int index) throws Exception {
        return (_proto) _protolist.Get(index);
    }

    /**
     * Returns the 0-based position in the current sort order, or -1 when the ID is not in
     * _protolist.
     */
    public static int _indexofprotoid(BA ba, int protoID) throws Exception {
        int last = _protolist.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            if (_getproto(ba, i).id == protoID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates an invisible panel in parent and a title label inside it at the width a list item
     * title gets (parent width minus padding and 40dip). It measures how tall the wrapped text
     * would be, then removes both views. The label must be added with its width before
     * MeasureMultilineTextHeight runs, because the wrapping depends on that width.
     */
    public static int _measuretitleheight(BA ba, PanelWrapper parent, String text, int sidePadding) throws Exception {
        // lay out a hidden label to measure the wrapped title height
        PanelWrapper panel = new PanelWrapper();
        panel.Initialize(ba, "");
        panel.setVisible(false);
        parent.AddView(panel.getObject(), sidePadding, 0, parent.getWidth() - sidePadding * 2, parent.getHeight());
        LabelWrapper titleLabel = new LabelWrapper();
        titleLabel.Initialize(ba, "");
        titleLabel.setGravity(Bit.Or(Gravity.TOP, Gravity.LEFT));
        titleLabel.setTextSize(_title_text_size);
        _setviewpadding(ba, AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), titleLabel.getObject()),
                0, 0, 0, 0);
        panel.AddView(titleLabel.getObject(), _ulv_item_padding, Common.DipToCurrent(0),
                parent.getWidth() - (_ulv_item_padding + Common.DipToCurrent(40)), Common.DipToCurrent(30));
        int height = new StringUtils().MeasureMultilineTextHeight(titleLabel.getObject(),
                BA.ObjectToCharSequence(text));
        panel.RemoveAllViews();
        panel.RemoveView();
        return height;
    }

    /**
     * Builds an invisible copy of a list item from top to bottom: title at the given height, the
     * thumbnail for this orientation, then the details label, each separated by padding. The
     * result is the details label's bottom plus one and a half paddings. With padding 10, title
     * 30, thumbnail 200 and details 30, the title ends at 40, the thumbnail spans 50 to 250, the
     * details span 260 to 290, and the result is 305.
     */
    public static int _measurelistitemheight(BA ba, PanelWrapper parent, int orientation, int titleHeight)
            throws Exception {
        // lay out a hidden list item (title, thumbnail, details) to find its total height
        PanelWrapper panel = new PanelWrapper();
        panel.Initialize(ba, "");
        panel.setVisible(false);
        parent.AddView(panel.getObject(), 0, 0, parent.getWidth(), parent.getHeight());
        LabelWrapper titleLabel = new LabelWrapper();
        titleLabel.Initialize(ba, "");
        titleLabel.setGravity(Bit.Or(Gravity.TOP, Gravity.LEFT));
        titleLabel.setTextSize(_title_text_size);
        _setviewpadding(ba, AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), titleLabel.getObject()),
                0, 0, 0, 0);
        panel.AddView(titleLabel.getObject(), _ulv_item_padding, _ulv_item_padding,
                parent.getWidth() - (_ulv_item_padding + Common.DipToCurrent(40)), Common.DipToCurrent(30));
        titleLabel.setHeight(titleHeight);
        _dimensions scaleDimensions = _computethumbnailsize(ba, orientation);
        ImageViewWrapper thumbnail = new ImageViewWrapper();
        thumbnail.Initialize(ba, "");
        panel.AddView(thumbnail.getObject(), _ulv_item_padding,
                titleLabel.getTop() + titleLabel.getHeight() + _ulv_item_padding, parent.getWidth() - _ulv_item_padding,
                scaleDimensions.height);
        LabelWrapper detailsLabel = new LabelWrapper();
        detailsLabel.Initialize(ba, "");
        detailsLabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL, Gravity.LEFT));
        detailsLabel.setTextSize(_details_text_size);
        detailsLabel.setTypeface(TypefaceWrapper.getFONTAWESOME());
        panel.AddView(detailsLabel.getObject(), _ulv_item_padding,
                _ulv_item_padding + thumbnail.getTop() + thumbnail.getHeight(), thumbnail.getWidth(),
                _details_label_height);
        int detailsBottom = detailsLabel.getTop() + detailsLabel.getHeight();
        panel.RemoveAllViews();
        panel.RemoveView();
        // Casting to int drops the fraction, so padding 15 and a details bottom of 290 give 311
        // (290 + 22.5 truncated).
        return (int) (detailsBottom + _ulv_item_padding * 1.5);
    }

    /**
     * Adds the left of view and of each ancestor up to the window's root object, giving the view's
     * x offset inside its window. The root contributes 0.
     */
    public static int _absoluteleftof(BA ba, JavaObject view) throws Exception {
        if (!Common.GetType(view.getObject()).equals("android.view.ViewRoot")
                && !Common.GetType(view.getObject()).equals("android.view.ViewRootImpl")) {
            int left;
            int parentLeft;
            try {
                left = AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), view.getObject()).getLeft();
                parentLeft = _absoluteleftof(ba,
                        AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.RunMethod("getParent", null)));
            } catch (Exception e) {
                (ba.processBA == null ? ba : ba.processBA).setLastException(e);
                return _absoluteleftof(ba,
                        AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.RunMethod("getParent", null)));
            }
            return left + parentLeft;
        }
        return 0;
    }

    /**
     * Vertical counterpart of _absoluteleftof: sums the tops of view and its ancestors up to the
     * window root.
     */
    public static int _absolutetopof(BA ba, JavaObject view) throws Exception {
        if (!Common.GetType(view.getObject()).equals("android.view.ViewRoot")
                && !Common.GetType(view.getObject()).equals("android.view.ViewRootImpl")) {
            int top;
            int parentTop;
            try {
                top = AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), view.getObject()).getTop();
                parentTop = _absolutetopof(ba,
                        AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.RunMethod("getParent", null)));
            } catch (Exception e) {
                (ba.processBA == null ? ba : ba.processBA).setLastException(e);
                return _absolutetopof(ba,
                        AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.RunMethod("getParent", null)));
            }
            return top + parentTop;
        }
        return 0;
    }

    /**
     * ratio is the long screen side minus a 40dip margin, divided by the short side. A portrait
     * thumbnail's height is width times ratio, and a landscape one's is width divided by ratio.
     * For a 1080x1920 screen with a 120-pixel margin, ratio = 1800 / 1080 ≈ 1.667, so portrait
     * width 150 gives 250 and landscape width 300 gives 180.
     */
    public static int _scalefororientation(BA ba, int thumbnailWidth, int orientation) throws Exception {
        int margin = Common.DipToCurrent(40);
        int screenWidth = Common.GetDeviceLayoutValues(ba).Width;
        int screenHeight = Common.GetDeviceLayoutValues(ba).Height;
        float ratio;
        if (screenHeight > screenWidth) {
            ratio = (float) ((double) (screenHeight - margin) / screenWidth);
        } else {
            ratio = (float) ((double) (screenWidth - margin) / screenHeight);
        }
        if (orientation == _orientation_portrait) {
            return (int) (thumbnailWidth * ratio);
        }
        return (int) ((double) thumbnailWidth / ratio);
    }

    /**
     * Thumbnail width is 50dip for portrait or 100dip otherwise, times _thumbnailscale, and the
     * height follows from _scalefororientation.
     */
    public static _dimensions _computethumbnailsize(BA ba, int orientation) throws Exception {
        _dimensions scaleDimensions = new _dimensions();
        if (orientation == _orientation_portrait) {
            scaleDimensions.width = (int) (Common.DipToCurrent(50) * _thumbnailscale);
        } else {
            scaleDimensions.width = (int) (Common.DipToCurrent(100) * _thumbnailscale);
        }
        scaleDimensions.height = _scalefororientation(ba, scaleDimensions.width, orientation);
        return scaleDimensions;
    }

    /**
     * Returns the names of files in folder that end with any of the comma-separated extensions,
     * each extension trimmed before the match. The result is optionally sorted case-insensitively.
     * A name matching two extensions is added once per match.
     */
    public static List _listfileswithextensions(BA ba, String folder, String extensions, boolean sortList,
            boolean sortAscending) throws Exception {
        // folder must be a full path, since it is tested with an empty directory argument.
        // Otherwise the user sees a notice and gets an uninitialised List, which callers must not
        // call getSize on.
        if (File.IsDirectory("", folder)) {
            List files = File.ListFiles(folder);
            String[] extensionArray = Regex.Split(",", extensions);
            List filtered = new List();
            filtered.Initialize();
            int lastFile = files.getSize() - 1;
            for (int i = 0; i <= lastFile; i++) {
                int lastExtension = extensionArray.length - 1;
                for (int j = 0; j <= lastExtension; j++) {
                    String fileName = BA.ObjectToString(files.Get(i));
                    if (fileName.endsWith(extensionArray[j].trim())) {
                        filtered.Add(fileName.trim());
                    }
                }
            }
            if (sortList) {
                filtered.SortCaseInsensitive(sortAscending);
            }
            return filtered;
        }
        Common.MsgboxAsync(BA.ObjectToCharSequence("You must pass a valid directory."),
                BA.ObjectToCharSequence("NOTICE"), ba.processBA != null ? ba.processBA : ba);
        return AbsObjectWrapper.ConvertToWrapper(new List(), null);
    }

    /**
     * Compares the exact manufacturer string reported by the device.
     */
    public static boolean _isamazondevice(BA ba) throws Exception {
        return Phone.getManufacturer().equals("Amazon");
    }

    /**
     * URL targets count as valid without checking. An internal target is valid when it is the
     * previous-page sentinel or a page in _pagelist. An external target is valid when its
     * prototype is in _protolist and the page ID is in that prototype's saved file.
     */
    public static boolean _islinkvalid(BA ba, _linkid lid) throws Exception {
        int linkType = _linktypeof(ba, lid, _currentproto);
        // switchObjectToInt returns the position of the matching value in its list: 0 for URL, 1
        // for internal, 2 for external.
        int choice = BA.switchObjectToInt(linkType, _link_url, _link_internal, _link_external);
        if (choice == 0) {
            return true;
        }
        if (choice == 1) {
            // "> 0" accepts only real positions, since _indexofpage gives -1 for a missing page.
            return lid.pageID == _pageid_previous || _indexofpage(ba, lid.pageID) > 0;
        }
        if (choice == 2) {
            // external link: the target page must exist in the other prototype
            _proto linkedProto = _findprotobyid(ba, lid.protoID);
            if (linkedProto == null) {
                return false;
            }
            // Reads the other prototype's file from disk each time, so validating many external
            // links costs one file read per link.
            List pageIDs = _loadpageidlist(ba, linkedProto);
            int size = pageIDs.getSize();
            for (int i = 0; i < size; i++) {
                if ((int) BA.ObjectToNumber(pageIDs.Get(i)) == lid.pageID) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Loads _currentproto's file from the given version's folder into _pagelist and the pen
     * globals. The caller must set _currentproto and clear _pagelist first, as the conversion
     * methods and _shareproto do. Missing link geometry defaults to left and top 0 and size 50. A
     * file lacking pageTotal yields no pages but still returns _file_success; only a missing file
     * gives _file_missing.
     */
    public static int _loadprotopages(BA ba, int version) throws Exception {
        String protoFileName = _buildprotofilename(ba, _currentproto.id);
        String folder = _buildprotofolderpath(ba, _currentproto.id, version);
        if (File.Exists(folder, protoFileName)) {
            Map map = File.ReadMap(folder, protoFileName);
            // Remembered before pageTotal is reset, because _addnewpage counts pages back up from
            // 0 as they are created.
            int loadPageTotal = (int) BA.ObjectToNumber(map.GetDefault("pageTotal", -1));
            _currentproto.pageTotal = 0;
            // Page IDs are tracked upward from the floor, so a prototype holding only pre-ID pages
            // still allocates its next ID above _pageid_start.
            _lastpageid = _pageid_start;
            _pen1size = (int) BA.ObjectToNumber(map.GetDefault("pen1Size", _pen1_size_default));
            _pen1color = _maplegacypencolor(ba, (int) BA.ObjectToNumber(map.GetDefault("pen1Color", _pen1_color_default)));
            _pen2size = (int) BA.ObjectToNumber(map.GetDefault("pen2Size", _pen2_size_default));
            _pen2color = _maplegacypencolor(ba, (int) BA.ObjectToNumber(map.GetDefault("pen2Color", _pen2_color_default)));
            // The eraser size is read from pen3Size, falling back to the older eraserSize key,
            // then to the default.
            _erasersize = (int) BA.ObjectToNumber(map.GetDefault("pen3Size",
                    (int) BA.ObjectToNumber(map.GetDefault("eraserSize", _pen3_size_default))));
            _pen3color = _maplegacypencolor(ba, (int) BA.ObjectToNumber(map.GetDefault("pen3Color", _pen3_color_default)));
            // Page keys count from 1 with 3 digits, for example "page001pageID", and a link's keys
            // follow the page key, as in "page002link000left".
            for (int i = 1; i <= loadPageTotal; i++) {
                String pageKey = "page" + Common.NumberFormat2(i, _saved_page_integers, 0, 0, false);
                int pageID;
                // Version 1 files have no page IDs, so the 0-based position stands in as the ID
                // until _convertpageids gives real IDs.
                if (version == 1) {
                    pageID = i - 1;
                } else {
                    pageID = (int) BA.ObjectToNumber(map.Get(pageKey + "pageID"));
                }
                // The sentinel 9999 is excluded so it cannot push the next allocated ID up to
                // 10000.
                if (pageID != _pageid_previous) {
                    _lastpageid = (int) Common.Max(_lastpageid, pageID);
                }
                _currentpage = _addnewpage(ba, pageID);
                // Only version 3 files hold page names; older files keep _default_page_name from
                // _addnewpage.
                if (version >= 3) {
                    _currentpage.pageName = BA.ObjectToString(map.GetDefault(pageKey + "pageName", _default_page_name));
                    _currentpage.pageName = _filter(ba, _currentpage.pageName, _permitted_characters_name);
                }
                _currentpage.pageNote = BA.ObjectToString(map.GetDefault(pageKey + "pageNote", ""));
                // A page without a linkTotal key gives -1 - 1 = -2, so the link loop runs zero
                // times.
                int lastLink = (int) BA.ObjectToNumber(map.GetDefault(pageKey + "linkTotal", -1)) - 1;
                for (int x = 0; x <= lastLink; x++) {
                    String linkKey = "link" + Common.NumberFormat2(x, _link_integers, 0, 0, false);
                    _pagelink singleLink = new _pagelink();
                    singleLink.Initialize();
                    singleLink.left = (int) BA.ObjectToNumber(map.GetDefault(pageKey + linkKey + "left", 0));
                    singleLink.top = (int) BA.ObjectToNumber(map.GetDefault(pageKey + linkKey + "top", 0));
                    singleLink.width = (int) BA.ObjectToNumber(map.GetDefault(pageKey + linkKey + "width", 50));
                    singleLink.height = (int) BA.ObjectToNumber(map.GetDefault(pageKey + linkKey + "height", 50));
                    // Version 1 stored the target as a 1-based page number, so subtracting 1 gives
                    // the position that _convertpageids later maps to an ID. Version 2 and later
                    // store the target ID, prototype (defaulting to this one) and URL directly.
                    if (version == 1) {
                        singleLink.targetID.pageID = (int) (BA.ObjectToNumber(map.Get(pageKey + linkKey + "targetPage"))
                                - 1.0);
                        singleLink.targetID.protoID = _currentproto.id;
                    } else {
                        singleLink.targetID.pageID = (int) BA.ObjectToNumber(map.Get(pageKey + linkKey + "targetPageID"));
                        singleLink.targetID.protoID = (int) BA.ObjectToNumber(
                                map.GetDefault(pageKey + linkKey + "targetProtoID", _currentproto.id));
                        singleLink.targetID.url = BA.ObjectToString(map.GetDefault(pageKey + linkKey + "targetUrl", ""));
                    }
                    _currentpage.pageLinks.Add(singleLink);
                }
            }
            return _file_success;
        }
        return _file_missing;
    }

    /**
     * Reads only the page IDs of prototype p from its current-version file, in saved order. It
     * also overwrites p.pageTotal with the stored count. A missing file shows a message and
     * returns an uninitialised List.
     */
    public static List _loadpageidlist(BA ba, _proto p) throws Exception {
        List pageIDList = new List();
        pageIDList.Initialize();
        String protoFileName = _buildprotofilename(ba, p.id);
        String folder = _buildprotofolderpath(ba, p.id, _current_data_version);
        if (File.Exists(folder, protoFileName)) {
            Map map = File.ReadMap(folder, protoFileName);
            p.pageTotal = (int) BA.ObjectToNumber(map.GetDefault("pageTotal", -1));
            int pageTotal = p.pageTotal;
            for (int i = 1; i <= pageTotal; i++) {
                String pageKey = "page" + Common.NumberFormat2(i, _saved_page_integers, 0, 0, false);
                pageIDList.Add((int) BA.ObjectToNumber(map.Get(pageKey + "pageID")));
            }
            return pageIDList;
        }
        Common.MsgboxAsync(BA.ObjectToCharSequence("Couldn't load proto"), BA.ObjectToCharSequence("loadPageIdList"),
                ba.processBA != null ? ba.processBA : ba);
        return AbsObjectWrapper.ConvertToWrapper(new List(), null);
    }

    /**
     * Rebuilds _protolist from the given version's list file and restores _newprotocounter and
     * _mainsortorder. Returns _file_missing without the file, or _file_corrupt when protoTotal or
     * newProtoCounter is absent. The list is cleared first even when loading fails.
     */
    public static int _loadprotolist(BA ba, int version) throws Exception {
        _protolist.Initialize();
        if (File.Exists(_buildversionfolderpath(ba, version), _proto_list_file_name)) {
            Map map = File.ReadMap(_buildversionfolderpath(ba, version), _proto_list_file_name);
            int protoTotal = (int) BA.ObjectToNumber(map.GetDefault("protoTotal", -1));
            if (protoTotal < 0) {
                return _file_corrupt;
            }
            _newprotocounter = (int) BA.ObjectToNumber(map.GetDefault("newProtoCounter", -1));
            if (_newprotocounter < 0) {
                return _file_corrupt;
            }
            _mainsortorder = (int) BA.ObjectToNumber(map.GetDefault("mainListSortOrder", _sort_newest));
            // proto keys are numbered by ID, so scan IDs until all protos are found
            int found = 0;
            int protoNumber = 1;
            while (found < protoTotal) {
                String prefixKey = "proto" + Common.NumberFormat2(protoNumber, _proto_integers, 0, 0, false);
                if (map.ContainsKey(prefixKey + "name")) {
                    _proto loadProto = new _proto();
                    loadProto.Initialize();
                    // The bare prefix key, such as "proto0004", holds the ID that _saveprotolist
                    // wrote.
                    loadProto.id = (int) BA.ObjectToNumber(map.Get(prefixKey + ""));
                    loadProto.name = BA.ObjectToString(map.GetDefault(prefixKey + "name", "untitled"));
                    loadProto.name = _filter(ba, loadProto.name, _permitted_characters_name);
                    loadProto.pageTotal = (int) BA.ObjectToNumber(map.GetDefault(prefixKey + "pageTotal", -1));
                    loadProto.linkTotal = (int) BA.ObjectToNumber(map.GetDefault(prefixKey + "linkTotal", -1));
                    loadProto.updatedDateTime = BA.ObjectToLongNumber(map.GetDefault(prefixKey + "updatedDateTime",
                            DateTime.getNow()));
                    loadProto.orientation = (int) BA.ObjectToNumber(map.GetDefault(prefixKey + "orientation",
                            _orientation_portrait));
                    // Stored as 0 or 1; a missing key means flashing is on.
                    loadProto.flashDuringPlay = _inttoboolean(ba,
                            (int) BA.ObjectToNumber(map.GetDefault(prefixKey + "flashDuringPlay", 1)));
                    _protolist.Add(loadProto);
                    found++;
                }
                protoNumber++;
            }
            return _file_success;
        }
        return _file_missing;
    }

    /**
     * Reads versionCode from the current version's proto list, defaulting to 0. The file must
     * exist, which _checkappstatus ensures by checking the version folder first.
     */
    public static int _loadsavedversioncode(BA ba) throws Exception {
        return (int) BA.ObjectToNumber(File.ReadMap(_buildversionfolderpath(ba, _current_data_version),
                _proto_list_file_name).GetDefault("versionCode", 0));
    }

    /**
     * Reads the page IDs and filtered names of prototype p from its current-version file, without
     * links or notes, and overwrites p.pageTotal with the stored count. A missing file shows a
     * message and returns an uninitialised List.
     */
    public static List _loadsketchpagelist(BA ba, _proto p) throws Exception {
        List pages = new List();
        pages.Initialize();
        String protoFileName = _buildprotofilename(ba, p.id);
        String folder = _buildprotofolderpath(ba, p.id, _current_data_version);
        if (File.Exists(folder, protoFileName)) {
            Map map = File.ReadMap(folder, protoFileName);
            p.pageTotal = (int) BA.ObjectToNumber(map.GetDefault("pageTotal", -1));
            int pageTotal = p.pageTotal;
            for (int i = 1; i <= pageTotal; i++) {
                String pageKey = "page" + Common.NumberFormat2(i, _saved_page_integers, 0, 0, false);
                int pageID = (int) BA.ObjectToNumber(map.Get(pageKey + "pageID"));
                _sketchpage pg = new _sketchpage();
                pg.Initialize();
                pg.pageID = pageID;
                pg.pageName = BA.ObjectToString(map.GetDefault(pageKey + "pageName", _default_page_name));
                pg.pageName = _filter(ba, pg.pageName, _permitted_characters_name);
                pages.Add(pg);
            }
            return pages;
        }
        Common.MsgboxAsync(BA.ObjectToCharSequence("Couldn't load proto"),
                BA.ObjectToCharSequence("loadSketchPageList"), ba.processBA != null ? ba.processBA : ba);
        return AbsObjectWrapper.ConvertToWrapper(new List(), null);
    }

    public static String _logfreememory(BA ba) throws Exception {
        Common.LogImpl("", "app free bytes = " + Common.NumberFormat2(Cache.getFreeMemory(), 0, 0, 0, true), 0);
        return "";
    }

    public static boolean _olddataexists(BA ba) throws Exception {
        if (File.Exists(_file_root, _proto_list_file_name)) {
            return true;
        }
        if (File.Exists(_buildversionfolderpath(ba, 2), _proto_list_file_name)) {
            return true;
        }
        return false;
    }

    /**
     * Sets every constant and resets the shared state, replacing _protolist, _currentproto and
     * _pagelist with new uninitialised objects. Must run before any other method here.
     */
    public static String _process_globals() throws Exception {
        _orientation_unspecified = -1;
        _orientation_landscape = 0;
        _orientation_portrait = 1;
        _orientation_user = 2;
        _orientation_behind = 3;
        _orientation_sensor = 4;
        _orientation_no_sensor = 5;
        _orientation_sensor_landscape = 6;
        _orientation_sensor_portrait = 7;
        _orientation_reverse_landscape = 8;
        _orientation_reverse_portrait = 9;
        _orientation_full_sensor = 10;
        _orientation_user_landscape = 11;
        _orientation_user_portrait = 12;
        _orientation_full_user = 13;
        _orientation_locked = 14;
        _pageid_start = 5000;
        _pageid_previous = 9999;
        _file_success = 1;
        _file_corrupt = 2;
        _file_missing = 3;
        _ulv_divider_height = Common.DipToCurrent(4);
        _ulv_item_padding = Common.DipToCurrent(10);
        _details_text_size = 18;
        _details_label_height = Common.DipToCurrent(30);
        _app_first_use = 1;
        _app_new_version = 2;
        _app_normal = 3;
        _sort_newest = 1;
        _sort_oldest = 2;
        _sort_alpha = 3;
        _color_background = Colors.White;
        _color_edit_valid_link = Colors.ARGB(100, 255, 150, 0);
        _color_edit_valid_link_ext = Colors.ARGB(100, 255, 150, 0);
        _color_edit_invalid_link = Colors.ARGB(100, 150, 150, 150);
        _color_edit_invalid_link_ext = Colors.ARGB(100, 150, 150, 150);
        _color_edit_valid_link_border = Colors.ARGB(0, 255, 255, 255);
        _color_edit_valid_link_border_ext = Colors.ARGB(255, 200, 100, 0);
        _color_edit_invalid_link_border = Colors.ARGB(0, 255, 255, 255);
        _color_edit_invalid_link_border_ext = Colors.ARGB(255, 100, 100, 100);
        _color_play_valid_link = Colors.ARGB(30, 255, 150, 0);
        _color_play_valid_link_ext = Colors.ARGB(30, 255, 150, 0);
        _color_play_invalid_link = Colors.ARGB(30, 150, 150, 150);
        _color_play_invalid_link_ext = Colors.ARGB(30, 150, 150, 150);
        _color_play_valid_link_border = Colors.ARGB(0, 255, 255, 255);
        _color_play_valid_link_border_ext = Colors.ARGB(100, 255, 150, 0);
        _color_play_invalid_link_border = Colors.ARGB(0, 255, 255, 255);
        _color_play_invalid_link_border_ext = Colors.ARGB(100, 150, 150, 150);
        _color_play_flash_valid_link = Colors.ARGB(150, 200, 100, 0);
        _color_play_flash_invalid_link = Colors.ARGB(150, 0, 0, 0);
        _color_play_flash_link_border = Colors.ARGB(200, 200, 100, 0);
        _color_link_text = Colors.ARGB(255, 255, 255, 255);
        _color_highlight = -864498452;
        _color_icon_enabled = -11184811;
        _color_icon_disabled = Colors.White;
        _color_pen_outline = Colors.Gray;
        _color_eraser_outline = Colors.Gray;
        _color_thumbnail_outline = Colors.Gray;
        _color_gv_label = Colors.ARGB(235, 200, 200, 200);
        _color_gv_label_highlight = Colors.ARGB(235, 120, 204, 236);
        _color_note_dialog_opaque = -1118482;
        _color_note_dialog_transparent = 1693380334;
        _color_dialog_title = Colors.ARGB(255, 220, 220, 220);
        _color_red = Colors.Red;
        _color_red_alpha = 1694433280;
        _color_red_alpha_old = 687800320;
        _color_green = Colors.ARGB(255, 0, 175, 0);
        _color_green_alpha = 1677766400;
        _color_green_alpha_old = 671133440;
        _color_blue = Colors.Blue;
        _color_blue_alpha = 1677721855;
        _color_blue_alpha_old = 671088895;
        _color_purple = Colors.ARGB(255, 128, 0, 128);
        _color_purple_alpha = 1686110336;
        _color_purple_alpha_old = 679477376;
        _color_black = Colors.Black;
        _color_black_alpha = 1677721600;
        _color_black_alpha_old = 671088640;
        _color_yellow = Colors.Yellow;
        _color_yellow_alpha = 1694498560;
        _color_yellow_alpha_old = 687865600;
        _color_cyan = Colors.Cyan;
        _color_cyan_alpha = 1677787135;
        _color_cyan_alpha_old = 671154175;
        _color_magenta = Colors.Magenta;
        _color_magenta_alpha = 1694433535;
        _color_magenta_alpha_old = 687800575;
        _color_brown = -8498688;
        _color_brown_alpha = 2105430528;
        _color_brown_alpha_old = 847139328;
        _draw_width1 = Common.DipToCurrent(2);
        _draw_width2 = Common.DipToCurrent(5);
        _draw_width3 = Common.DipToCurrent(12);
        _draw_width4 = Common.DipToCurrent(24);
        _draw_width5 = Common.DipToCurrent(38);
        _icon_outline_thickness = Common.DipToCurrent(2);
        // Link and play outlines share the fourth drawing width.
        _play_width = _link_width = _draw_width4;
        _draw_size1 = 1;
        _draw_size2 = 2;
        _draw_size3 = 3;
        _draw_size4 = 4;
        _draw_size5 = 5;
        _pen1_size_default = 2;
        _pen1_color_default = _color_black;
        _pen2_size_default = 4;
        _pen2_color_default = _color_yellow_alpha;
        _pen3_size_default = 5;
        _pen3_color_default = _color_background;
        _menu_share = 1;
        _menu_close = 2;
        _menu_tips = 3;
        _menu_delete = 4;
        _menu_rename = 5;
        _menu_copy = 6;
        _menu_search = 7;
        _menu_link_vpadding = Common.DipToCurrent(6);
        _menu_icon_size = Common.DipToCurrent(24);
        _menu_text_size = 24;
        _link_internal = 1;
        _link_external = 2;
        _link_url = 3;
        _icon_to_opaque = BA.ObjectToString(Common.Chr(59637));
        _icon_to_transparent = BA.ObjectToString(Common.Chr(59636));
        _icon_link = BA.ObjectToString(Common.Chr(57687));
        _icon_overflow_tall = BA.ObjectToString(Common.Chr(58836));
        _icon_overflow_wide = BA.ObjectToString(Common.Chr(58835));
        _icon_play = BA.ObjectToString(Common.Chr(57399));
        _icon_search = BA.ObjectToString(Common.Chr(59574));
        _icon_share = BA.ObjectToString(Common.Chr(59405));
        _icon_close = BA.ObjectToString(Common.Chr(58829));
        _icon_tips = BA.ObjectToString(Common.Chr(59645));
        _icon_play_show = BA.ObjectToString(Common.Chr(59636));
        _icon_play_flash = BA.ObjectToString(Common.Chr(58343));
        _icon_play_start = BA.ObjectToString(Common.Chr(58320));
        _icon_play_here = BA.ObjectToString(Common.Chr(58843));
        _icon_new = BA.ObjectToString(Common.Chr(57669));
        _icon_copy = BA.ObjectToString(Common.Chr(57677));
        _icon_edit = BA.ObjectToString(Common.Chr(58313));
        _icon_note_empty = BA.ObjectToString(Common.Chr(57939));
        _icon_note_full = BA.ObjectToString(Common.Chr(57529));
        _icon_previous = BA.ObjectToString(Common.Chr(57413));
        _icon_another = BA.ObjectToString(Common.Chr(59550));
        _icon_delete = BA.ObjectToString(Common.Chr(59506));
        _icon_clear = BA.ObjectToString(Common.Chr(57528));
        _icon_reorder = BA.ObjectToString(Common.Chr(59632));
        _icon_check = BA.ObjectToString(Common.Chr(58826));
        _icon_orient_portrait = BA.ObjectToString(Common.Chr(57556));
        _icon_orient_landscape = BA.ObjectToString(Common.Chr(57555));
        _icon_page = BA.ObjectToString(Common.Chr(57933));
        _icon_time = BA.ObjectToString(Common.Chr(57746));
        _icon_url = BA.ObjectToString(Common.Chr(59540));
        _icon_menu_up = BA.ObjectToString(Common.Chr(58134));
        _icon_menu_left = BA.ObjectToString(Common.Chr(58132));
        _icon_sort_newest = BA.ObjectToString(Common.Chr(61793));
        _icon_sort_oldest = BA.ObjectToString(Common.Chr(61792));
        _icon_sort_alpha = BA.ObjectToString(Common.Chr(61789));
        // Current data is read from and written to the version 3 folder.
        _current_data_version = 3;
        _auto_size_width = -2;
        _default_page_name = main.decodeString(new byte[]{}, 956370);
        _permitted_characters_name = main.decodeString(new byte[]{}, 957118);
        _max_name_length = 100;
        _copy_suffix = main.decodeString(new byte[]{}, 593968);
        // All data paths are built under the app's internal files folder.
        _file_root = File.getDirInternal();
        _title_text_size = 22;
        _package_name = main.decodeString(new byte[]{}, 486899);
        _all_pages = -1;
        _data_version_integers = 2;
        _proto_integers = 4;
        _saved_page_integers = 3;
        _pageid_integers = 4;
        _link_integers = 3;
        _file_format_sketch = main.decodeString(new byte[]{}, 982323);
        _file_format_html = main.decodeString(new byte[]{}, 971616);
        _proto_list_file_name = main.decodeString(new byte[]{}, 940984);
        _data_version_folder_prefix = main.decodeString(new byte[]{}, 259131);
        _share_links = true;
        _protolist = new List();
        _newprotocounter = 0;
        _currentproto = new _proto();
        _lastpageid = 0;
        _pagelist = new List();
        _currentpage = new _sketchpage();
        _pen1size = 0;
        _pen1color = 0;
        _pen2size = 0;
        _pen2color = 0;
        _erasersize = 0;
        _pen3color = 0;
        _cache1 = new Cache();
        _thumbnailscale = 0.0F;
        _loadcounter = 0;
        _toastsuppressed = false;
        _mainsortorder = _sort_newest;
        _exportfolder = "";
        _fileprovider = new fileprovider();
        return "";
    }

    /**
     * True only when older data exists and the current-version folder does not. Migration copies
     * rather than moves, so old files remain afterwards, and the folder check keeps conversion
     * from running twice.
     */
    public static boolean _prototypesneedconverting(BA ba) throws Exception {
        if (_olddataexists(ba)) {
            if (_versionfolderexists(ba, _current_data_version)) {
                return false;
            }
            Common.LogImpl("", "prototypesNeedConverting = true", 0);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds _pagelist from the current prototype's sketch files when its data file cannot be
     * used. Pages get default names and no links, in file-name order, and the counts and updated
     * time are reset. Returns false when no sketch files exist.
     */
    public static boolean _recreatepagesfromfiles(BA ba) throws Exception {
        List sketchFiles = _listfileswithextensions(ba,
                _buildprotofolderpath(ba, _currentproto.id, _current_data_version), "." + _file_format_sketch, true,
                true);
        Common.LogImpl("", "sketchFileList = " + BA.ObjectToString(sketchFiles), 0);
        if (sketchFiles.getSize() == 0) {
            return false;
        }
        _currentproto.pageTotal = 0;
        _currentproto.linkTotal = 0;
        _currentproto.updatedDateTime = DateTime.getNow();
        _lastpageid = _pageid_start;
        int size = sketchFiles.getSize();
        for (int i = 0; i < size; i++) {
            // the page ID is the four digits after "page" in the file name
            int pageID = (int) Double.parseDouble(BA.ObjectToString(sketchFiles.Get(i)).substring(4, 8));
            // Keeps _lastpageid at the highest recovered ID, so new pages do not reuse a file
            // name.
            _lastpageid = (int) Common.Max(_lastpageid, pageID);
            _currentpage = _addnewpage(ba, pageID);
            Common.LogImpl("", "recreated page with ID = " + BA.NumberToString(pageID), 0);
        }
        return true;
    }

    /**
     * Renames a file with java.io.File.renameTo through reflection and returns its result. It
     * returns false without trying when any argument is null, the source is missing, the
     * destination already exists or both paths are the same, so an existing file is never
     * overwritten.
     */
    public static boolean _renamefile(BA ba, String sourceDir, String sourceName, String destDir, String destName)
            throws Exception {
        Reflection reflection = new Reflection();
        if (sourceName != null && destName != null && sourceDir != null && destDir != null) {
            if (File.Exists(sourceDir, sourceName)) {
                if (Common.Not(File.Exists(destDir, destName))) {
                    String destPath = File.Combine(destDir, destName);
                    String sourcePath = File.Combine(sourceDir, sourceName);
                    if (Common.Not(destPath.equals(sourcePath))) {
                        Object destFile = reflection.CreateObject2("java.io.File", new Object[]{destPath},
                                new String[]{"java.lang.String"});
                        reflection.Target = reflection.CreateObject2("java.io.File", new Object[]{sourcePath},
                                new String[]{"java.lang.String"});
                        return BA.ObjectToBoolean(reflection.RunMethod4("renameTo", new Object[]{destFile},
                                new String[]{"java.io.File"}));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes the pen settings and every page of _pagelist with its links into the current
     * prototype's file in the given version folder. Pages are renumbered from 1 in list order, so
     * a reordered list saves in the new order while each page keeps its ID. When markUpdated is
     * true the in-memory updated time is set to now, but the proto list file must be saved
     * separately for it to persist.
     */
    public static String _saveprotopages(BA ba, int version, boolean markUpdated) throws Exception {
        Map map = new Map();
        map.Initialize();
        map.Put("pageTotal", _currentproto.pageTotal);
        map.Put("pen1Size", _pen1size);
        map.Put("pen1Color", _pen1color);
        map.Put("pen2Size", _pen2size);
        map.Put("pen2Color", _pen2color);
        map.Put("pen3Size", _erasersize);
        map.Put("pen3Color", _pen3color);
        // The map is new, so these removals have nothing to remove; the file written holds only
        // the keys put here.
        map.Remove("pen1Alpha");
        map.Remove("pen2Alpha");
        map.Remove("pen3Alpha");
        map.Remove("eraserSize");
        int pageCount = _pagelist.getSize();
        int pageNumber = 0;
        for (int i = 0; i < pageCount; i++) {
            _sketchpage pg = (_sketchpage) _pagelist.Get(i);
            pageNumber++;
            String pageKey = "page" + Common.NumberFormat2(pageNumber, _saved_page_integers, 0, 0, false);
            map.Put(pageKey + "pageID", pg.pageID);
            // Version 3 adds page names; saving as version 2 leaves them out, matching what
            // _loadprotopages reads for each version.
            if (version >= 3) {
                map.Put(pageKey + "pageName", _filter(ba, pg.pageName, _permitted_characters_name));
            }
            map.Put(pageKey + "pageNote", pg.pageNote);
            map.Put(pageKey + "linkTotal", pg.pageLinks.getSize());
            List links = pg.pageLinks;
            int linkCount = links.getSize();
            int linkNumber = 0;
            for (int j = 0; j < linkCount; j++) {
                _pagelink link = (_pagelink) links.Get(j);
                String linkKey = "link" + Common.NumberFormat2(linkNumber, _link_integers, 0, 0, false);
                map.Put(pageKey + linkKey + "left", link.left);
                map.Put(pageKey + linkKey + "top", link.top);
                map.Put(pageKey + linkKey + "width", link.width);
                map.Put(pageKey + linkKey + "height", link.height);
                map.Put(pageKey + linkKey + "targetPageID", link.targetID.pageID);
                map.Put(pageKey + linkKey + "targetProtoID", link.targetID.protoID);
                map.Put(pageKey + linkKey + "targetUrl", link.targetID.url);
                linkNumber++;
            }
        }
        File.WriteMap(_buildprotofolderpath(ba, _currentproto.id, version), _buildprotofilename(ba, _currentproto.id),
                map);
        if (markUpdated) {
            _markupdated(ba, _currentproto);
        }
        return "";
    }

    /**
     * Writes the proto list into the given version's folder: installed version code, entry count,
     * new-prototype counter, sort order, and each prototype under keys prefixed "proto" plus its
     * 4-digit ID. Keys go by ID, not list position, so the order of _protolist does not matter,
     * and _loadprotolist scans IDs to read them back.
     */
    public static String _saveprotolist(BA ba, int version) throws Exception {
        Map map = new Map();
        map.Initialize();
        map.Put("versionCode", new PackageManagerWrapper().GetVersionCode(_package_name));
        map.Put("protoTotal", _protolist.getSize());
        map.Put("newProtoCounter", _newprotocounter);
        map.Put("mainListSortOrder", _mainsortorder);
        int size = _protolist.getSize();
        for (int i = 0; i < size; i++) {
            _proto p = (_proto) _protolist.Get(i);
            String prefixKey = "proto" + Common.NumberFormat2(p.id, _proto_integers, 0, 0, false);
            map.Put(prefixKey + "", p.id);
            map.Put(prefixKey + "name", _filter(ba, p.name, _permitted_characters_name));
            map.Put(prefixKey + "pageTotal", p.pageTotal);
            map.Put(prefixKey + "linkTotal", p.linkTotal);
            map.Put(prefixKey + "updatedDateTime", p.updatedDateTime);
            map.Put(prefixKey + "orientation", p.orientation);
            map.Put(prefixKey + "flashDuringPlay", _booleantoint(ba, p.flashDuringPlay));
        }
        File.WriteMap(_buildversionfolderpath(ba, version), _proto_list_file_name, map);
        return "";
    }

    /**
     * Calls View.setPadding with pixel values through JavaObject.
     */
    public static String _setviewpadding(BA ba, ConcreteViewWrapper view, int left, int top, int right, int bottom)
            throws Exception {
        AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.getObject())
                .RunMethod("setPadding", new Object[]{left, top, right, bottom});
        return "";
    }

    /**
     * Replaces the panel background with a rounded, bordered colour drawable.
     */
    public static String _setpanelbackground(BA ba, PanelWrapper panel, int backgroundColor, int cornerRadius,
            int borderWidth, int borderColor) throws Exception {
        ColorDrawable background = new ColorDrawable();
        background.Initialize2(backgroundColor, cornerRadius, borderWidth, borderColor);
        panel.setBackground(background.getObject());
        return "";
    }

    /**
     * Exports one page or, with scope _all_pages, every page of a prototype to HTML. It zips the
     * export folder with a readme, deletes the folder, copies the zip to the shared folder and
     * starts an email with the zip attached. A failed load or page export stops before the email.
     */
    public static String _shareproto(BA ba, int protoID, int scope) throws Exception {
        String sharedFolder = _fileprovider._sharedfolder;
        Common.LogImpl("", "export folder = file:///" + sharedFolder, 0);
        Common.ProgressDialogShow(ba, BA.ObjectToCharSequence("Generating web pages"));
        // Sharing another prototype replaces _currentproto and _pagelist with that prototype's
        // data, so the caller's view of the current prototype changes.
        if (protoID != _currentproto.id) {
            _currentproto = _findprotobyid(ba, protoID);
            _pagelist.Initialize();
            if (_loadprotopages(ba, _current_data_version) != _file_success) {
                Common.MsgboxAsync(BA.ObjectToCharSequence("Failed to load proto ID:" + BA.NumberToString(protoID)),
                        BA.ObjectToCharSequence("Error"), ba.processBA != null ? ba.processBA : ba);
                Common.ProgressDialogHide();
                return "";
            }
        }
        String protoFolder = _buildprotofolderpath(ba, _currentproto.id, _current_data_version);
        // The export folder is a subfolder of the prototype's data folder named after the
        // prototype. External hrefs of the form "../otherName/" assume the other prototype's
        // export sits beside it under its own name.
        _exportfolder = protoFolder + "/" + _currentproto.name;
        File.MakeDir(protoFolder, _currentproto.name);
        boolean exported = true;
        if (scope == _all_pages) {
            int size = _pagelist.getSize();
            // The loop stops at the first page that fails to export.
            for (int i = 0; i < size && exported; i++) {
                _sketchpage pg = (_sketchpage) _pagelist.Get(i);
                exported = _exportpagehtml(ba, protoFolder, _buildlinkid(ba, _currentproto.id, pg.pageID, ""),
                        _share_links);
            }
        } else {
            exported = _exportpagehtml(ba, protoFolder, _buildlinkid(ba, _currentproto.id, scope, ""),
                    Common.Not(_share_links));
        }
        // _exportpagehtml has already shown its message and hidden the progress dialog, so only
        // the partial export is removed here.
        if (!exported) {
            _clearexportfolder(ba);
            return "";
        }
        File.Copy(File.getDirAssets(), "readme.txt", _exportfolder, "readme.txt");
        // The zip is written into the prototype folder, outside the export folder, so deleting the
        // export folder next leaves the zip in place.
        String zipFileName = _zipexportfolder(ba, protoFolder, scope);
        _clearexportfolder(ba);
        File.Copy(_buildprotofolderpath(ba, _currentproto.id, _current_data_version), zipFileName, sharedFolder,
                zipFileName);
        Phone.Email email = new Phone.Email();
        email.Subject = zipFileName;
        if (scope == _all_pages) {
            email.Body = _buildprotodescription(ba);
        } else {
            email.Body = "Last updated: " + _formatdatetime(ba, _currentproto.updatedDateTime, false);
        }
        // The attachment is a URI for the copy in the shared folder, not the copy in private
        // storage.
        email.Attachments.Add(_fileprovider._getfileuri(zipFileName));
        Common.StartActivity(ba.processBA != null ? ba.processBA : ba, email.GetIntent());
        Common.ProgressDialogHide();
        return "";
    }

    /**
     * Shows a toast offset x and y pixels from the window's top-left corner. It uses Android's
     * Toast through reflection so setGravity can place it.
     */
    public static String _showtoast(BA ba, int x, int y, String msg, boolean longToast) throws Exception {
        int duration = longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Reflection reflection = new Reflection();
        reflection.Target = reflection.GetActivity(ba.processBA == null ? ba : ba.processBA);
        JavaObject toastClass = new JavaObject();
        toastClass.InitializeStatic("android.widget.Toast");
        JavaObject toast = AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                toastClass.RunMethod("makeText",
                new Object[]{reflection.GetContext(ba.processBA != null ? ba.processBA : ba), msg, duration}));
        toast.RunMethod("setGravity", new Object[]{Bit.Or(Gravity.TOP, Gravity.LEFT), x, y});
        toast.RunMethod("show", null);
        return "";
    }

    /**
     * Shows msg in a short toast 60dip above the view, or 60dip below when that would be off the
     * top. For example, at offset 180 pixels a view at top 100 gives -80, so the toast goes at
     * 280.
     */
    public static String _showtip(BA ba, ConcreteViewWrapper view, String msg) throws Exception {
        if (!_toastsuppressed) {
            int offset = Common.DipToCurrent(60);
            int left = _absoluteleftof(ba,
                    AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.getObject()));
            int top = _absolutetopof(ba,
                    AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.getObject()));
            // show above the view, or below it when there is no room
            int y = top - offset;
            _showtoast(ba, left, y < 0 ? top + offset : y, msg, false);
        }
        return "";
    }

    /**
     * Newest sorts by updatedDateTime descending, oldest ascending, and alpha by name without
     * regard to case. Any other stored value leaves the order unchanged.
     */
    public static String _sortprotolist(BA ba) throws Exception {
        if (_mainsortorder == _sort_newest) {
            _protolist.SortType("updatedDateTime", false);
        } else if (_mainsortorder == _sort_oldest) {
            _protolist.SortType("updatedDateTime", true);
        } else if (_mainsortorder == _sort_alpha) {
            _protolist.SortTypeCaseInsensitive("name", true);
        }
        return "";
    }

    /**
     * Keeps only characters found in approvedCharacters, in their original order. For example,
     * with approved "abc" the name "a-b!c" becomes "abc". An empty name gives "".
     */
    public static String _filter(BA ba, String name, String approvedCharacters) throws Exception {
        String filteredString = "";
        if (!name.equals("") && !_permitted_characters_name.equals("")) {
            int last = name.length() - 1;
            for (int i = 0; i <= last; i++) {
                char c1 = name.charAt(i);
                if (approvedCharacters.contains(BA.ObjectToString(c1))) {
                    filteredString = filteredString + BA.ObjectToString(c1);
                }
            }
        }
        return filteredString;
    }

    /**
     * Replaces each legacy pen colour with its current counterpart at the same position in the two
     * lists; any other colour passes through unchanged. switchObjectToInt returns the position of
     * the first matching value, or -1 for the default branch.
     */
    public static int _maplegacypencolor(BA ba, int color) throws Exception {
        switch (BA.switchObjectToInt(color, _color_red_alpha_old, _color_green_alpha_old, _color_blue_alpha_old,
                _color_purple_alpha_old, _color_black_alpha_old, _color_yellow_alpha_old, _color_cyan_alpha_old,
                _color_magenta_alpha_old, _color_brown_alpha_old)) {
            case 0:
                return _color_red_alpha;
            case 1:
                return _color_green_alpha;
            case 2:
                return _color_blue_alpha;
            case 3:
                return _color_purple_alpha;
            case 4:
                return _color_black_alpha;
            case 5:
                return _color_yellow_alpha;
            case 6:
                return _color_cyan_alpha;
            case 7:
                return _color_magenta_alpha;
            case 8:
                return _color_brown_alpha;
            default:
                return color;
        }
    }

    /**
     * Updates only the in-memory time; it persists when the proto list is next saved.
     */
    public static String _markupdated(BA ba, _proto p) throws Exception {
        p.updatedDateTime = DateTime.getNow();
        return "";
    }

    /**
     * Loads one prototype's version 1 data, gives its pages real IDs, renames its sketch files,
     * and saves it into the version 2 folder without changing its updated time. A load failure is
     * only reported, so the (possibly empty) page list is still converted and saved.
     */
    public static String _convertprotov1(BA ba, int index) throws Exception {
        _currentproto = (_proto) _protolist.Get(index);
        _pagelist.Initialize();
        if (_loadprotopages(ba, 1) != _file_success) {
            Common.MsgboxAsync(BA.ObjectToCharSequence("Failed to load proto index:" + BA.NumberToString(index)),
                    BA.ObjectToCharSequence("Error"), ba.processBA == null ? ba : ba.processBA);
        }
        _convertpageids(ba);
        _saveprotopages(ba, 2, false);
        return "";
    }

    /**
     * Loads one prototype from version 2 and saves it unchanged into version 3, adding default
     * page names. The updated time is left as is.
     */
    public static String _convertprotov2(BA ba, int index) throws Exception {
        _currentproto = (_proto) _protolist.Get(index);
        _pagelist.Initialize();
        if (_loadprotopages(ba, 2) != _file_success) {
            Common.MsgboxAsync(BA.ObjectToCharSequence("Failed to load proto index:" + BA.NumberToString(index)),
                    BA.ObjectToCharSequence("Error"), ba.processBA == null ? ba : ba.processBA);
        }
        _saveprotopages(ba, 3, false);
        return "";
    }

    /**
     * True when the version's folder exists in the root as a directory. Version 1 has no separate
     * folder, so asking for it shows a message and returns false.
     */
    public static boolean _versionfolderexists(BA ba, int version) throws Exception {
        boolean exists = false;
        if (version >= 2) {
            String folderName = _builddataversionfoldername(ba, version);
            if (File.Exists(_file_root, folderName)) {
                if (File.IsDirectory(_file_root, folderName)) {
                    exists = true;
                }
            }
            return exists;
        }
        Common.MsgboxAsync(BA.ObjectToCharSequence("No version folder for v1 is possible"),
                BA.ObjectToCharSequence("Oops"), ba.processBA != null ? ba.processBA : ba);
        return false;
    }

    /**
     * Zips the export folder into destFolder under the name from _buildzipfilename and returns
     * that name. _shareproto uses the name to find and copy the zip.
     */
    public static String _zipexportfolder(BA ba, String destFolder, int scope) throws Exception {
        new ArchiverForB4A()
                .ZipFolder(ba.processBA == null ? ba : ba.processBA, _exportfolder, destFolder,
                _buildzipfilename(ba, scope), "");
        return _buildzipfilename(ba, scope);
    }

    /**
     * Encodes a flag as 1 or 0 for the map files; _inttoboolean reads any non-zero value back as
     * true.
     */
    public static int _booleantoint(BA ba, boolean value) throws Exception {
        if (value) {
            return 1;
        }
        return 0;
    }

    public static float _inttofloat(BA ba, int value) throws Exception {
        return value;
    }

    public static boolean _inttoboolean(BA ba, int value) throws Exception {
        return value != 0;
    }
}
