package app.collections;

import base.MapCollections;

import com.squareup.picasso.f0_2;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * A set that keeps its items in a pair of simple arrays: the hash codes
 * in sorted order and the values at the matching positions.
 */
public final class ArraySet implements Collection, Set {
    /**
     * Shared zero-length arrays for empty sets. add grows before it writes, so these are never
     * written into.
     */
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Pools of freed arrays of length 8 and 4, at most 10 each. A pooled Object array links to the
     * next one through slot 0 and carries its matching hashes array in slot 1. The pools are
     * static, so they are guarded by the class lock.
     */
    public static Object[] pool8;
    public static int pool8Size;
    public static Object[] pool4;
    public static int pool4Size;

    public CollectionsAdapter collectionsView;
    public int[] hashes;
    public Object[] array;
    public int size;

    /**
     * Create a new empty ArraySet.
     */
    public ArraySet(int capacity) {
        // Capacity 0 allocates nothing and shares the empty arrays.
        if (capacity == 0) {
            hashes = EMPTY_HASHES;
            array = EMPTY_OBJECTS;
        } else {
            allocate(capacity);
        }
        size = 0;
    }

    /**
     * Only arrays of length 4 or 8 are pooled; other lengths, and arrays beyond the limit of 10,
     * are left to the garbage collector. Slots 0 and 1 are overwritten by the links, so only slots
     * 2 to size-1 need clearing. Slots at size and beyond are expected to be null already.
     */
    public static void recycleArrays(int[] hashes, Object[] array, int size) {
        if (hashes.length == (8)) {
            synchronized (ArraySet.class) {
                if (pool8Size < 10) {
                    array[0] = pool8;
                    array[1] = hashes;
                    for (int i = size - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    pool8 = array;
                    pool8Size++;
                }
            }
        } else if (hashes.length == (4)) {
            synchronized (ArraySet.class) {
                if (pool4Size < 10) {
                    array[0] = pool4;
                    array[1] = hashes;
                    for (int i = size - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    pool4 = array;
                    pool4Size++;
                }
            }
        }
    }

    /**
     * Replaces the hashes and array fields, so callers must keep the old arrays before calling.
     * Only sizes 4 and 8 can come from a pool; any other size is allocated fresh.
     */
    public final void allocate(int size) {
        if (size == (8)) {
            synchronized (ArraySet.class) {
                if (pool8 != null) {
                    array = pool8;
                    pool8 = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    // Clears the pool links so the new set holds no stale references in slots 0
                    // and 1.
                    array[0] = array[1] = null;
                    pool8Size--;
                    return;
                }
            }
        } else if (size == (4)) {
            synchronized (ArraySet.class) {
                if (pool4 != null) {
                    array = pool4;
                    pool4 = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    pool4Size--;
                    return;
                }
            }
        }
        hashes = new int[size];
        array = new Object[size];
    }

    /**
     * Make the set empty.  The arrays are handed back to the pools.
     */
    @Override public final void clear() {
        // An empty set hands nothing back, even when the constructor gave it a nonzero capacity.
        if (size != 0) {
            recycleArrays(hashes, array, size);
            hashes = EMPTY_HASHES;
            array = EMPTY_OBJECTS;
            size = 0;
        }
    }

    /**
     * Add the new value to the set.
     * @param value The value to add.
     */
    @Override public final boolean add(Object value) {
        final int hash;
        int index;
        // null is stored with hash 0 and found by a separate search, since equals cannot be called
        // on it.
        if (value == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = value.hashCode();
            index = indexOfHashed(hash, value);
        }
        if (index >= 0) {
            return false;
        }

        // A negative lookup result is the bitwise complement of the insertion position, e.g. -4
        // means insert at 3.
        index = ~index;
        if (size >= hashes.length) {
            // Below 4 the set grows to 4, from 4 to 7 it grows to 8, and after that by half. Size
            // 8 grows to 12, size 12 to 18.
            final int n = size >= (8)
                    ? (size + (size >> 1))
                    : (size >= (4) ? (8) : (4));

            if (size >= hashes.length) {
                final int[] ohashes = hashes;
                final Object[] oarray = array;
                allocate(n);
                if (hashes.length > 0) {
                    System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
                    System.arraycopy(oarray, 0, array, 0, oarray.length);
                }
                // Recycled only after the copy, because recycling overwrites slots 0 and 1 and
                // clears the rest.
                recycleArrays(ohashes, oarray, size);
            }
        }

        // Shift the tail right by one so hashes stay sorted after the insertion.
        if (index < size) {
            System.arraycopy(hashes, index, hashes, index + 1, size - index);
            System.arraycopy(array, index, array, index + 1, size - index);
        }

        hashes[index] = hash;
        array[index] = value;
        size++;

        return true;
    }

    /**
     * Add the new values to the set.
     * @param collection contains values to add to the set.
     */
    @Override public final boolean addAll(final Collection collection) {
        boolean hasChanged = false;
        // Room is reserved for every incoming value; duplicates leave part of it unused.
        int targetCapacity = size + collection.size();

        if (hashes.length < targetCapacity) {
            // Make room for all new values at once.
            final int[] ohashes = hashes;
            final Object[] oarray = array;
            // A pool is used only when the target is exactly 4 or 8.
            allocate(targetCapacity);
            if (size > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, size);
                System.arraycopy(oarray, 0, array, 0, size);
            }
            recycleArrays(ohashes, oarray, size);
        }

        for (Object value : collection) {
            // add does the ordering and the duplicate check; the growth above only avoids
            // reallocating once per value.
            hasChanged |= add(value);
        }
        return hasChanged;
    }

    /**
     * Determine whether the array set contains a specific value.
     * @param value The value to seek.
     * @return Returns true if value is in the set, else false.
     */
    @Override public final boolean contains(Object value) {
        return indexOf(value) >= 0;
    }

    /**
     * Check whether the set contains all the values in the collection.
     * @param collection a collection of values to seek in the set.
     * @return true if every value in collection is in the set.
     */
    @Override public final boolean containsAll(Collection collection) {
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Retrieve the number of elements in the set.
     * @return Returns the number of elements in the set.
     */
    @Override public final int size() {
        return size;
    }

    /**
     * Requires a non-null key. Equal hashes sit next to each other in sorted order, so collisions
     * are found by scanning that run in both directions.
     */
    public final int indexOfHashed(int hash, Object key) {
        final int N = size;
        if (N == 0) {
            return -1;
        }
        int index = f0_2.g(N, hash, hashes);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }
        // If the key at the returned index matches, that's what we want.
        if (key.equals(array[index])) {
            return index;
        }
        // Search for a matching key after the index.
        int end;
        // With hashes [3, 5, 5, 9] and an unmatched key of hash 5, the scan ends at 3 and the
        // result is ~3, so add inserts right after the run.
        for (end = index + 1; end < N && hashes[end] == hash; end++) {
            if (key.equals(array[end])) return end;
        }
        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (key.equals(array[i])) return i;
        }
        // Key not found -- return negative value indicating where a
        // new entry for this key should go: the end of the hash chain.
        return ~end;
    }

