//
// 道具資料，道具表的一列
//
public final class ItemData
{
    public String name;

    public String[] lines;

    /**
     * Column 3 of items.csv, a skill id.
     */
    public short skillId;

    /**
     * Columns 4 and 5 of items.csv.
     */
    public int battleUses;

    public int fieldUses;
}
