/*
 * Sequence over one existing Iterator. iterator() returns that same object each time, so the
 * elements can be walked only once.
 */
package util.sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence
{
    public final Iterator iterator;

    public IteratorSequence(Iterator iterator)
    {
        super();
        this.iterator = iterator;
    }

    @Override
    public final Iterator iterator()
    {
        return iterator;
    }
}