    /**
     * The same search as indexOfHashed, for null, whose hash is 0. Non-null values with hash code
     * 0 share that run.
     */
    public final int indexOfNull() {
        final int N = size;
        if (N == 0) {
            return -1;
        }
        int index = f0_2.g(N, 0, hashes);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }
        // If the key at the returned index matches, that's what we want.
        if (null == array[index]) {
            return index;
        }
        // Search for a matching key after the index.
        int end;
        for (end = index + 1; end < N && hashes[end] == 0; end++) {
            if (null == array[end]) return end;
        }
        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (null == array[i]) return i;
        }
        // Key not found -- return negative value indicating where a
        // new entry for this key should go: the end of the hash chain.
        return ~end;
    }

    /**
     * Returns the position of the value in the arrays, or a negative value if it is absent.
     *
     * @param value The value to retrieve
     */
    public final int indexOf(Object value) {
        return value == null
                ? indexOfNull()
                : indexOfHashed(value.hashCode(), value);
    }

    /**
     * Returns true if the set holds no values.
     */
    @Override public final boolean isEmpty() {
        return size <= 0;
    }

    /**
     * Return an {@link java.util.Iterator} over all values in the set.
     */
    @Override public final Iterator iterator() {
        // Iteration goes through a cached key-set view on an adapter in set mode, which is created
        // on first use.
        if (collectionsView == null) {
            collectionsView = new CollectionsAdapter(this, 1);
        }
        MapCollections view = collectionsView;
        if (view.keySetView == null) {
            view.keySetView = new CollectionSet(view, 1);
        }
        return ((CollectionSet) view.keySetView).iterator();
    }

    /**
     * Remove a specified value from the set.
     *
     * @param value The value to remove.
     * @return Returns true if the value was present in the set, else false.
     */
    @Override public final boolean remove(Object value) {
        final int index = indexOf(value);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    /**
     * Remove all values in the array set that exist in the given collection.
     *
     * @param collection The collection to compare against.
     * @return Returns true if this set was modified, else false.
     */
    @Override public final boolean removeAll(Collection collection) {
        boolean result = false;
        for (Object o : collection) {
            result |= remove(o);
        }
        return result;
    }

    /**
     * Remove the value at the given index.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     */
    public final void removeAt(int index) {
        // For an empty set this read throws before anything changes.
        final Object oldVal = array[index];
        // Removing the last element gives the arrays back to the pools and switches to the shared
        // empty arrays.
        if (size <= 1) {
            recycleArrays(hashes, array, size);
            hashes = EMPTY_HASHES;
            array = EMPTY_OBJECTS;
            size = 0;
        } else {
            final int osize = size;
            // Shrinks when capacity is above 8 and less than a third of it is used; capacity 30
            // with size 9 shrinks to 13. The old arrays are longer than 8, so they are not pooled.
            if (hashes.length > (8) && size < hashes.length / 3) {
                // Shrink the arrays, but not below 8.
                final int n = osize > (8) ? (osize + (osize >> 1)) : (8);
                final int[] ohashes = hashes;
                final Object[] oarray = array;
                allocate(n);
                size--;
                if (index > 0) {
                    System.arraycopy(ohashes, 0, hashes, 0, index);
                    System.arraycopy(oarray, 0, array, 0, index);
                }
                if (index < size) {
                    System.arraycopy(ohashes, index + 1, hashes, index, size - index);
                    System.arraycopy(oarray, index + 1, array, index, size - index);
                }
            } else {
                size--;
                if (index < size) {
                    System.arraycopy(hashes, index + 1, hashes, index, size - index);
                    System.arraycopy(array, index + 1, array, index, size - index);
                }
                // Drops the reference still held by the vacated last slot.
                array[size] = null;
            }
        }
    }

    /**
     * Remove all values from the array set that do not exist in the given collection.
     *
     * @return Returns true if this set was modified, else false.
     */
    @Override public final boolean retainAll(Collection collection) {
        boolean result = false;
        // Walks backward so that removing at i never shifts an element that has not been checked
        // yet.
        for (int i = size - 1; i >= 0; i--) {
            if (!collection.contains(array[i])) {
                removeAt(i);
                result = true;
            }
        }
        return result;
    }

    /**
     * Sum of element hash codes, with null counting as 0, as the Set contract requires for equal
     * sets.
     */
    @Override public final int hashCode() {
        final int[] hashes = this.hashes;
        int result = 0;
        for (int i = 0, s = size; i < s; i++) {
            result += hashes[i];
        }
        return result;
    }

    /**
     * Copies the values into a new array.
     */
    @Override
    public final Object[] toArray() {
        Object[] result = new Object[size];
        System.arraycopy(array, 0, result, 0, size);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation returns an array with the same runtime type as the parameter.
     */
    @Override public final Object[] toArray(Object[] array) {
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        System.arraycopy(this.array, 0, array, 0, size);
        // When the caller's array is larger, a null right after the last element marks the end.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    @Override public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> set = (Set<?>) object;
            if (size != set.size()) {
                return false;
            }

            // Exceptions from the other set's contains, such as for null or foreign types, count
            // as not equal.
            try {
                for (int i = 0; i < size; i++) {
                    Object mine = array[i];
                    if (!set.contains(mine)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * This implementation composes a string by iterating over its values. If
     * this set contains itself as a value, the string "(this Set)"
     * will appear in its place.
     */
    @Override public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 14);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object value = array[i];
            // A set that holds itself prints a placeholder instead of recursing forever.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Set)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
