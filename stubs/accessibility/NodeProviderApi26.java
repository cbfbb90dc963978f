// Stand-in for a library's accessibility node provider on API 26+ (obfuscated, not served): also
// answers focus requests.
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import app.spiral.PatternListController;

public class NodeProviderApi26 extends NodeProviderBase {
    public NodeProviderApi26(PatternListController controller) {
        super(controller);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        NodeInfo node = controller.getColumnInfo(focus);
        return node == null ? null : node.info;
    }
}
