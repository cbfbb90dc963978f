// Stand-in for a library internal (obfuscated, not served): the receiver that hands each
// broadcast to its dispatcher.
package nightmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pattern.LogDispatcher;

public final class NightModeReceiver extends BroadcastReceiver {
    public final LogDispatcher dispatcher;

    public NightModeReceiver(LogDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatcher.onBroadcast();
    }
}
