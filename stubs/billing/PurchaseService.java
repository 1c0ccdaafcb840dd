package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the carrier billing service, which cannot be had here. It answers every purchase
 * as unpaid, a moment after the request; only a test's own call to answerPaid changes that.
 */
public final class PurchaseService {
    public interface Listener {
        void onResult(int id, boolean paid);
    }

    private static boolean paid;

    /** For tests only. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    public static void request(final int id, final Listener listener) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onResult(id, answer);
            }
        });
    }
}
