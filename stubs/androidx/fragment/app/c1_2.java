// Stand-in for a fragment library internal (obfuscated; fragment 1.1.0 has no such class): a
// pending visual-effects operation on a fragment, done once its cancellation signals are gone.
package androidx.fragment.app;

import java.util.HashSet;

public final class c1_2 {
    public final int a;
    public final Fragment c;
    public final HashSet e = new HashSet();
    public boolean completed;

    public c1_2(int finalState, Fragment fragment) {
        this.a = finalState;
        this.c = fragment;
    }

    public void b() {
        completed = true;
    }
}
