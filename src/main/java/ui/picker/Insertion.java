package ui.picker;

/**
 * An insertion model defines where extra elements are placed among the items
 * of an inner adapter.
 *
 * @see InsertionAdapter
 */
public interface Insertion
{
    /**
     * Returns the adapter position of the {@code innerPosition}-th inserted
     * element.
     */
    int toAdapterPosition(int innerPosition);

    /**
     * Returns how many inserted elements come before the given adapter
     * position.
     */
    int countInsertedBefore(int adapterPosition);

    /**
     * Returns how many elements are inserted among {@code innerPosition} items
     * of the inner adapter.
     */
    int countInsertedUpTo(int innerPosition);

    /**
     * Whether the given adapter position holds an inserted element.
     */
    boolean isInserted(int adapterPosition);
}
