/*
 * Fetches a typeface through FontsContractCompat and keeps up to 16 results by key in an LRU
 * cache. loadTypeface returns a cached typeface when present; otherwise it fetches, turns failures
 * into result codes, and builds and caches the typeface only when every font reports success. The
 * lock and pending map are also used by FontCallbackAdapter, which removes and notifies the
 * callbacks waiting on a key.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final LruCache cache = new LruCache(16);
    /**
     * At most one worker thread with an unbounded queue; an idle worker ends after 10 seconds.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new FontThreadFactory());
    public static final Object lock = new Object();
    public static final SimpleArrayMap pending = new SimpleArrayMap();

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static FontResult loadTypeface(String key, Context context, FontRequest request, int style) {
        LruCache typefaceCache = cache;
        Typeface typeface = (Typeface) typefaceCache.get(key);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        FontsContractCompat.FontFamilyResult fetchResult;
        try {
            // Passes a null cancellation signal, so this fetch cannot be cancelled.
            fetchResult = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException unused) {
            return new FontResult(-1);
        }
        // Starts at 1, which is returned when the status is success but the font list is null or
        // empty.
        int resultCode = 1;
        if (fetchResult.getStatusCode() == 0) {
            FontInfo[] fontInfoArr = fetchResult.getFonts();
            if (fontInfoArr != null && fontInfoArr.length != 0) {
                int length = fontInfoArr.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        // Reached only when every font reports 0.
                        resultCode = 0;
                        break;
                    }
                    resultCode = fontInfoArr[index].getResultCode();
                    if (resultCode != 0) {
                        // Negative per-font codes are reported as a generic failure
                        if (resultCode < 0) {
                            resultCode = -3;
                        }
                        break;
                    }
                    index++;
                }
            }
        } else if (fetchResult.getStatusCode() == 1) {
            // A status of 1 becomes -2; any other status besides 0 becomes -3.
            resultCode = -2;
        } else {
            resultCode = -3;
        }
        if (resultCode != 0) {
            return new FontResult(resultCode);
        }
        FontInfo[] fontInfoArr2 = fetchResult.getFonts();
        // A null typeface maps to -3 and is not cached.
        Typeface created = TypefaceCompat.createFromFontInfo(context, null, fontInfoArr2, style);
        if (created != null) {
            typefaceCache.put(key, created);
            return new FontResult(created);
        }
        return new FontResult(-3);
    }
}
