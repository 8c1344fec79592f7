// Stand-in for androidx.recyclerview.widget.RecyclerView: one holder per item, laid out in a scrolling column or row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private final LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private boolean reverse;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any layout manager other than LinearLayoutManager fails this cast with a
        // ClassCastException, where the library accepts any LayoutManager.
        LinearLayoutManager linear = (LinearLayoutManager) layout;
        boolean vertical = linear.orientation == LinearLayoutManager.VERTICAL;
        removeAllViews();
        if (list.getParent() != null) {
            ((ViewGroup) list.getParent()).removeView(list);
        }
        list.setOrientation(linear.orientation);
        FrameLayout scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        scroller.addView(list, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (reverse != linear.reverseLayout) {
            reverse = linear.reverseLayout;
            clearHolders();
            rebuild();
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        clearHolders();
        rebuild();
    }

    // Brings the item into view once it is laid out; positions outside the list are ignored.
    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        final View item = holders.get(position).itemView;
        item.post(() -> item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight())));
    }

    private void clearHolders() {
        holders.clear();
        list.removeAllViews();
    }

    // Keeps the holders already made, makes holders for new items, drops those past the end, and binds every item.
    @SuppressWarnings("unchecked")
    void rebuild() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            list.removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                // Every item gets a holder of its own at once, always made with view type 0, and
                // none is recycled; the library makes holders only for items near the screen and
                // reuses them.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                list.addView(holder.itemView, reverse ? 0 : i);
            }
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebuilds and rebinds at once, on the calling thread, where the library only
                // marks the data changed and rebinds on the next layout pass.
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
