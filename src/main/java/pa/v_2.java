/*
 * Reference array backed by an AtomicReferenceArray that grows when a write lands past its end.
 * Reads beyond the length return null and writes in range set in place. Other writes copy into a
 * larger array published through the volatile field.
 */
package pa;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * An array that grows on demand to the index required by the user.
 */
public final class v_2 {
    private volatile AtomicReferenceArray<Object> array;

    public v_2(int capacity) {
        array = new AtomicReferenceArray<>(capacity);
    }

    public final int a() {
        return array.length();
    }

    public final Object b(int index) {
        AtomicReferenceArray<Object> array = this.array;
        return index < array.length() ? array.get(index) : null;
    }

    public final void c(int index, qa.b_2 value) {
        AtomicReferenceArray<Object> array = this.array;
        int len = array.length();
        if (index < len) {
            array.set(index, value);
            return;
        }
        // Grows to double the length or just enough for index, whichever is larger, e.g. length 4
        // and index 9 give 10; a zero length grows to index + 1.
        int newLen = Math.max(
            index + 1,
            len * 2);
        AtomicReferenceArray<Object> newArray =
                new AtomicReferenceArray<>(newLen);
        for (int i = 0; i < len; i++) {
            newArray.set(i, array.get(i));
        }
        newArray.set(index, value);
        this.array = newArray;
    }
}
