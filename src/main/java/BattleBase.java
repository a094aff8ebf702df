/*
 * Holds the player's own fighting stats and a party of up to four monsters, with the party slot
 * sent into battle and the battle's display state. addCreature and removeCreature keep the party
 * packed from slot 0, and removeCreature moves selected along with its creature. saveRecords and
 * loadRecords go through the shared GameData.store buffer in one fixed order, so the buffer's data
 * and pos must be set before either is called.
 */
import javax.microedition.rms.RecordStore;

//
// 罗达的戰鬥資料：自身能力、最多四隻的怪兽隊伍與戰鬥狀態
//
public class BattleBase extends Creature
{
    /**
     * From this level on, expToNext returns -1 and there is no further experience target.
     */
    public static final int TOP_LEVEL = 50;

    /**
     * Only slots below count belong to the party; slots at or above it may be null or hold
     * creatures left over from before a load.
     */
    public Creature[] creatures;

    /**
     * Number of party slots in use, from 0 to 4; addCreature writes at this index.
     */
    public int count;

    /**
     * The party slot of the monster sent in, or -1.
     */
    public int selected;

    /**
     * The opposing creature of the battle; GameCanvas.startEncounter sets it to a new wild
     * creature.
     */
    public Creature currentCreature;

    /**
     * Maximum MP; currentMp is the amount left, and drawStats shows them as current/maximum.
     */
    public int mp;

    public int currentMp;

    public int magicPower;

    public String message;

    public int animState;

    public int encounterMode;

    public byte attribute;

    public boolean battleStarted;

    public boolean showPanel;

    public int offsetX;

    public int cursorX;

    public int cursorY;

    /**
     * Only allocates the four party slots; the stats stay at their defaults until resetState or
     * loadRecords sets them.
     */
    public BattleBase(GameCanvas game)
    {
        this.creatures = new Creature[4];
    }

    /**
     * Starting values of a new game: level 1, full HP and MP, an empty party and no monster sent
     * in.
     */
    public void resetState()
    {
        this.level      = 1;
        this.maxHp      = 100;
        this.hp         = 100;
        this.mp         = 30;
        this.currentMp  = 30;
        this.attack     = 10;
        this.dodge      = 5;
        this.defense    = 5;
        this.magicPower = 10;
        this.exp        = 0;
        this.count      = 0;
        this.selected   = -1;
        this.currentCreature = null;
        this.message       = "";
        this.animState     = 0;
        this.battleStarted = false;
        this.showPanel     = true;
        this.offsetX       = 0;
    }

    public final Creature creature(int i)
    {
        return this.creatures[i];
    }

    /**
     * Precondition: hasMonster(); with selected at -1 this indexes -1 and throws.
     */
    public final Creature currentActor()
    {
        return this.creatures[this.selected];
    }

    public final boolean hasMonster()
    {
        return this.selected != -1;
    }

    public final boolean isFull()
    {
        return this.count == this.creatures.length;
    }

    /**
     * Appends at slot count and builds the creature from table row id - 1; a fifth call indexes
     * past the four slots and throws ArrayIndexOutOfBoundsException.
     */
    public final void addCreature(byte id, byte level)
    {
        this.creatures[this.count++] = new Creature(id, level);
    }

    /**
     * Shifts each later slot down one to close the gap, then clears the old last slot. Example:
     * party A, B, C with selected 2 (C); removing slot 0 leaves B, C with count 2 and selected 1,
     * still C.
     */
    public final void removeCreature(int slot)
    {
        for (int i = slot; i < this.count - 1; i++)
        {
            this.creatures[i] = this.creatures[i + 1];
        }
        this.creatures[--this.count] = null;
        // The selection follows its creature, and is cleared with it.
        if (this.selected == slot)
            this.selected = -1;
        else if (this.selected > slot)
            this.selected--;
    }

