/*
 * Reserves space after each RecyclerView item for the theme's listDivider drawable: below the item
 * when orientation is 1, to its right otherwise. onDraw paints nothing.
 */
package app.ui.decor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] DIVIDER_ATTRS = new int[] {android.R.attr.listDivider};

    public final Drawable divider;

    public int orientation;

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
        this.divider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read.
        styledAttributes.recycle();
        // vertical
        this.orientation = 1;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Only the bottom or right inset is set, so no space is added before the first item.
        if (this.orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager != null) {
            // The child count is read and discarded, so no divider is drawn.
            layoutManager.getChildCount();
        }
    }
}
