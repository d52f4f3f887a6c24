/*
 * Base for form items: the View a form adds to its body, and the form the item was appended to.
 */
package unnamed;

import android.view.View;

/** An item of a form; view is what the form shows of it. */
public abstract class FormItem {
    final View view;
    FormScreen form;

    FormItem(View view) {
        this.view = view;
    }
}
