// Stand-in for UltimateListView's wrapper: a ListView whose rows are panels built and filled by the module's subs.
package flm.b4a.ultimatelistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Rows are drawn by the adapter from the items list. AddLayout must register a layout id before
 * AddItem uses it. getView raises the layout's creator sub only when no recycled Row built for the
 * same layout is at hand, then raises its filler sub on every call with the item's value, layout
 * id, panel and width. Row clicks raise prefix_itemclick with the position and the value cut to
 * int. While the list is empty, a panel laid over it is handed at most once to prefix_emptyview,
 * posted after Initialize and ClearContent. LoadImageAsync drops a posted load when the view was
 * given another key meanwhile.
 */
public class UltimateListViewWrapper extends AbsObjectWrapper<FrameLayout> {
    private BA ba;
    private String prefix;
    private ListView list;
    private BALayout emptyPanel;
    private boolean emptyFilled;
    private int dividerHeight = 1;
    private String customLoadSub;
    private final HashMap<String, Layout> layouts = new HashMap<>();
    private final ArrayList<Item> items = new ArrayList<>();
    private final WeakHashMap<ImageView, String> pendingImages = new WeakHashMap<>();

    private static class Layout {
        String id, creatorSub, fillerSub;
        int height;
    }

    private static class Item {
        Layout layout;
        long value;
    }

    /** A row panel remembers the layout that built it, so that it is only reused for that layout. */
    private static class Row extends BALayout {
        Layout layout;
        PanelWrapper panel;

        Row(Context context) {
            super(context);
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = items.get(position);
            int width = ViewWrapper.size(getObject(), true);
            if (width <= 0) {
                width = parent.getWidth();
            }
            Row row = convertView instanceof Row && ((Row) convertView).layout == item.layout ? (Row) convertView
                    : null;
            if (row == null) {
                row = new Row(parent.getContext());
                row.layout = item.layout;
                row.setLayoutParams(new AbsListView.LayoutParams(width, item.layout.height));
                row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // row clicks reach the list
                row.panel = AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), row);
                ba.raiseEvent(list, item.layout.creatorSub, item.layout.id, row.panel);
            }
            ba.raiseEvent(list, item.layout.fillerSub, item.value, item.layout.id, row.panel, width);
            return row;
        }
    };

    public void Initialize(BA ba, byte cacheSize, int unused, String eventPrefix, String unused2) {
        this.ba = ba;
        prefix = eventPrefix == null ? "" : eventPrefix;
        FrameLayout frame = new FrameLayout(ba.context);
        list = new ListView(ba.context);
        emptyPanel = new BALayout(ba.context);
        frame.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(emptyPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyPanel);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (!prefix.isEmpty()) {
                ba.raiseEvent(list, prefix + "_itemclick", (long) position, (int) items.get(position).value,
                        ((Row) view).panel);
            }
        });
        setObject(frame);
        BA.handler.post(this::fillEmptyView);
    }

    /** Raises prefix_emptyview once, with the empty panel sized like the list, when the list has no items. */
    private void fillEmptyView() {
        if (!items.isEmpty() || emptyFilled || prefix.isEmpty()) {
            return;
        }
        emptyFilled = true;
        emptyPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewWrapper.size(getObject(), true), ViewWrapper.size(getObject(), false)));
        ba.raiseEvent(list, prefix + "_emptyview", AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), emptyPanel));
    }

    public void SetStyle(BA ba, byte style) { // the app uses style 2 only: a plain light list
        getObject().setBackgroundColor(Color.WHITE);
        list.setCacheColorHint(Color.WHITE);
        list.setDivider(new ColorDrawable(Color.LTGRAY));
        list.setDividerHeight(dividerHeight);
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        list.setDividerHeight(height);
    }

    public void setPressedDrawable(Drawable drawable) {
        list.setSelector(drawable);
    }

    public void SetLoadImageCallbacks(String loadSub, String customLoadSub, String doneSub, String errorSub) {
        this.customLoadSub = customLoadSub;
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    /** For a "custom:" path, shows in the view the bitmap that the custom load sub returns, later on the UI thread. */
    public void LoadImageAsync(final BA ba, final ImageView view, final String path, final String key, int gravity) {
        view.setImageDrawable(null);
        pendingImages.put(view, key);
        if (!path.startsWith("custom:")) {
            return; // the app loads custom images only
        }
        BA.handler.post(() -> {
            if (!key.equals(pendingImages.get(view))) {
                return; // the view was reused for another item meanwhile
            }
            pendingImages.remove(view);
            Object bitmap = ba.raiseEvent(null, customLoadSub, key, path, ViewWrapper.size(view, true), ViewWrapper.size(view, false));
            if (bitmap instanceof AbsObjectWrapper) {
                AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), view).setGravity(gravity);
                view.setImageBitmap((Bitmap) ((AbsObjectWrapper<?>) bitmap).getObject());
            }
        });
    }

    public void ClearAllLayouts() {
        layouts.clear();
    }

    public void ClearContent(BA ba) {
        items.clear();
        pendingImages.clear();
        adapter.notifyDataSetChanged();
        BA.handler.post(this::fillEmptyView);
    }

    public boolean LayoutExists(String layoutId) {
        return layouts.containsKey(layoutId);
    }

    public void AddLayout(String layoutId, String creatorSub, String fillerSub, int height, boolean unused) {
        Layout layout = new Layout();
        layout.id = layoutId;
        layout.creatorSub = creatorSub;
        layout.fillerSub = fillerSub;
        layout.height = height;
        layouts.put(layoutId, layout);
    }

    public void AddItem(String layoutId, long value) {
        Item item = new Item();
        item.layout = layouts.get(layoutId);
        if (item.layout == null) {
            throw new IllegalArgumentException("Layout not found: " + layoutId);
        }
        item.value = value;
        items.add(item);
        adapter.notifyDataSetChanged();
    }
}
