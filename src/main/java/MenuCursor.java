//
// 分頁清單游標，每頁四列
//
public final class MenuCursor
{
    /**
     * The ids of the held items, 1-based; a 0 ends the list.
     */
    public byte[] slots;

    /**
     * Position in the whole list; the page is index / 4 and the row on it is index % 4.
     */
    public int index;

    private int size;

    public MenuCursor()
    {
        this.slots = new byte[20];
    }

    /**
     * Lists the ids of items with a positive count; e.g. counts 0, 2, 1 give slots 2, 3, then the
     * ending 0. At most 19 ids fit before the 0.
     */
    public final void setItems(byte[] held, int counts)
    {
        this.size = 0;
        for (int i = 0; i < counts; i++)
        {
            if (held[i] > 0)
                this.slots[this.size++] = (byte)(i + 1);
        }
        this.slots[this.size] = 0;
    }

    /**
     * Sets only the size, so prev and next range over count entries while slots is left unchanged.
     */
    public final void setup(Creature[] creatures, int count)
    {
        this.size = count;
    }

    public final void reset()
    {
        this.index = 0;
    }

    public final void prev()
    {
        if (this.index > 0)
            this.index--;
    }

    public final void next()
    {
        if (this.index < this.size - 1)
            this.index++;
    }

    public final int row()
    {
        return this.index % 4;
    }

    public final int current()
    {
        return this.slots[this.index];
    }

    public final boolean isEmpty()
    {
        return this.size == 0;
    }

    public final boolean hasPrev()
    {
        return this.index >= 4;
    }

    public final boolean hasNext()
    {
        // True when a later page exists: index 5 with size 9 gives 4 + 4 = 8 < 9.
        return this.index / 4 * 4 + 4 < this.size;
    }
}
