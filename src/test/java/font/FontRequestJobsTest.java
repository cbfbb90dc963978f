package font;

import static org.junit.Assert.assertEquals;

import androidx.core.provider.FontRequest;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontRequestJobsTest {
    @Test
    public void requestIsAnsweredAndWaitingCallbacksGetTheResultOnce() {
        FontRequest request = new FontRequest("com.example.fonts", "com.example", "name=Sans", List.of());
        // Robolectric has no font provider: the answer is the not-found code.
        FontResult result = FontLoader.loadTypeface("sans", RuntimeEnvironment.getApplication(), request, 0);
        assertEquals(-1, result.resultCode);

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