    /**
     * The player's side can act when a monster of the party is out and active.
     */
    public final boolean isPlayerTurn()
    {
        return this.hasMonster() && this.currentActor().isActive();
    }

    /**
     * Skill ids are 1-based, so id 1 is skills[0]; an id that has no row in skills.csv gives null.
     */
    public final void performAction(short skillId)
    {
        this.pendingAction = GameData.tables.skills[skillId - 1];
    }

    public final int expToNext()
    {
        if (this.level >= TOP_LEVEL)
            return -1;
        // Example: level 3 needs 20 * 3 * 3 = 180.
        return 20 * this.level * this.level;
    }

    /**
     * Writes into GameData.store in the order loadRecords reads: the player's stats, MP, magic
     * power, attribute, encounter mode, then the party and the selected slot.
     */
    public void saveRecords(RecordStore recordstore)
    {
        writeStats(this);
        GameData.store.writeInt(this.mp);
        GameData.store.writeInt(this.currentMp);
        GameData.store.writeInt(this.magicPower);
        GameData.store.writeByte(this.attribute);
        GameData.store.writeInt(this.encounterMode);
        GameData.store.writeByte(this.count);
        for (int i = 0; i < this.count; i++)
        {
            GameData.store.writeByte(this.creatures[i].id);
            writeStats(this.creatures[i]);
        }
        GameData.store.writeByte(this.selected);
    }

    public void loadRecords(RecordStore recordstore)
    {
        // Reads in exactly the order saveRecords writes; any change to one must be made to the
        // other, or every later field is read from the wrong bytes.
        readStats(this);
        this.mp            = GameData.store.readInt();
        this.currentMp     = GameData.store.readInt();
        this.magicPower    = GameData.store.readInt();
        this.attribute     = GameData.store.readByte();
        this.encounterMode = GameData.store.readInt();
        int n = GameData.store.readByte();
        this.count = 0;
        for (int i = 0; i < n; i++)
        {
            // Each creature is built at level 1 from the table, then readStats overwrites its
            // level, HP and stats with the saved ones; name, sprite and skills still come from the
            // table.
            this.addCreature(GameData.store.readByte(), (byte)1);
            readStats(this.creatures[i]);
        }
        // Written as a byte, so -1 (no monster out) comes back as -1.
        this.selected = GameData.store.readByte();
    }

    /**
     * Level, attack, dodge and defense take one byte each; HP, max HP and exp take four.
     */
    private static void writeStats(Creature creature)
    {
        GameData.store.writeByte(creature.level);
        GameData.store.writeInt(creature.hp);
        GameData.store.writeInt(creature.maxHp);
        GameData.store.writeByte(creature.attack);
        GameData.store.writeByte(creature.dodge);
        GameData.store.writeByte(creature.defense);
        GameData.store.writeInt(creature.exp);
    }

    private static void readStats(Creature creature)
    {
        creature.level   = GameData.store.readByte();
        // HP was saved as an int and is narrowed back to a short.
        creature.hp      = (short)GameData.store.readInt();
        creature.maxHp   = (short)GameData.store.readInt();
        creature.attack  = GameData.store.readByte();
        creature.dodge   = GameData.store.readByte();
        creature.defense = GameData.store.readByte();
        creature.exp     = GameData.store.readInt();
    }

    /**
     * The message of the battle, such as the name of the monster sent in.
     */
    public final void drawDefault(int x, int y)
    {
        GameCanvas.graphics.setColor(0);
        GameCanvas.drawText(this.message, x, y);
    }

    public final void drawStats(int x, int y)
    {
        GameCanvas.graphics.setColor(0);
        GameCanvas.drawText("HP" + this.hp + "/" + this.maxHp, x, y);
        GameCanvas.drawText("MP" + this.currentMp + "/" + this.mp, x, y + 14);
    }

    public final void drawNumber(int n, int x, int y)
    {
        GameCanvas.graphics.setColor(0);
        GameCanvas.drawText(String.valueOf(n), x, y);
    }
}
