/*
 * Sequence that pairs a source ItemSequence with a MappingFunction. It stores them under the wider
 * Sequence and Transformer types. Each iterator() call returns a fresh d2 built from this object.
 */
package util.sequence;

import androidx.datastore.preferences.protobuf.d2;

import function.Transformer;

import java.util.Iterator;

import sources.ItemSequence;

import transforms.MappingFunction;

public final class TransformedSequence implements Sequence
{
    public final Sequence source;
    public final Transformer transform;

    public TransformedSequence(ItemSequence sequence, MappingFunction transformer)
    {
        super();
        this.source = sequence;
        this.transform = transformer;
    }

    @Override
    public final Iterator iterator()
    {
        return new d2(this);
    }
}
