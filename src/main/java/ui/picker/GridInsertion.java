package ui.picker;

/**
 * An insertion model which makes space for inserted rows.
 */
public final class GridInsertion implements Insertion
{
    public final int columnCount;
    public final int headerOffset;
    public final boolean inverted;

    /**
     * @param headerOffset Position of the first inserted element, taken modulo
     *                     {@code spanCount - 1}; a remainder of zero stands for
     *                     {@code spanCount - 1}.
     * @param spanCount    The number of columns in the grid.
     * @param inverted     Whether an insertion that would follow the last item
     *                     is kept.
     */
    public GridInsertion(int headerOffset, int spanCount, boolean inverted)
    {
        this.columnCount = spanCount;
        // spanCount must be at least 2, or this throws ArithmeticException. With spanCount 4,
        // offset 7 becomes 1 and offset 6 becomes 0, which turns into 3.
        headerOffset %= (spanCount - 1);
        if (headerOffset == 0)
            headerOffset = spanCount - 1;
        this.headerOffset = headerOffset;
        this.inverted = inverted;
    }

    @Override
    public int toAdapterPosition(int innerPosition)
    {
        // With columnCount 4 and headerOffset 3, inserted elements sit at 3, 7, 11 and so on.
        return innerPosition * columnCount + headerOffset;
    }

    @Override
    public int countInsertedBefore(int adapterPosition)
    {
        // Meant for positions holding inner items. With columnCount 4 and offset 3, position 8 has
        // 3 and 7 before it, giving 2.
        if (adapterPosition > headerOffset)
        {
            return 1 + (adapterPosition - headerOffset) / columnCount;
        }
        return 0;
    }

    @Override
    public int countInsertedUpTo(int innerPosition)
    {
        if (innerPosition <= 0)
            return 0;

        int ret = 0;
        if (innerPosition >= headerOffset)
        {
            // After the first headerOffset items, another insertion follows every columnCount - 1
            // items. With columns 4, offset 3 and 6 items, this gives 2.
            ret += 1 + (innerPosition - headerOffset) / (columnCount - 1);
        }

        // Deal with the invert case.
        if (!inverted && ret > 0)
        {
            // In that example, insertion 1 lands at 7, which equals 6 + 1, so it trails the last
            // item and ret becomes 1.
            if (toAdapterPosition(ret - 1) == innerPosition + ret - 1)
            {
                // The last insertion would come after the last item; drop it.
                --ret;
            }
        }
        return ret;
    }

    @Override
    public boolean isInserted(int adapterPosition)
    {
        // True at headerOffset and every columnCount positions after it.
        return adapterPosition >= headerOffset
                && (adapterPosition - headerOffset) % columnCount == 0;
    }
}
