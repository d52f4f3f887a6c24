/*
 * Lays out every screen as a vertical LinearLayout of title, ticker, body and a button row.
 * Subclasses fill body, addCommand makes one button per command, and presses flow to onCommand.
 * hide and showInstead only switch the display while this screen is current, so calls on a screen
 * that was already replaced do nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

/**
 * A screen of the display as Android views: the title (left out when empty), the ticker, the
 * screen's own content (body) and a row of buttons, one per command. A pressed command goes to
 * the command handler; without one the screen hides.
 */
public abstract class BaseScreen {
    final LinearLayout view = new LinearLayout(MIDlet.a);
    final TextView titleView = new TextView(MIDlet.a);
    final LinearLayout body = new LinearLayout(MIDlet.a);
    final List<MenuCommand> commands = new ArrayList<>();
    CommandHandler handler;
    private final TextView tickerView = new TextView(MIDlet.a);
    private final LinearLayout buttons = new LinearLayout(MIDlet.a);

    BaseScreen(String title) {
        view.setOrientation(LinearLayout.VERTICAL);
        body.setOrientation(LinearLayout.VERTICAL);
        titleView.setText(title);
        // An empty title is collapsed with GONE so it takes no height; a null title throws here.
        titleView.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
        tickerView.setSingleLine(true);
        tickerView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The ticker starts hidden until setTicker gives it text.
        tickerView.setVisibility(View.GONE);
        view.addView(titleView);
        view.addView(tickerView);
        // A height of 0 with weight 1 lets body take all the space the title, ticker and buttons
        // leave.
        view.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        view.addView(buttons);
    }

    /** null takes the ticker away. */
    public void setTicker(TickerText ticker) {
        tickerView.setText(ticker == null ? "" : ticker.text);
        // A TextView marquee only scrolls while it is selected, so selection follows whether a
        // ticker is set.
        tickerView.setSelected(ticker != null);
        tickerView.setVisibility(ticker == null ? View.GONE : View.VISIBLE);
    }

    public void addCommand(MenuCommand command) {
        commands.add(command);
        android.widget.Button button = new android.widget.Button(MIDlet.a);
        button.setText(command.label);
        // Each button keeps its own command and goes through onCommand, which subclasses such as
        // AlertScreen override.
        button.setOnClickListener(v -> onCommand(command));
        buttons.addView(button);
    }

    public void setCommandHandler(CommandHandler handler) {
        this.handler = handler;
    }

    void onCommand(MenuCommand command) {
        if (handler != null) {
            handler.onCommand(command, this);
        }
        else {
            hide();
        }
    }

    /** When this screen is shown, the main screen comes back in its place. */
    public void hide() {
        showInstead(Ui.getMainScreen().layerManager);
    }

    final void showInstead(BaseScreen next) {
        // Checking current keeps a late hide, such as an alert's timeout, from replacing a screen
        // that came in meanwhile.
        if (Ui.getDisplay().getCurrent() == this) {
            Ui.getDisplay().setCurrent(next);
        }
    }
}
