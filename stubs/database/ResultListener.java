// Stand-in for the pattern server's value listener (not served).
package database;

import com.google.android.gms.common.api.i_2;

public interface ResultListener {
    void onResult(i_2 result);

    void onEvent(Event event);
}
