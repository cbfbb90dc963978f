package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.appcompat.widget.s_2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import collection.BoundedCache;
import collection.CompactMap;
import dialog.DialogBuilder;
import provider.FontFetcher;
import typeface.TypefaceHelper;

public abstract class FontLoader {
    public static final BoundedCache cache = new BoundedCache(16);
    /**
     * This runs at most one worker thread. The unbounded deque queues extra work instead of
     * rejecting it, and an idle thread exits after 10 seconds.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new FontThreadFactory());
    public static final Object lock = new Object();
    public static final CompactMap pending = new CompactMap();

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * A cache hit returns at once. Otherwise the result codes are -1 on NameNotFoundException, -2
     * for fetch status 1, -3 for other failures, or the first non-zero per-font code.
     */
    public static FontResult loadTypeface(String key, Context context, s_2 request, int style) {
        BoundedCache typefaceCache = cache;
        Typeface typeface = (Typeface) typefaceCache.get(key);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        DialogBuilder fetchResult;
        try {
            fetchResult = FontFetcher.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException unused) {
            return new FontResult(-1);
        }
        // Starts at 1, so a successful fetch with a null or empty font list still fails with code
        // 1.
        int resultCode = 1;
        if (fetchResult.status == 0) {
            FontInfo[] fontInfoArr = (FontInfo[]) fetchResult.value;
            if (fontInfoArr != null && fontInfoArr.length != 0) {
                int length = fontInfoArr.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        resultCode = 0;
                        break;
                    }
                    resultCode = fontInfoArr[index].resultCode;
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
        } else if (fetchResult.status == 1) {
            resultCode = -2;
        } else {
            resultCode = -3;
        }
        if (resultCode != 0) {
            return new FontResult(resultCode);
        }
        FontInfo[] fontInfoArr2 = (FontInfo[]) fetchResult.value;
        Typeface created = TypefaceHelper.impl.createFromFontInfo(context, fontInfoArr2, style);
        if (created != null) {
            // Only successful results are cached, under key, in the 16-entry cache.
            typefaceCache.put(key, created);
            return new FontResult(created);
        }
        return new FontResult(-3);
    }
}
