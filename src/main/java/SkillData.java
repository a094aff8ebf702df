//
// 技能資料，技能表的一列
//
public final class SkillData
{
    public byte kind;

    public byte sub;

    public int value;

    /**
     * MP the skill uses, column 5 of skills.csv.
     */
    public int mpCost;

    public int tier;

    public String icon;

    public byte mode;
}
