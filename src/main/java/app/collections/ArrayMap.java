/*
 * Exposes SimpleArrayMap as a java.util.Map by attaching one CollectionsAdapter in map mode (0)
 * and caching the entry set, key set and values views on it, so each later call returns the same
 * view object. putAll sizes the storage once and then copies in each entry.
 */
package app.collections;

import base.MapCollections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Basic implementation of a map. It contains arrays
 * of all of the items in the map.  Keys and values are
 * stored in an interleaved fashion.
 */
public final class ArrayMap extends SimpleArrayMap implements Map {

    /**
     * Stays null until the first view is requested; entrySet, keySet and values all create it with
     * mode 0, so the adapter reads this object as an ArrayMap.
     */
    public CollectionsAdapter collectionsView;

    public ArrayMap(ArrayMap map) {
        super(map);
    }

    @Override public final Set entrySet() {
        if (collectionsView == null) {
            collectionsView = new CollectionsAdapter(this, 0);
        }
        MapCollections view = collectionsView;
        if (view.entrySetView == null) {
            // The entry set and key set differ only in the int given to CollectionSet: 0 here, 1
            // in keySet.
            view.entrySetView = new CollectionSet(view, 0);
        }
        return (CollectionSet) view.entrySetView;
    }

    @Override public final Set keySet() {
        if (collectionsView == null) {
            collectionsView = new CollectionsAdapter(this, 0);
        }
        MapCollections view = collectionsView;
        if (view.keySetView == null) {
            view.keySetView = new CollectionSet(view, 1);
        }
        return (CollectionSet) view.keySetView;
    }

    @Override public final void putAll(Map map) {
        // Sizes for the case where no incoming key is already present: 5 entries plus 3 incoming
        // asks for 8, even if duplicate keys leave fewer.
        ensureCapacity(this.size + map.size());
        for (Map.Entry entry : ((Set<Map.Entry>)map.entrySet())) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override public final Collection values() {
        if (collectionsView == null) {
            collectionsView = new CollectionsAdapter(this, 0);
        }
        MapCollections view = collectionsView;
        if (view.valuesView == null) {
            view.valuesView = new ValuesCollection(view);
        }
        return (ValuesCollection) view.valuesView;
    }
}
