// Stand-in for a library's accessibility node provider (obfuscated, not served): hands the
// framework's requests to the controller that wraps it.
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.spiral.PatternListController;

public class NodeProviderBase extends AccessibilityNodeProvider {
    public final PatternListController controller;

    public NodeProviderBase(PatternListController controller) {
        this.controller = controller;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfo node = controller.getRowInfo(virtualViewId);
        return node == null ? null : node.info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return controller.handleMenuAction(virtualViewId, action, arguments);
    }
}
