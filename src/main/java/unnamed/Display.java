/*
 * Hosts screens in a FrameLayout under a status TextView and sets both as the Activity's content.
 * setCurrent records the screen at once, so getCurrent and showInstead see it immediately, and
 * swaps the views later on the UI thread. The alert overload first adds a default command, plays
 * the click and schedules a delayed hide.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The display: shows one screen at a time in the Activity, under a status line. Screens may be
 * set from any thread: the new one is current at once and shown on the main thread. handler runs
 * on the main looper.
 */
final class Display {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final TextView status;
    private final FrameLayout frame;
    private BaseScreen current;

    Display(Activity activity) {
        this.activity = activity;
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(activity);
        status.setVisibility(View.GONE);
        frame = new FrameLayout(activity);
        root.addView(status);
        root.addView(frame, new LinearLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
    }

    BaseScreen getCurrent() {
        return current;
    }

    void setCurrent(BaseScreen screen) {
        current = screen;
        // The runnable reads current when it runs, so after two quick calls both swaps show the
        // latest screen.
        activity.runOnUiThread(() -> {
            // Removing first keeps exactly one screen view in the frame.
            frame.removeAllViews();
            frame.addView(current.view);
        });
    }

    /** An alert without commands gets Ui.defaultCommand to close it. */
    void setCurrent(AlertScreen alert, BaseScreen next) {
        alert.next = next;
        // Without a command the alert would have no button to close it.
        if (alert.commands.isEmpty()) {
            alert.addCommand(Ui.defaultCommand);
        }
        if (alert.kind == AlertKind.STANDARD) {
            Feedback.click();
        }
        setCurrent(alert);
        if (alert.timeout > 0) {
            // alert.hide only acts while the alert is still current, so a timeout that fires after
            // a command does nothing.
            handler.postDelayed(alert::hide, alert.timeout);
        }
    }

    /** null takes the status line away. */
    void setStatus(Object text) {
        activity.runOnUiThread(() -> {
            // String.valueOf turns null into the text "null", but the line is then hidden anyway.
            status.setText(String.valueOf(text));
            status.setVisibility(text == null ? View.GONE : View.VISIBLE);
        });
    }
}
