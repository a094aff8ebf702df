//
// 怪兽，由怪兽表依編號與等級產生
//
public class Creature
{
    public byte id;

    public String name;

    public byte level;

    public short hp;

    public short maxHp;

    public byte attack;

    public byte dodge;

    public byte defense;

    public int exp;

    public short[] skills;

    public int skillCount;

    public SkillData pendingAction;

    public boolean selecting;

    public boolean hidden;

    public int actionType;

    public int actionId;

    private int sprite;

    private int animFrame;

    public Creature()
    {
    }

    public Creature(byte id, byte level)
    {
        CsvTable table = GameData.tables.creatures;
        int row = id - 1;
        this.id      = id;
        this.level   = level;
        this.name    = table.getField(row, 0);
        this.maxHp   = (short)grow(table, row, 1, level);
        this.attack  = (byte)grow(table, row, 2, level);
        this.dodge   = (byte)grow(table, row, 3, level);
        this.defense = (byte)grow(table, row, 4, level);
        this.sprite  = Integer.parseInt(table.getField(row, 5));
        // The skill ids fill the columns after the sprite; a missing column ends them.
        this.skills = new short[4];
        for (this.skillCount = 0; this.skillCount < 4 && table.getField(row, 6 + this.skillCount) != null; this.skillCount++)
        {
            this.skills[this.skillCount] = Short.parseShort(table.getField(row, 6 + this.skillCount));
        }
        this.reset();
    }

    /**
     * The table holds the level 1 value; each level above adds a tenth of it.
     */
    private static int grow(CsvTable table, int row, int column, int level)
    {
        int base = Integer.parseInt(table.getField(row, column));
        return base + base * (level - 1) / 10;
    }

    public final boolean isReady()
    {
        return this.hp > 0;
    }

    public final boolean isActive()
    {
        return this.hp > 0 && !this.hidden;
    }

    public final void reset()
    {
        this.hp     = this.maxHp;
        this.hidden = false;
    }

    /**
     * The sprite is two 32x32 frames side by side in image slot 23.
     */
    public final void loadSprites()
    {
        GameCanvas.setSprite(23, this.sprite);
    }

    public final void unloadSprites()
    {
        GameCanvas.removeSprite(23);
    }

    public final void animate()
    {
        // Each frame shows for four repaints.
        this.animFrame = this.animFrame + 1 & 7;
        GameCanvas.drawRegion(23, 128, 56, 32, 32, (this.animFrame >> 2) * 32, 0);
    }
}
