/*
 * Keeps the player's battle-side profile on top of BattleBase: gold, item counts, attribute and
 * capture bit masks, and per-id stats of creatures held in storage outside the party. A battle
 * runs as startBattle, which resets state and moves the whole party into storage, then
 * loadBattleSprites, then repeated handleInput or handleSelection with the matching draw calls,
 * and finally onExit. Menu state (menuIndex, subMenuIndex, inSubMenu, commandMode) is shared
 * between handleInput and drawMenuContents, so the screen always mirrors the last input step.
 * saveRecords and loadRecords stream the same fields in the same order through GameData.store.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class PlayerProfile extends BattleBase {

    /**
     * Stored-creature stats, indexed by creature id minus one, so ids 1 to 40; a nonzero
     * savedLevel entry marks an id as stored.
     */
    public byte[] savedLevel = new byte[40];
    public byte[] savedAttack = new byte[40];
    public byte[] savedDodge = new byte[40];
    public byte[] savedDefense = new byte[40];
    public int[] savedMaxHp = new int[40];
    public int[] savedExp = new int[40];
    /**
     * Starts at 100 after resetState and is capped at 99999999 by addGold.
     */
    public int gold;
    /**
     * Bit attribute-1 is set per attribute gained through addAttribute; bits 0 to 3 are used, and
     * 15 means all four.
     */
    public byte attributeMask;
    /**
     * Bit attribute-1 is set per attribute captured; bits 0 to 4 are used, and 31 means all five.
     */
    public byte captureMask;
    /**
     * Count per item id minus one, ids 1 to 18; addItem stops raising a count at 9.
     */
    public byte[] itemCounts = new byte[18];
    /**
     * Set by checkCapture and read by canUseSkill to allow kind-16 skills.
     */
    public boolean canCapture;
    public Hero hero;
    /**
     * Picks icon 38 (when 0) or icon 39 (otherwise) for the panel in drawMenu.
     */
    public int mode;
    /**
     * Value 0 gives a five-entry menu in which confirm only moves through sub-menus; any other
     * value enables actions, and value 1 also blocks items and kind 14 and 16 skills.
     */
    private byte commandMode;
    private boolean itemsAvailable;
    public MenuCursor cursor;
    private byte menuSize;
    private byte subMenuSize;
    public short menuIndex;
    private short subMenuIndex;
    private boolean inSubMenu;

    public PlayerProfile(GameCanvas gameCanvas) {
        super(gameCanvas);
        // resetState runs before hero is created and does not touch it.
        resetState();
        hero = new Hero(gameCanvas);
    }

    /**
     * Returns gold to 100, clears both masks, every item count and all 40 storage entries after
     * the base class reset.
     */
    public final void resetState() {
        super.resetState();
        mode = 0;
        gold = 100;
        attributeMask = 0;
        captureMask = 0;
        for (int i = 0; i < 18; i++) {
            itemCounts[i] = 0;
        }
        for (int i = 0; i < 40; i++) {
            savedLevel[i] = 0;
            savedAttack[i] = 0;
            savedDodge[i] = 0;
            savedDefense[i] = 0;
            savedMaxHp[i] = 0;
            savedExp[i] = 0;
        }
    }

    /**
     * resetState clears captureMask and storage before initBattle fills storage again; always
     * returns true.
     */
    public final boolean startBattle(boolean isBoss, int level) {
        resetState();
        initBattle(isBoss, level);
        return true;
    }

    /**
     * Icon slots 38 and 39 come from encounterMode and encounterMode + 1, so 84 loads 84 and 85
     * and 86 loads 86 and 87; slot 22 depends on the same mode and slot 40 on attribute. onExit
     * removes these same slots.
     */
    public final void loadBattleSprites() {
        GameCanvas.setSprite(20, 79);
        GameCanvas.setSprite(21, 80);
        GameCanvas.setSprite(38, encounterMode);
        GameCanvas.setSprite(39, encounterMode + 1);
        if (encounterMode == 84) {
            GameCanvas.setSprite(22, 81);
        }
        if (encounterMode == 86) {
            GameCanvas.setSprite(22, 82);
        }
        GameCanvas.icons[40] = GameData.lookup(83, attribute);
        // The selected creature's sprites load only when a creature is selected, that is selected
        // is not -1.
        if (selected != -1 && creatures[selected] != null) {
            selecting = false;
            creatures[selected].loadSprites();
        }
    }

    public final void onExit() {
        GameCanvas.removeSprite(38);
        GameCanvas.removeSprite(39);
        GameCanvas.removeSprite(40);
        GameCanvas.removeSprite(22);
        if (selected != -1) {
            creatures[selected].unloadSprites();
        }
    }

    public final void draw() {
        drawMenu(0, 0);
    }

    /**
     * offsetX is taken from originX first so every element below shifts together; the panel top
     * sits at originY + 60.
     */
    public final void drawMenu(int originX, int originY) {
        originX -= offsetX;
        if (selected != -1) {
            creatures[selected].animate();
        }
        cursorX = originX;
        cursorY = (80 + originY) - 20;
        if (showPanel) {
            if (mode == 0) {
                GameCanvas.paintImage(GameCanvas.graphics, GameCanvas.icons[38], originX, (80 + originY) - 20);
            } else {
                GameCanvas.paintImage(GameCanvas.graphics, GameCanvas.icons[39], originX, (80 + originY) - 20);
            }
            GameCanvas.paintImage(GameCanvas.graphics, GameCanvas.icons[40], originX + 6, (90 + originY) - 20);
        }
        drawDefault(30 + originX, (130 + originY) - 20);
        drawStats(45 + originX, (65 + originY) - 20);
    }

    public final void initBattle(boolean isBoss, int level) {
        captureMask = 0;
        // Boss encounters use mode 84 and all others use 86. loadBattleSprites reads this value.
        if (isBoss) {
            encounterMode = 84;
        } else {
            encounterMode = 86;
        }
        battleStarted = true;
        attribute = (byte) level;
        // count is copied first because each saveSlot call ends in removeCreature, which may
        // change count while the loop runs. Every pass stores slot 0, so a party of 3 gives three
        // calls on slot 0.
        int creatureCount = count;
        for (int i = 0; i < creatureCount; i++) {
            saveSlot(creature(0).id, 0);
        }
    }

    public final void drawFrame(Image image) {
        GameCanvas.drawImage(image, 0, 152);
        drawNumber(gold, 82, 158);
    }

    /**
     * The EXP line reads like "EXP 120/300", or ends in dashes when expToNext returns -1.
     * attributeNames is indexed by attribute minus one, so attribute must be 1 or more.
     */
    public final void drawStatus() {
        GameCanvas.graphics.setColor(0);
        GameCanvas.drawText("\u7f57\u8fbe Lv" + level, 74, 14);
        GameCanvas.drawText("\u5c5e\u6027 " + GameData.tables.attributeNames[-1 + attribute], 74, 30);
        GameCanvas.drawText("HP" + hp + "MP" + mp, 74, 46);
        GameCanvas.drawText("\u653b\u51fb" + attack, 74, 62);
        GameCanvas.drawText("\u56de\u907f" + dodge, 74, 78);
        GameCanvas.drawText("\u9b54\u529b" + magicPower, 74, 94);
        GameCanvas.drawText("\u9632\u5fa1" + defense, 74, 110);
        String s2 = "EXP " + exp;
        s2 += "/";
        if (expToNext() != -1) {
            s2 += expToNext();
        } else {
            s2 += "-------";
        }
        GameCanvas.drawText(s2, 74, 126);
        // Each of the four mask bits draws one icon, sprites 32 to 35, spaced 20 pixels apart from
        // x 78.
        if ((attributeMask & 1) != 0) {
            GameCanvas.drawSprite(32, 78, 139);
        }
        if ((attributeMask & 2) != 0) {
            GameCanvas.drawSprite(33, 98, 139);
        }
        if ((attributeMask & 4) != 0) {
            GameCanvas.drawSprite(34, 118, 139);
        }
        if ((attributeMask & 8) != 0) {
            GameCanvas.drawSprite(35, 138, 139);
        }
    }

    /**
     * Finds the first table entry whose itemId matches and sets bit attribute-1 in the mask; the
     * shift binds after the subtraction, so attribute 3 sets bit 2, value 4. Returns that
     * attribute, or 0 when no entry matches.
     */
    public final int addAttribute(int itemId) {
        for (int i = 0; i < GameData.tables.entryCount; i++) {
            if (GameData.tables.entries[i].itemId == itemId) {
                byte attr = GameData.tables.entries[i].attribute;
                attributeMask |= 1 << attr - 1;
                return attr;
            }
        }

        return 0;
    }

    /**
     * Only the first matching entry is checked; an item with no entry reports false.
     */
    public final boolean hasAttribute(int itemId) {
        for (int i = 0; i < GameData.tables.entryCount; i++) {
            if (GameData.tables.entries[i].itemId == itemId) {
                byte attr = GameData.tables.entries[i].attribute;
                if ((attributeMask >> attr - 1 & 1) != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Counts set bits among bits 0 to 3 only; bits above 3 are ignored.
     */
    public final int countAttributes() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if ((attributeMask >> i & 1) != 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * id is 1-based; returns id after adding one, or -1 when id is -1 or that item already holds
     * 9. For example, addItem(4) with itemCounts[3] at 9 returns -1 and leaves the count
     * unchanged.
     */
    public final int addItem(int id) {
        if (id != -1 && itemCounts[id - 1] != 9) {
            itemCounts[id - 1]++;
            return id;
        } else {
            return -1;
        }
    }

    /**
     * canCapture is cleared first, so every early return leaves it false.
     */
    public final void checkCapture(Creature creature) {
        canCapture = false;
        if (!creature.isActive()) {
            return;
        }
        int id = creature.id;
        // A party of four leaves no room for a capture.
        if (count == 4) {
            return;
        }
        // Integer division sets the threshold: maxHp 95 gives 9, so hp 9 passes and hp 10 does
        // not.
        if (creature.hp > creature.maxHp / 10) {
            return;
        }
        // A nonzero savedLevel entry means this id is already in storage, so it
        // cannot be captured again.
        if (savedLevel[id - 1] != 0) {
            return;
        }
        canCapture = true;
        // A creature with the same id already in the party also blocks the capture.
        for (int j = 0; j < count; j++) {
            if (creature(j).id == id) {
                canCapture = false;
            }
        }
    }

    /**
     * Mode 0 gives five main entries, index 4 included, and other modes four; resetMenu then
     * returns both cursors to 0.
     */
    public final void setCommandMode(int i) {
        commandMode = (byte) i;
        menuSize = 4;
        if (i == 0) {
            menuSize = 5;
        }
        subMenuSize = 4;
        resetMenu();
    }

    public final void resetMenu() {
        menuIndex = 0;
        subMenuIndex = 0;
        subMenuSize = 4;
        refreshMenu();
    }

    /**
     * itemsAvailable becomes false when the rebuilt item list is empty, which greys the items
     * entry and blocks opening it. The monster entry at index 1 falls back to 0 when no monster is
     * out.
     */
    public final void refreshMenu() {
        inSubMenu = false;
        itemsAvailable = true;
        cursor.setItems(itemCounts, GameData.tables.counts);
        if (cursor.isEmpty()) {
            itemsAvailable = false;
        }
        if (!hasMonster() && menuIndex == 1) {
            menuIndex = 0;
            subMenuIndex = 0;
        }
        message = "";
    }

    /**
     * Returns true only when an action was committed through performAction; switching creatures
     * and opening or closing a list return false. cancelPressed reads key code 61 as it stands.
     */
    public final boolean handleInput() {
        boolean cancelPressed = GameCanvas.keyState(61) == 1;
        boolean confirmPressed = GameCanvas.keyState(Canvas.FIRE) == 1 || GameCanvas.keyState(Canvas.KEY_NUM5) == 1;
        boolean upPressed = GameCanvas.keyState(Canvas.UP) == 1 || GameCanvas.keyState(Canvas.KEY_NUM2) == 1;
        boolean downPressed = GameCanvas.keyState(Canvas.DOWN) == 1 || GameCanvas.keyState(Canvas.KEY_NUM8) == 1;
        boolean leftPressed = GameCanvas.keyState(Canvas.LEFT) == 1 || GameCanvas.keyState(Canvas.KEY_NUM4) == 1;
        boolean rightPressed = GameCanvas.keyState(Canvas.RIGHT) == 1 || GameCanvas.keyState(Canvas.KEY_NUM6) == 1;
        // Up and down move the main menu only outside a list, wrapping both ways: with menuSize 5,
        // up from 0 goes to 4 and down from 4 goes to 0. Moving resets subMenuIndex and clears
        // message.
        if (!inSubMenu && (upPressed || downPressed)) {
            subMenuIndex = 0;
            message = "";
            if (upPressed) {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = (short) (menuSize - 1);
                }
            } else {
                menuIndex = (short) ((menuIndex + 1) % menuSize);
            }
            if (menuIndex == 0) {
                subMenuSize = 4;
            } else if (menuIndex == 1) {
                if (hasMonster()) {
                    subMenuSize = (byte) currentActor().skillCount;
                }
            }
        }
        if (menuIndex == 0 || menuIndex == 1) {
            // Left and right wrap across the sub-row: with subMenuSize 4, left from 0 gives 3 and
            // right from 3 gives 0.
            if (leftPressed) {
                subMenuIndex--;
                if (subMenuIndex < 0) {
                    subMenuIndex = (byte) (subMenuSize - 1);
                }
            } else if (rightPressed) {
                subMenuIndex = (byte) ((subMenuIndex + 1) % subMenuSize);
            } else if (confirmPressed) {
                if (commandMode != 0) {
                    // The first row maps subMenuIndex 0 to 3 onto skill ids 46 to 49.
                    if (menuIndex == 0) {
                        if (canUseSkill(46 + subMenuIndex)) {
                            performAction((short) (46 + subMenuIndex));
                            return true;
                        }
                    } else if (hasMonster()) {
                        if (!isPlayerTurn()) {
                            return false;
                        }
                        short skillId = currentActor().skills[subMenuIndex];
                        if (canUseSkill(skillId)) {
                            performAction(skillId);
                            return true;
                        }
                    }
                }
            }
        } else if (menuIndex == 2 || menuIndex == 3) {
            // Outside a list, confirm only opens one: the item list needs items and commandMode
            // other than 1, and the creature list needs a nonempty party. Either way this step
            // returns false.
            if (!inSubMenu) {
                if (confirmPressed) {
                    if (menuIndex == 2) {
                        if (itemsAvailable && commandMode != 1) {
                            cursor.setItems(itemCounts, GameData.tables.counts);
                            cursor.reset();
                            inSubMenu = true;
                        }
                    } else if (menuIndex == 3 && count != 0) {
                        cursor.setup(creatures, count);
                        cursor.reset();
                        inSubMenu = true;
                    }
                }
                return false;
            }
            if (upPressed) {
                cursor.prev();
            } else if (downPressed) {
                cursor.next();
            } else if (cancelPressed) {
                inSubMenu = false;
            } else if (confirmPressed) {
                if (menuIndex == 2) {
                    int i = cursor.current();
                    if (canUseItem(i)) {
                        ItemData itemdata = GameData.tables.items[-1 + i];
                        // The count is lowered before performAction runs, so the used item is
                        // already gone when the action resolves.
                        itemCounts[-1 + i]--;
                        performAction(itemdata.skillId);
                        inSubMenu = false;
                        return true;
                    }
                } else {
                    int j = cursor.index;
                    // Only a ready creature that is not already selected can switch in; its
                    // sprites are loaded and its name becomes the message.
                    if (selected != j && creatures[j].isReady()) {
                        selectTarget(j);
                        selecting = false;
                        creatures[selected].loadSprites();
                        message = currentActor().name + "!";
                        inSubMenu = false;
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies a 12 by 12 cell from region 3, with cell index times 12 as the source x.
     */
    private static void drawIcon(int index, int x, int y) {
        GameCanvas.drawRegion(3, x, y, 12, 12, index * 12, 0);
    }

    /**
     * Draws the text for the entry at menuIndex; red (16711680, 0xFF0000) marks a choice that
     * cannot be used, using the same canUseSkill and canUseItem checks that handleInput applies.
     */
    public final void drawMenuContents(Image image) {
        drawIcon(0, 6, 182);
        drawIcon(1, 6, 196);
        GameCanvas.graphics.setColor(0);
        if (menuIndex == 0) {
            GameCanvas.graphics.setColor(0);
            if (commandMode == 0) {
                GameCanvas.drawCenteredText("\u7f57\u8fbe", 33, 195);
            } else {
                GameCanvas.drawCenteredText("\u7f57\u8fbe", 33, 184);
                GameCanvas.drawCenteredText("\u884c\u52a8", 33, 200);
            }
            drawIcon(2, 46, 177);
            drawIcon(3, 162, 177);
            if (!canUseSkill(46 + subMenuIndex)) {
                GameCanvas.graphics.setColor(16711680);
            }
            SkillData skilldata = GameData.tables.skills[(46 + subMenuIndex) - 1];
            String s = describeAction(skilldata);
            GameCanvas.drawCenteredText(skilldata.icon, 110, 183);
            GameCanvas.drawCenteredText(s, 110, 199);
        } else if (menuIndex == 1) {
            GameCanvas.graphics.setColor(0);
            if (!hasMonster()) {
                GameCanvas.graphics.setColor(16711680);
            }
            if (commandMode == 0) {
                GameCanvas.drawCenteredText("\u602a\u517d", 33, 195);
            } else {
                GameCanvas.drawCenteredText("\u602a\u517d", 33, 184);
                GameCanvas.drawCenteredText("\u884c\u52a8", 33, 200);
            }
            if (!hasMonster()) {
                return;
            }
            drawIcon(2, 46, 177);
            drawIcon(3, 162, 177);
            short skillId = currentActor().skills[subMenuIndex];
            if (!canUseSkill(skillId)) {
                GameCanvas.graphics.setColor(16711680);
            }
            SkillData skilldata1 = GameData.tables.skills[skillId - 1];
            String s3 = describeAction(skilldata1);
            GameCanvas.drawCenteredText(skilldata1.icon, 110, 183);
            GameCanvas.drawCenteredText(s3, 110, 199);
        } else if (menuIndex == 2) {
            if (commandMode == 1 || !itemsAvailable) {
                GameCanvas.graphics.setColor(16711680);
            }
            GameCanvas.drawCenteredText("\u9053\u5177", 33, 195);
            if (commandMode != 0) {
                GameCanvas.drawCenteredText("\u9009\u62e9\u4f7f\u7528的道具", 110, 183);
                GameCanvas.drawCenteredText("T3", 110, 199);
            } else {
                GameCanvas.drawCenteredText("\u9009\u62e9\u4f7f\u7528的道具", 110, 195);
            }
            if (inSubMenu) {
                GameCanvas.drawImage(image, 54, 90);
                // cursor.current() returns 0 when no item is under the cursor, so the detail box
                // is skipped.
                int j = cursor.current();
                if (j != 0) {
                    ItemData entry = GameData.tables.items[-1 + j];
                    GameCanvas.drawSprite(19, 123, 75);
                    GameCanvas.drawSprite(18, 43, 30);
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.drawText(entry.lines[0], 48, 45);
                    GameCanvas.drawText(entry.lines[1], 48, 65);
                }
                GameCanvas.graphics.setColor(57311);
                GameCanvas.graphics.fillRect(58, (115 + cursor.row() * 18) - 20, 112, 18);
                byte[] indexes = cursor.slots;
                // Lists show four rows per page starting at cursor.index / 4 * 4, so index 6 shows
                // rows 4 to 7; the loop stops early at the first empty slot, value 0.
                for (int l = 0; l < 4 && indexes[l + cursor.index / 4 * 4] != 0; l++) {
                    ItemData itemdata = GameData.tables.items[-1 + indexes[l + cursor.index / 4 * 4]];
                    if (canUseItem(indexes[l + cursor.index / 4 * 4])) {
                        GameCanvas.graphics.setColor(0);
                    } else {
                        GameCanvas.graphics.setColor(16711680);
                    }
                    GameCanvas.drawText(itemdata.name, 60, (17 + l * 18 + 110) - 20);
                    GameCanvas.drawText(String.valueOf(itemCounts[-1 + indexes[l + cursor.index / 4 * 4]]), 150, (17 + l * 18 + 110) - 20);
                }

                if (cursor.hasPrev()) {
                    GameCanvas.drawRegion(4, 106, 88, 12, 6, 12, 0);
                }
                if (cursor.hasNext()) {
                    GameCanvas.drawRegion(4, 106, 166, 12, 6, 0, 0);
                }
            }
        } else if (menuIndex == 3) {
            if (count == 0) {
                GameCanvas.graphics.setColor(16711680);
            }
            GameCanvas.drawCenteredText("\u66ff\u6362", 33, 195);
            if (commandMode != 0) {
                GameCanvas.drawCenteredText("\u9009\u62e9\u602a\u517d", 110, 183);
                GameCanvas.drawCenteredText("T0", 110, 199);
            } else {
                GameCanvas.drawCenteredText("\u9009\u62e9\u602a\u517d", 110, 195);
            }
            if (inSubMenu) {
                GameCanvas.drawImage(image, 54, 90);
                GameCanvas.graphics.setColor(57311);
                GameCanvas.graphics.fillRect(58, (115 + cursor.row() * 18) - 20, 112, 18);
                // Creature rows are capped by count as well as by the page end, and j1 % 4 gives
                // the row within the page.
                for (int j1 = cursor.index / 4 * 4; j1 < count && j1 < 4 + cursor.index / 4 * 4; j1++) {
                    if (selected != j1 && creatures[j1].isReady()) {
                        GameCanvas.graphics.setColor(0);
                    } else {
                        GameCanvas.graphics.setColor(16711680);
                    }
                    GameCanvas.drawText(creatures[j1].name, 60, (17 + j1 % 4 * 18 + 110) - 20);
                    GameCanvas.drawText("Lv" + creatures[j1].level, 134, (17 + j1 % 4 * 18 + 110) - 20);
                }

                if (cursor.hasPrev()) {
                    GameCanvas.drawRegion(4, 106, 88, 12, 6, 12, 0);
                }
                if (cursor.hasNext()) {
                    GameCanvas.drawRegion(4, 106, 166, 12, 6, 0, 0);
                }
            }
        } else if (menuIndex == 4) {
            GameCanvas.drawCenteredText(" \u4fdd\u5b58", 33, 195);
        }
    }

    /**
     * Sets animState from the pending action's kind and returns true once the choice is settled.
     * Kinds 1, 2 and 17 and kinds 6 to 12 wait for confirm and let direction keys toggle between
     * two states; the other listed kinds settle at once.
     */
    public final boolean updateAnimState() {
        boolean confirmPressed = GameCanvas.keyState(Canvas.FIRE) == 1 || GameCanvas.keyState(Canvas.KEY_NUM5) == 1;
        boolean upPressed = GameCanvas.keyState(Canvas.UP) == 1 || GameCanvas.keyState(Canvas.KEY_NUM2) == 1;
        boolean downPressed = GameCanvas.keyState(Canvas.DOWN) == 1 || GameCanvas.keyState(Canvas.KEY_NUM8) == 1;
        boolean leftPressed = GameCanvas.keyState(Canvas.LEFT) == 1 || GameCanvas.keyState(Canvas.KEY_NUM4) == 1;
        boolean rightPressed = GameCanvas.keyState(Canvas.RIGHT) == 1 || GameCanvas.keyState(Canvas.KEY_NUM6) == 1;
        byte kind = pendingAction.kind;
        if (kind == 1 || kind == 2 || kind == 17) {
            if (currentCreature.isActive()) {
                animState = 2;
                return true;
            }
            if (currentCreature.selecting) {
                animState = 3;
                return true;
            }
            if (leftPressed || rightPressed || upPressed || downPressed) {
                if (animState == 2) {
                    animState = 3;
                } else {
                    animState = 2;
                }
            }
            if (confirmPressed) {
                return true;
            }
        } else if (kind == 13 || kind == 16) {
            animState = 3;
            if (currentCreature.isActive()) {
                animState = 2;
            }
            return true;
        } else if (kind == 3 || kind == 4 || kind == 14 || kind == 18) {
            animState = 0;
            return true;
        } else if (kind == 5 || 19 <= kind && kind <= 23) {
            animState = 1;
            return true;
        } else if (6 <= kind && kind <= 12) {
            if (!isPlayerTurn()) {
                animState = 0;
                return true;
            }
            if (leftPressed || rightPressed || upPressed || downPressed) {
                // XOR flips between states 0 and 1.
                animState ^= 1;
            } else if (confirmPressed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the four states draws sprite 28 and an 11 by 11 cell of region 29 at its own spot;
     * other values draw nothing.
     */
    public final void drawAnimState() {
        if (animState == 0) {
            GameCanvas.drawSprite(28, 80, 100);
            GameCanvas.drawRegion(29, 69, 100, 11, 11, 0, 0);
            return;
        }
        if (animState == 1) {
            GameCanvas.drawSprite(28, 120, 100);
            GameCanvas.drawRegion(29, 109, 100, 11, 11, 0, 0);
            return;
        }
        if (animState == 2) {
            GameCanvas.drawSprite(28, 120, 100);
            GameCanvas.drawRegion(29, 165, 100, 11, 11, 11, 0);
            return;
        }
        if (animState == 3) {
            GameCanvas.drawSprite(28, 80, 100);
            GameCanvas.drawRegion(29, 125, 100, 11, 11, 11, 0);
        }
    }

    /**
     * Order matters: the mode-1 ban on kinds 14 and 16 comes first, then mode 0 allows everything
     * without checking MP, and only other modes check MP and canCapture.
     */
    private boolean canUseSkill(int skillId) {
        byte kind = GameData.tables.skills[skillId - 1].kind;
        if (commandMode == 1 && (kind == 14 || kind == 16)) {
            return false;
        }
        if (commandMode == 0) {
            return true;
        }
        if (currentMp < GameData.tables.skills[skillId - 1].mpCost) {
            return false;
        }
        if (kind == 16 && !canCapture) {
            return false;
        }
        return true;
    }

    /**
     * Items whose skill kind is 5 or 19 to 23 need the player's turn. commandMode 0 then needs
     * battleUses and other modes need fieldUses to be nonzero.
     */
    private boolean canUseItem(int itemId) {
        ItemData itemdata = GameData.tables.items[itemId - 1];
        byte kind = GameData.tables.skills[itemdata.skillId - 1].kind;
        boolean needsTurn = kind == 5 || 19 <= kind && kind <= 23;
        if (!isPlayerTurn() && needsTurn) {
            return false;
        }
        if (commandMode == 0) {
            if (itemdata.battleUses == 0) {
                return false;
            }
        } else if (itemdata.fieldUses == 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds "MP" plus the cost, a label chosen by kind or sub, and "T" plus the tier. Kinds 3 to
     * 5 use a fixed label when value is 9999, else a label plus the value; kinds without a label
     * of their own fall to the default label plus value, so mpCost 3, value 40, tier 1 gives
     * "MP3", the label, "40", "T1".
     */
    private static String describeAction(SkillData skilldata) {
        String s = "MP" + skilldata.mpCost;
        if (3 <= skilldata.kind && skilldata.kind <= 5) {
            if (skilldata.value == 9999) {
                s += "HP\u5168\u6ee1";
            } else {
                s += "\u6062\u590d";
                s += skilldata.value;
            }
        } else if (skilldata.kind == 9) {
            s += "\u72b6\u6001\u6062\u590d";
        } else if (skilldata.kind == 10) {
            s += "\u653b\u51fb\u4e0a\u5347";
        } else if (skilldata.kind == 11) {
            s += "\u9632\u5fa1\u4e0a\u5347";
        } else if (skilldata.kind == 12) {
            s += "\u56de\u907f\u4e0a\u5347";
        } else if (skilldata.kind == 13) {
            s += "\u51c0\u5316";
        } else if (skilldata.kind == 14) {
            s += "\u9003\u8d70";
        } else if (skilldata.kind == 16) {
            s += "\u6355\u83b7";
        } else if (skilldata.kind == 17) {
            s += "\u81ea\u7206";
        } else if (skilldata.kind == 18) {
            s += "\u9632\u5fa1";
        } else if (skilldata.sub == 1 && skilldata.value == 0) {
            s += "\u50ac\u7720";
        } else if (skilldata.sub == 3 && skilldata.value == 0) {
            s += "\u9ebb\u75f9";
        } else {
            s += "\u5a01\u529b";
            s += skilldata.value;
        }
        s += "T";
        s += skilldata.tier;
        return s;
    }

    /**
     * Out-of-range indexes leave selected unchanged.
     */
    public final void selectTarget(int id) {
        if (id < 0 || id >= count) {
            return;
        } else {
            selected = id;
            return;
        }
    }

    /**
     * With no ready creature it clears the selection and returns false; otherwise it fills the
     * cursor with the party for handleSelection.
     */
    public final boolean tryCommit() {
        boolean anyReady = false;
        for (int i = 0; i < count; i++) {
            if (creature(i).isReady()) {
                anyReady = true;
            }
        }

        if (!anyReady) {
            selected = -1;
            return false;
        } else {
            cursor.setup(creatures, count);
            cursor.reset();
            return true;
        }
    }

    /**
     * Uses cursor.row() as the creature index. On a valid choice the new actor gets action type 4
     * and id 18, is made visible, and true is returned.
     */
    public final boolean handleSelection() {
        if (GameCanvas.keyState(Canvas.UP) == 1) {
            cursor.prev();
        } else if (GameCanvas.keyState(Canvas.DOWN) == 1) {
            cursor.next();
        } else if (GameCanvas.keyState(Canvas.FIRE) == 1) {
            int creatureIndex = cursor.row();
            if (selected != creatureIndex && creatures[creatureIndex].isReady()) {
                selectTarget(creatureIndex);
                loadBattleSprites();
                Creature entity = currentActor();
                entity.actionType = 4;
                entity.actionId = 18;
                entity.hidden = false;
                message = entity.name + "!";
                return true;
            }
        }
        return false;
    }

    /**
     * The same paged creature list as drawMenuContents, drawn 20 pixels lower with its own
     * heading.
     */
    public final void drawNextSelect(Image image) {
        GameCanvas.graphics.setColor(0);
        GameCanvas.drawCenteredText("\u9009\u62e9下一个出场的怪兽", 86, 194);
        GameCanvas.drawImage(image, 54, 110);
        GameCanvas.graphics.setColor(57311);
        GameCanvas.graphics.fillRect(58, 115 + cursor.row() * 18, 112, 18);
        GameCanvas.graphics.setColor(57311);
        for (int i = cursor.index / 4 * 4; i < count && i < 4 + cursor.index / 4 * 4; i++) {
            if (selected != i && creatures[i].isReady()) {
                GameCanvas.graphics.setColor(0);
            } else {
                GameCanvas.graphics.setColor(16711680);
            }
            GameCanvas.drawText(creatures[i].name, 60, 17 + i % 4 * 18 + 110);
            GameCanvas.drawText("Lv" + creatures[i].level, 134, 17 + i % 4 * 18 + 110);
        }

        if (cursor.hasPrev()) {
            GameCanvas.drawRegion(4, 106, 108, 12, 6, 12, 0);
        }
        if (cursor.hasNext()) {
            GameCanvas.drawRegion(4, 106, 186, 12, 6, 0, 0);
        }
    }

    /**
     * Every creature that is not ready gets hp 1.
     */
    public final void markDefeated() {
        for (int i = 0; i < count; i++) {
            if (!creature(i).isReady()) {
                creature(i).hp = 1;
            }
        }
    }

    /**
     * The write order must match loadRecords field for field; any change to one order breaks
     * reading saves made with the other.
     */
    public final void saveRecords(RecordStore recordstore) {
        hero.save();
        super.saveRecords(recordstore);
        GameData.store.writeInt(gold);
        GameData.store.writeByte(attributeMask);
        GameData.store.writeByte(captureMask);
        GameData.writeBytes(itemCounts, 18);
        GameData.writeBytes(savedLevel, 40);
        GameData.writeBytes(savedAttack, 40);
        GameData.writeBytes(savedDodge, 40);
        GameData.writeBytes(savedDefense, 40);
        GameData.writeInts(savedMaxHp, 40);
        GameData.writeInts(savedExp, 40);
    }

    /**
     * Reads in the order saveRecords writes: hero, the base class, gold, the two masks, then
     * the fixed-length arrays.
     */
    public final void loadRecords(RecordStore recordstore) {
        hero.load();
        super.loadRecords(recordstore);
        gold = GameData.store.readInt();
        attributeMask = GameData.store.readByte();
        captureMask = GameData.store.readByte();
        GameData.readBytes(itemCounts, 18);
        GameData.readBytes(savedLevel, 40);
        GameData.readBytes(savedAttack, 40);
        GameData.readBytes(savedDodge, 40);
        GameData.readBytes(savedDefense, 40);
        GameData.readInts(savedMaxHp, 40);
        GameData.readInts(savedExp, 40);
    }

    /**
     * True only when bits 0 to 3 are set and no higher bit is.
     */
    public final boolean hasAllAttributes() {
        if (attributeMask == 15) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks the current battle's attribute: attribute 2 sets bit 1.
     */
    public final void recordCapture() {
        captureMask |= 1 << attribute - 1;
    }

    public final boolean hasCaptured() {
        if (captureMask != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * i is 1-based: isCaptured(1) tests bit 0.
     */
    public final boolean isCaptured(int i) {
        if ((captureMask >> i - 1 & 1) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 31 needs bits 0 to 4, attributes 1 to 5, and nothing above.
     */
    public final boolean hasAllCaptured() {
        if (captureMask == 31) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasEnoughCaptured() {
        // Attributes 1 to 4, bits 0 to 3, must all be captured; attribute 5 does not count.
        if ((captureMask & 15) == 15) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attribute 5 is the one hasEnoughCaptured leaves out.
     */
    public final boolean isBoss() {
        if (attribute == 5) {
            return true;
        } else {
            return false;
        }
    }

    // Stores the stats of the creature in the given party slot under its id and removes it.
    public final void saveSlot(int id, int slot) {
        // id is 1-based and indexes all six arrays; a level of 0 here would look like an empty
        // entry to checkCapture.
        savedLevel[id - 1] = creature(slot).level;
        savedAttack[id - 1] = creature(slot).attack;
        savedDodge[id - 1] = creature(slot).dodge;
        savedDefense[id - 1] = creature(slot).defense;
        savedMaxHp[id - 1] = creature(slot).maxHp;
        savedExp[id - 1] = creature(slot).exp;
        removeCreature(slot);
    }

    // Adds the stored creature back to the party and clears its saved stats.
    public final void restoreSlot(int id) {
        // A full party leaves storage untouched, so the creature stays stored.
        if (isFull()) {
            return;
        }
        addCreature((byte) id, savedLevel[id - 1]);
        // The creature just added is read from the last slot, count - 1.
        int i = count - 1;
        creature(i).attack = savedAttack[id - 1];
        creature(i).dodge = savedDodge[id - 1];
        creature(i).defense = savedDefense[id - 1];
        creature(i).maxHp = (short) savedMaxHp[id - 1];
        creature(i).exp = savedExp[id - 1];
        // reset runs after the stored stats are copied in.
        creature(i).reset();
        // Zeroing the entry marks the id as no longer stored, which checkCapture relies on.
        savedLevel[id - 1] = 0;
        savedAttack[id - 1] = 0;
        savedDodge[id - 1] = 0;
        savedDefense[id - 1] = 0;
        savedMaxHp[id - 1] = 0;
        savedExp[id - 1] = 0;
    }

    /**
     * Only the upper bound is applied; a negative amount can take gold below zero.
     */
    public final void addGold(int i) {
        gold += i;
        if (gold > 99999999) {
            gold = 99999999;
        }
    }
}
