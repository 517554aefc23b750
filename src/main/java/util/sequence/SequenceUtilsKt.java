/*
 * Adds helpers for turning a Sequence into a List on top of the iterable helpers.
 */
package util.sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.EmptyItemList;

public abstract class SequenceUtilsKt extends IterableUtilsKt
{
    /**
     * Drains the sequence's iterator into an ArrayList and picks the result by size.
     */
    public static final List toList(Sequence sequence)
    {
        ArrayList destination = new ArrayList();

        Iterator element = sequence.iterator();
        if (element.hasNext())
            do
            {
                Object item = element.next();
                destination.add(item);
            }
            while (element.hasNext());

        // Zero elements returns EmptyItemList.INSTANCE, one element returns the inherited Z of it,
        // and two or more return the ArrayList itself.
        switch (destination.size())
        {
        case 0:
            return EmptyItemList.INSTANCE;
        case 1:
            return Z(destination.get(0));
        default:
            return destination;
        }
    }
}
