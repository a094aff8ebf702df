/*
 * Runs the game as a set of screens switched inside paint: each paint clears the screen, reads the
 * keys pressed since the last paint, updates and draws the current screen, then clears every key
 * flag. keyPressed records presses between paints through mapKey. LEVELS leads to MAP; MAP opens
 * MENU, STATUS or a BATTLE; BATTLE and SIDE alternate as actions are chosen and sides settled;
 * NEXT returns to BATTLE. Images live in the static icons slots that the other classes draw from,
 * and save and load pass the profile through GameData.store into record 1 of the SAVE store.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The main canvas: the image slots, the keys pressed since the last frame, and the screen the
 * player is on, painted each frame of the loop.
 */
public class GameCanvas extends BaseCanvas
{
    /**
     * Values of screen; paint switches on them.
     */
    public static final int LEVELS = 0;
    public static final int MAP    = 1;
    public static final int MENU   = 2;
    public static final int STATUS = 3;
    public static final int BATTLE = 4;
    public static final int SIDE   = 5;
    public static final int NEXT   = 6;

    /**
     * Name of the RecordStore holding the save; only record 1 is read or written.
     */
    public static final String SAVE = "monsbattler";

    // Slots the screens draw from, each loaded from the image of the same id.
    private static final int[] FIXED_SPRITES = { 3, 4, 18, 19, 22, 28, 29, 32, 33, 34, 35 };

    // Up, down, left and right: the key code, the digit key, and the Hero.move direction.
    private static final int[][] WALK = { { UP, KEY_NUM2, 2 }, { DOWN, KEY_NUM8, 0 }, { LEFT, KEY_NUM4, 1 }, { RIGHT, KEY_NUM6, 3 } };

    /**
     * The Graphics being painted.
     */
    public static Graphics graphics;

    /**
     * Image slots by number, filled by loadImage; images names the same array.
     */
    public static Image[] icons = new Image[50];

    public static Image[] images = icons;

    /**
     * One flag per mapKey code from 0 to 1007; codes 1006 and 1007 are read as the two soft keys.
     */
    private static byte[] keys = new byte[1008];

    /**
     * The same object as GameData.store, so the bytes set up here are the ones BattleBase's
     * records write and read.
     */
    public GameData saveData = GameData.store;

    public PlayerProfile profile;

    public LevelSelector selector;

    public SoundPlayer sound;

    public ButtonFactory bar;

    public ButtonFactory panel;

    public Turn turn;

    public int screen;

    private Random random;

    public GameCanvas(monsbattler game)
    {
        super(game);
        this.random = new Random();
        this.turn   = new Turn();
        this.sound  = new SoundPlayer();
        this.bar    = new ButtonFactory();
        // The bar spans the full width and the height left below the top 152 pixels.
        this.bar.createBuffer(screenWidth, screenHeight - 152, 0);
        this.panel  = new ButtonFactory();
        this.panel.createBuffer(120, 86, 1);
        this.profile = new PlayerProfile(this);
        this.profile.cursor = new MenuCursor();
        this.selector = new LevelSelector();
        this.selector.setup(this, new LevelSet(this.readResourceText("/res/levels.txt")));
        loadFixedSprites();
        // With a save held the game resumes on the map; otherwise a new game starts at level 1 on
        // the level selector.
        if (this.load())
        {
            this.screen = MAP;
        }
        else
        {
            this.profile.startBattle(false, 1);
            this.profile.loadBattleSprites();
            this.selector.selectLevel(1);
            this.screen = LEVELS;
        }
        this.sound.playTrack(1);
    }

