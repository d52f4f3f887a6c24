/*
 * Countdown that shows the shared app toast again on every tick, keeping it visible for the
 * timer's whole span; finishing does nothing.
 */
package unnamed;

import android.os.CountDownTimer;

final class ToastTimer extends CountDownTimer {
    ToastTimer(final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        AppContext.current.toast.show();
    }

    @Override
    public void onFinish() {
    }
}
