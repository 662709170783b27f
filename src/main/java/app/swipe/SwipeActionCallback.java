/*
 * Draws a swipe-left action behind a list row and reports the swiped row to the subclass through
 * d; dragging is disabled.
 */
package app.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

/**
 * Swipe-to-act on a list row: while a row is swiped left it shows the action's icon (e) and label
 * (i) on a coloured background; a completed swipe calls d(row).
 */
public abstract class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {
    public Drawable e;
    public String i;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeActionCallback(Context context) {
        // Drag directions 0 turn off reordering; only left swipes are recognised.
        super(0, ItemTouchHelper.LEFT);
        background.setColor(ContextCompat.getColor(context, R.color.color_accent));
        text.setColor(ContextCompat.getColor(context, R.color.color_white));
        // 14 times scaledDensity gives 14sp in pixels, so the label follows the user's font scale.
        text.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 14);
    }

    /** The row that was swiped away. */
    public abstract void d(RecyclerView.ViewHolder viewHolder);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        d(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View row = viewHolder.itemView;
        // Only leftward offsets draw anything; at dX 0 the row is at rest and nothing is painted
        // behind it.
        if (dX < 0) {
            // The background grows from the right edge by the swipe distance: with right 1080 and
            // dX -120 it spans 960 to 1080.
            c.drawRect(row.getRight() + dX, row.getTop(), row.getRight(), row.getBottom(), background);
            int x = row.getRight();
            if (e != null) {
                int size = e.getIntrinsicHeight();
                int top = row.getTop() + (row.getHeight() - size) / 2;
                // The icon's left edge sits one and a half icon sizes from the row's right: with
                // size 48 and right 1080, x is 1008.
                x -= size + size / 2;
                e.setBounds(x, top, x + e.getIntrinsicWidth(), top + size);
                e.draw(c);
            }
            if (i != null) {
                float width = text.measureText(i);
                // The label ends 16px left of the icon, or of the row edge when there is no icon;
                // a third of the text size is added to the baseline to roughly centre it.
                c.drawText(i, x - width - 16, row.getTop() + row.getHeight() / 2f + text.getTextSize() / 3, text);
            }
        }
        // The super call translates the row by dX; without it the row would not follow the finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
