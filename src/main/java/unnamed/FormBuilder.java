/*
 * Runnable that builds a FormScreen from a title, commands, listeners, an optional icon and items,
 * then makes it current; Dialogs.showItemsForm schedules it on the UI queue.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

final class FormBuilder implements Runnable {
    final String title;
    final MenuCommand[] commands;
    final CommandHandler listener;
    final ItemListener itemListener;
    final Icon icon;
    final FormItem[] items;

    FormBuilder(String title, MenuCommand[] commands, CommandHandler listener, ItemListener itemListener, Icon icon, FormItem[] items) {
        this.title = title;
        this.commands = commands;
        this.listener = listener;
        this.itemListener = itemListener;
        this.icon = icon;
        this.items = items;
    }

    @Override
    public void run() {
        // Does nothing when there is no display.
        if (Ui.getDisplay() != null) {
            FormScreen form = new FormScreen(this.title);
            int i;
            // With no commands the form still gets Ui.defaultCommand, so it is never left without
            // one.
            if (this.commands != null) {
                for (i = 0; i < this.commands.length; ++i) {
                    form.addCommand(this.commands[i]);
                }
            }
            else {
                form.addCommand(Ui.defaultCommand);
            }

            if (this.listener != null) {
                form.setCommandHandler(this.listener);
            }

            if (this.itemListener != null) {
                form.setItemListener(this.itemListener);
            }

            if (this.icon != null) {
                // The icon's bitmap is wrapped in a drawable for the Android form icon.
                form.setIcon(new BitmapDrawable(this.icon.bitmap));
            }

            // The items array must not be null; items are appended in array order.
            for (i = 0; i < this.items.length; ++i) {
                form.append(this.items[i]);
            }

            Ui.getDisplay().setCurrent(form);
        }
    }
}
