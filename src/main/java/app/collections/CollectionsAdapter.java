/*
 * Lets one set of MapCollections views work over either an ArrayMap (mode 0) or an ArraySet (any
 * other mode). Each method switches on mode and casts target, so the mode must match target's real
 * type or a ClassCastException follows. In map mode, keys and values are interleaved in array: the
 * key of entry i sits at 2i and its value at 2i+1. In set mode, array holds the elements directly
 * and each element plays both key and value.
 */
package app.collections;

import base.MapCollections;

public final class CollectionsAdapter extends MapCollections {

    public final int mode;
    public final Object target;

    public CollectionsAdapter(Object target, int mode) {
        super(1);
        this.mode = mode;
        this.target = target;
    }

    @Override public final int indexOfKey(Object key) {
        switch (mode) {
            case 0:
                return ((ArrayMap)target).indexOfKey(key);
            default:
                // A set element is its own key, so key and value lookups both use indexOf.
                return ((ArraySet)target).indexOf(key);
        }
    }

    @Override public final int indexOfValue(Object value) {
        switch (mode) {
            case 0:
                return ((ArrayMap)target).indexOfValue(value);
            default:
                return ((ArraySet)target).indexOf(value);
        }
    }

    @Override public final Object getEntry(int index, int offset) {
        switch (mode) {
            case 0:
                // An offset of 0 reads the key and 1 reads the value: entry 3 with offset 1 reads
                // array[7].
                return ((ArrayMap)target).array[(index << 1) + offset];
            default:
                return ((ArraySet)target).array[index];
        }
    }

    @Override public final void putEntry(Object key, Object value) {
        switch (mode) {
            case 0:
                ((ArrayMap)target).put(key, value);
                break;
            default:
                ((ArraySet)target).add(key);
                break;
        }
    }

    @Override public final void removeEntryAt(int index) {
        switch (mode) {
            case 0:
                ((ArrayMap)target).removeAt(index);
                break;
            default:
                ((ArraySet)target).removeAt(index);
                break;
        }
    }

    @Override public final Object setValueAt(int index, Object value) {
        switch (mode) {
            case 0:
                final SimpleArrayMap map = (ArrayMap)target;
                // Entry 2 maps to slot 5, the value of the third pair; keys and hashes are left as
                // they are, and the replaced value is returned.
                index = (index << 1) + 1;
                Object old = map.array[index];
                map.array[index] = value;
                return old;
            default:
                // A set has no values separate from its elements, so writing one is refused, as
                // getMap refuses in this mode.
                throw new UnsupportedOperationException("not a map");
        }
    }

    @Override public final int sizeOf() {
        switch (mode) {
            case 0:
                return ((ArrayMap)target).size;
            default:
                return ((ArraySet)target).size;
        }
    }

    @Override public final ArrayMap getMap() {
        switch (mode) {
            case 0:
                return (ArrayMap)target;
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }

    @Override public final void clearEntries() {
        switch (mode) {
            case 0:
                ((ArrayMap)target).clear();
                break;
            default:
                ((ArraySet)target).clear();
                break;
        }
    }
}
