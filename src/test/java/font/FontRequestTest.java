package font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontRequest;
import androidx.core.util.Consumer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontRequestTest {
    /** A font provider app: every query answers one font, served from a font file of Robolectric's. */
    public static class FontFileProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"});
            cursor.addRow(new Object[] {1, 1, 0, null, 400, 0, 0});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
                File file = File.createTempFile("font", ".ttf");
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void requestIsAnsweredAndWaitingCallbacksGetTheResultOnce() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example";
        app.signatures = new Signature[] {new Signature(new byte[] {7})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ProviderInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addProviderIfNotPresent(new ComponentName("com.example", FontFileProvider.class.getName()));
        info.authority = "com.example.fonts";
        Robolectric.buildContentProvider(FontFileProvider.class).create(info);
        FontRequest request = new FontRequest("com.example.fonts", "com.example", "name=Sans", List.of(List.of(new byte[] {7})));

        FontResult result = FontLoader.loadTypeface("sans", RuntimeEnvironment.getApplication(), request, 0);
        assertEquals(0, result.resultCode);
        assertNotNull(result.typeface);
        // The second request is served from the cache.
        assertSame(result.typeface, FontLoader.loadTypeface("sans", RuntimeEnvironment.getApplication(), request, 0).typeface);

        List<FontResult> first = new ArrayList<>();
        List<FontResult> second = new ArrayList<>();
        FontLoader.pending.put("sans", new ArrayList<>(List.of(new FontCallbackAdapter((Consumer<FontResult>) first::add, 0),
                new FontCallbackAdapter((Consumer<FontResult>) second::add, 0))));
        FontCallbackAdapter reply = new FontCallbackAdapter("sans", 1);
        reply.accept(result);
        reply.accept(result);
        assertEquals(List.of(result), first);
        assertEquals(List.of(result), second);
        // A missing result reaches a waiting callback as the load-error code.
        new FontCallbackAdapter((Consumer<FontResult>) first::add, 0).accept(null);
        assertEquals(-3, first.get(1).resultCode);
    }
}
