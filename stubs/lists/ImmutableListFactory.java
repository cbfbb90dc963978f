// Stand-in for the list type the Play Billing client uses (not served): makes an ImmutableList.
package lists;

public final class ImmutableListFactory {
    private ImmutableListFactory() {
    }

    public static ImmutableList copyOf(Object element) {
        if (element == null) {
            throw new NullPointerException("ImmutableList cannot hold null");
        }
        return new ImmutableList(new Object[]{element});
    }
}
