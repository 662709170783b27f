package toolbar;

import androidx.appcompat.widget.Toolbar;

/** View binding of a screen's toolbar (id toolbar). */
public final class ToolbarBinding {
    public final Toolbar toolbar;

    public ToolbarBinding(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
