/*
 * Checks two small platform adapters under Robolectric. IntentActivityResultContract's
 * createIntent hands back the caller's Intent unchanged, and its parseResult packs a result code
 * and data Intent into an ActivityResult. PatternListController.obtainCollectionItem's getState
 * yields an accessibility CollectionItemInfo.
 */
package app.spiral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.activity.result.ActivityResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallbackTest {
    @Test
    public void contractPassesTheIntentThroughAndWrapsTheResult() {
        IntentActivityResultContract contract = new IntentActivityResultContract();
        Intent intent = new Intent("x");
        assertSame(intent, contract.createIntent(RuntimeEnvironment.getApplication(), intent));
        ActivityResult result = (ActivityResult) contract.parseResult(Activity.RESULT_OK, intent);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(intent, result.getData());
    }

    @Test
    public void collectionItemTakesPositionSpansAndSelectionButIsNoHeading() {
        // Arguments run row index, row span, column index, column span, then selected. The list
        // comparison below checks all four numbers, 1 to 4, in that order.
        AccessibilityNodeInfo.CollectionItemInfo item =
                (AccessibilityNodeInfo.CollectionItemInfo) PatternListController.obtainCollectionItem(1, 2, 3, 4, true).getState();
        assertEquals(List.of(1, 2, 3, 4), List.of(item.getRowIndex(), item.getRowSpan(), item.getColumnIndex(), item.getColumnSpan()));
        assertTrue(item.isSelected() && !item.isHeading());
    }
}
