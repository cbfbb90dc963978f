// Stand-in for the list type the Play Billing client uses (not served): a list that cannot change.
package lists;

import java.util.AbstractList;

public class ImmutableList extends AbstractList<Object> {
    private final Object[] elements;

    protected ImmutableList(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public final Object get(int index) {
        return elements[index];
    }

    @Override
    public final int size() {
        return elements.length;
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        if (index < 0 || index > elements.length) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + elements.length);
        }
        return new ImmutableListIterator(this, index);
    }
}
