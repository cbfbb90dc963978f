// Stand-in for a fragment library internal (obfuscated; fragment 1.1.0 has no such class): a
// pending visual-effects operation on a fragment, done once its cancellation signals are gone.
package androidx.fragment.app;

import java.util.HashSet;

public final class EffectsOperation {
    public final int finalState;
    public final Fragment fragment;
    public final HashSet signals = new HashSet();
    public boolean completed;

    public EffectsOperation(int finalState, Fragment fragment) {
        this.finalState = finalState;
        this.fragment = fragment;
    }

    public void complete() {
        completed = true;
    }
}
