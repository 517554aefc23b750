/*
 * Returns a Collection's size, or 10 for any other Iterable, after passing the iterable and the
 * label "<this>" to the inherited p.
 */
package util.sequence;

import com.squareup.picasso.f0_2;

import java.util.Collection;

public abstract class IterableUtilsKt extends f0_2
{
    public static final int collectionSizeOrDefault(Iterable iterable)
    {
        p(iterable, "<this>");
        return (iterable instanceof Collection) ? ((Collection) iterable).size() : 10;
    }
}
