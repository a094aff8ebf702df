//
// 道具給予的屬性
//
public final class AttributeEntry
{
    public int itemId;

    /**
     * Row index plus one, so attributes are numbered from 1.
     */
    public byte attribute;
}