    public void paint(Graphics g)
    {
        graphics = g;
        g.setFont(this.font);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // FIRE and key 5 both confirm; either soft key counts as soft.
        boolean fire = keyState(FIRE) == 1 || keyState(KEY_NUM5) == 1;
        boolean soft = keyState(1006) == 1 || keyState(1007) == 1;
        switch (this.screen)
        {
        case LEVELS:
            this.selector.redraw();
            // Once the selector is finished, fire leaves it: its images are freed, the hero is
            // placed at 5,4 and the map's sprites are reloaded; before that, fire advances the
            // selector.
            if (fire && this.selector.isFinished())
            {
                this.selector.freeImages();
                this.profile.hero.place(5, 4);
                this.showMap();
            }
            else if (fire)
                this.selector.update();
            break;
        case MAP:
            // Each direction is tested on its own, so two direction keys pressed in the same paint
            // move the hero twice.
            for (int i = 0; i < 4; i++)
            {
                if (keyState(WALK[i][0]) == 1 || keyState(WALK[i][1]) == 1)
                {
                    this.profile.hero.move(WALK[i][2]);
                    this.profile.hero.advanceAnim();
                }
            }
            this.profile.hero.draw(screenWidth, 152);
            this.profile.drawFrame(this.bar.image);
            // The soft keys are checked before fire, so a paint with both opens the menu or status
            // and starts no encounter.
            if (keyState(1006) == 1)
            {
                this.profile.setCommandMode(0);
                this.screen = MENU;
            }
            else if (keyState(1007) == 1)
                this.screen = STATUS;
            else if (fire)
                this.startEncounter();
            break;
        case MENU:
            this.profile.handleInput();
            // Menu entry 4 saves the game; the menu stays open afterwards.
            if (fire && this.profile.menuIndex == 4)
                this.save();
            this.profile.draw();
            this.profile.drawMenuContents(this.panel.image);
            if (soft)
                this.screen = MAP;
            break;
        case STATUS:
            this.profile.drawStatus();
            if (soft)
                this.screen = MAP;
            break;
        case BATTLE:
            // handleInput returning true means an action was chosen, so the side choice follows.
            if (this.profile.handleInput())
                this.screen = SIDE;
            this.profile.draw();
            this.profile.drawMenuContents(this.panel.image);
            // A soft key leaves the battle: markDefeated and onExit run, the map music resumes and
            // the map sprites are reloaded.
            if (soft)
            {
                this.profile.markDefeated();
                this.profile.onExit();
                this.sound.playTrack(1);
                this.showMap();
            }
            break;
        case SIDE:
            // Once updateAnimState reports the side settled, the turn is set up against the
            // opposing creature and the battle screen returns.
            if (this.profile.updateAnimState())
            {
                this.turn.setup(this.profile, this.profile.currentCreature);
                this.screen = BATTLE;
            }
            this.profile.draw();
            this.profile.drawAnimState();
            break;
        case NEXT:
            if (this.profile.handleSelection())
                this.screen = BATTLE;
            this.profile.drawNextSelect(this.panel.image);
            break;
        }
        // Clearing every flag makes each press count for one paint only; a held key is only seen
        // again when keyPressed fires again.
        for (int i = 0; i < keys.length; i++)
        {
            keys[i] = 0;
        }
    }

    /**
     * A battle against a creature of the table at the player's level; when the monster sent in
     * cannot fight, the next one is chosen first.
     */
    private void startEncounter()
    {
        // nextInt(rowCount - 1) gives 0 to rowCount - 2, so ids run from 1 to rowCount - 1, one
        // per real row once the empty last row of the CSV is left out; e.g. rowCount 11 gives ids
        // 1 to 10.
        int id = 1 + this.random.nextInt(GameData.tables.creatures.rowCount - 1);
        this.profile.currentCreature = new Creature((byte)id, this.profile.level);
        this.profile.checkCapture(this.profile.currentCreature);
        this.profile.setCommandMode(2);
        this.profile.loadBattleSprites();
        this.sound.playTrack(2);
        this.screen = BATTLE;
        // The screen is set to BATTLE first; when the monster out has no HP and tryCommit
        // succeeds, the battle opens on the choice of the next monster instead.
        if (this.profile.hasMonster() && !this.profile.currentActor().isReady() && this.profile.tryCommit())
            this.screen = NEXT;
    }

