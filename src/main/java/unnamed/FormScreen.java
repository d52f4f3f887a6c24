/*
 * Adds the items' views to the body in append order; each item learns its form, and the item
 * listener is only stored here.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** A form: its items (texts, text items, text inputs) one below the other, an icon by the title. */
public class FormScreen extends BaseScreen {
    ItemListener itemListener;

    public FormScreen(String title) {
        super(title);
    }

    public void append(String text) {
        // Plain text becomes a TextItem with an empty label.
        append(new TextItem("", text));
    }

    public void append(FormItem item) {
        item.form = this;
        body.addView(item.view);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setIcon(Drawable icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void removeAllItems() {
        // Only the views are removed; the items keep their form reference.
        body.removeAllViews();
    }
}
