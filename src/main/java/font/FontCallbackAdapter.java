/*
 * Delivers a font result to callbacks in one of two modes picked by type. Type 0 forwards to one
 * wrapped Consumer, replacing a null result with a FontResult of code -3. Any other type treats
 * data as a key, removes that key's list of waiting callbacks from FontLoader.pending under
 * FontLoader.lock, and passes the result to each one; with no list waiting, the result is dropped.
 */
package font;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import java.util.ArrayList;

public final class FontCallbackAdapter implements Consumer {
    public final int type;
    public final Object data;

    public FontCallbackAdapter(Object data, int type) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void accept(Object obj) {
        // Both branches call dispatchResult, which switches on type again.
        switch (this.type) {
            case 0:
                dispatchResult((FontResult) obj);
                return;
            default:
                dispatchResult((FontResult) obj);
                return;
        }
    }

    public final void dispatchResult(FontResult fontResult) {
        switch (this.type) {
            case 0:
                Consumer target = (Consumer) this.data;
                if (fontResult == null) {
                    fontResult = new FontResult(-3);
                }
                target.accept(fontResult);
                return;
            default:
                ArrayList arrayList;
                synchronized (FontLoader.lock) {
                    SimpleArrayMap pendingMap = FontLoader.pending;
                    arrayList = (ArrayList) pendingMap.getOrDefault((String) this.data, null);
                    if (arrayList == null) {
                        return;
                    }
                    pendingMap.remove((String) this.data);
                }
                // Waiting callbacks are notified outside the lock
                for (int i = 0; i < arrayList.size(); i++) {
                    ((Consumer) arrayList.get(i)).accept(fontResult);
                }
                return;
        }
    }
}