    private void showMap()
    {
        loadFixedSprites();
        this.screen = MAP;
    }

    private static void loadFixedSprites()
    {
        for (int i = 0; i < FIXED_SPRITES.length; i++)
        {
            loadImage(FIXED_SPRITES[i], FIXED_SPRITES[i]);
        }
    }

    /**
     * Loads the held save, if any, into the profile; true when one was held.
     */
    public boolean load()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(SAVE, true);
            boolean held = rs.getNumRecords() > 0;
            if (held)
            {
                this.saveData.data = rs.getRecord(1);
                this.saveData.pos  = 0;
                this.profile.loadRecords(rs);
            }
            rs.closeRecordStore();
            return held;
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    public void save()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(SAVE, true);
            // The record is built in a fresh 1024-byte buffer and only its first pos bytes are
            // stored; the first save adds record 1, later saves replace it.
            this.saveData.data = new byte[1024];
            this.saveData.pos  = 0;
            this.profile.saveRecords(rs);
            if (rs.getNumRecords() == 0)
                rs.addRecord(this.saveData.data, 0, this.saveData.pos);
            else
                rs.setRecord(1, this.saveData.data, 0, this.saveData.pos);
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Codes outside 0 to 1007 are dropped.
     */
    public void keyPressed(int keyCode)
    {
        int code = this.mapKey(keyCode);
        if (code >= 0 && code < keys.length)
            keys[code] = 1;
    }

    /**
     * 1 when the key whose mapKey code is given was pressed since the last frame, else 0.
     */
    public static int keyState(int code)
    {
        return keys[code];
    }

    /**
     * Reads /res/<id>.png into the slot; if loading fails the slot keeps whatever image it held.
     */
    public static void loadImage(int slot, int id)
    {
        try
        {
            icons[slot] = Image.createImage(new StringBuffer("/res/").append(id).append(".png").toString());
        }
        catch (Exception ex)
        {
        }
    }

    public static void setSprite(int slot, int id)
    {
        loadImage(slot, id);
    }

    public static void freeImage(int slot)
    {
        icons[slot] = null;
    }

    public static void removeSprite(int slot)
    {
        freeImage(slot);
    }

    /**
     * Draws at the top left corner; an empty slot or image draws nothing.
     */
    public static void paintImage(Graphics g, Image image, int x, int y)
    {
        if (image != null)
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImage(Image image, int x, int y)
    {
        paintImage(graphics, image, x, y);
    }

    public static void drawImage(int slot, int x, int y)
    {
        drawImage(icons[slot], x, y);
    }

    public static void drawSprite(int slot, int x, int y)
    {
        drawImage(slot, x, y);
    }

    /**
     * An empty slot draws nothing; srcX and srcY pick the part of the image, as Creature.animate
     * does to step between its two frames.
     */
    public static void drawImageRegion(int slot, int x, int y, int w, int h, int srcX, int srcY)
    {
        if (icons[slot] != null)
            graphics.drawRegion(icons[slot], srcX, srcY, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawRegion(int slot, int x, int y, int w, int h, int srcX, int srcY)
    {
        drawImageRegion(slot, x, y, w, h, srcX, srcY);
    }

    public static void drawText(String s, int x, int y)
    {
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawCenteredText(String s, int x, int y)
    {
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The box of ButtonFactory: filled and bordered in the colours of its palette 0 or 1.
     */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int palette)
    {
        // Any palette other than 0 takes the second pair of colours, not only palette 1.
        g.setColor(palette == 0 ? 11245422 : 16751360);
        g.fillRect(x, y, w, h);
        if (palette == 0)
            g.setColor(89, 67, 14);
        else
            g.setColor(146, 88, 0);
        // drawRect covers w + 1 by h + 1 pixels, so w - 1 and h - 1 keep the border on the edge of
        // the filled area.
        g.drawRect(x, y, w - 1, h - 1);
    }
}
