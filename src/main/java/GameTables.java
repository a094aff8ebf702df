//
// 遊戲資料表，由 CsvTable 讀取 /res 下的 UTF-16LE CSV 檔
//
public final class GameTables
{
    /**
     * attributes.csv: a row per attribute, 1-based: name, the id of the item that gives it.
     */
    public String[] attributeNames;

    public AttributeEntry[] entries;

    public int entryCount;

    /**
     * items.csv: a row per item, by id: name, two description lines, skill id, battle uses,
     * field uses. counts is the number of items.
     */
    public ItemData[] items;

    public int counts;

    /**
     * skills.csv: id, name, kind, sub, value, MP cost, tier, mode; rows in order of id, and ids
     * without a row stay null.
     */
    public SkillData[] skills;

    /**
     * creatures.csv: a row per creature, by id: name, hp, attack, dodge, defense, sprite image id,
     * then up to four skill ids.
     */
    public CsvTable creatures;

    public GameTables()
    {
        // Each file ends in a line break, after which CsvTable keeps an empty last row, so each table
        // has rowCount - 1 rows.
        CsvTable table = load("attributes");
        this.entryCount     = table.rowCount - 1;
        this.attributeNames = new String[this.entryCount];
        this.entries        = new AttributeEntry[this.entryCount];
        for (int i = 0; i < this.entryCount; i++)
        {
            this.attributeNames[i]     = table.getField(i, 0);
            this.entries[i]            = new AttributeEntry();
            this.entries[i].itemId    = number(table, i, 1);
            this.entries[i].attribute = (byte)(i + 1);
        }

        table = load("items");
        this.counts = table.rowCount - 1;
        this.items  = new ItemData[this.counts];
        for (int i = 0; i < this.counts; i++)
        {
            ItemData item   = new ItemData();
            item.name       = table.getField(i, 0);
            item.lines      = new String[] { table.getField(i, 1), table.getField(i, 2) };
            item.skillId    = (short)number(table, i, 3);
            item.battleUses = number(table, i, 4);
            item.fieldUses  = number(table, i, 5);
            this.items[i]   = item;
        }

        table = load("skills");
        int rows = table.rowCount - 1;
        this.skills = new SkillData[number(table, rows - 1, 0)];
        for (int i = 0; i < rows; i++)
        {
            SkillData skill = new SkillData();
            skill.icon      = table.getField(i, 1);
            skill.kind      = (byte)number(table, i, 2);
            skill.sub       = (byte)number(table, i, 3);
            skill.value     = number(table, i, 4);
            skill.mpCost    = number(table, i, 5);
            skill.tier      = number(table, i, 6);
            skill.mode      = (byte)number(table, i, 7);
            this.skills[number(table, i, 0) - 1] = skill;
        }

        this.creatures = load("creatures");
    }

    private static CsvTable load(String name)
    {
        CsvTable table = new CsvTable();
        table.loadCsv(name);
        return table;
    }

    private static int number(CsvTable table, int row, int column)
    {
        return Integer.parseInt(table.getField(row, column));
    }
}
