/*
 * Drives a game with no window through level texts, map walking, the status and field menus,
 * saving and battles, by feeding key codes through Phone. Phone paints one frame after each key,
 * so the canvas's per-frame logic runs. Each test starts from Phone.newGame or Phone.onMap, which
 * stop the main loop, delete the save record store and build a fresh GameCanvas, so only the
 * static GameCanvas.icons array and a save a test writes itself carry over. Results are read from
 * the screen constants, profile fields and painted pixels.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameFlowTest
{
    @Test
    public void aNewGameShowsTheLevelTextsThenTheMap() throws Exception
    {
        // A fresh game opens on LEVELS at level 1. The first two FIRE presses step the selector to
        // 2 and then 3, and the third, once isFinished holds, leaves for MAP. By then icons[46] is
        // null again and the hero stands at 80, 68.
        GameCanvas game = Phone.newGame();
        assertEquals(GameCanvas.LEVELS, game.screen);
        assertEquals(1, game.selector.level);
        assertEquals(86, game.profile.encounterMode);
        assertNotNull(GameCanvas.icons[46]);
        Phone.press(game, Phone.FIRE);
        assertEquals(2, game.selector.level);
        Phone.press(game, Phone.FIRE);
        assertEquals(3, game.selector.level);
        assertTrue(game.selector.isFinished());
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.MAP, game.screen);
        assertNull(GameCanvas.icons[46]);
        assertEquals(80, game.profile.hero.x);
        assertEquals(68, game.profile.hero.y);
    }

    @Test
    public void theHeroWalksOnTheMapAboveTheGoldBar() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // Fifty painted RIGHT presses leave the hero at 84, 64 facing direction 2. The image
        // returned is the last frame, which the pixel checks below read.
        Image frame = Phone.press(game, Phone.RIGHT, 50);
        assertEquals(84, game.profile.hero.x);
        assertEquals(64, game.profile.hero.y);
        assertEquals(2, game.profile.hero.direction);
        // The sprite's top left corner is at 84 - 4, 64 - 24 + 4 + 2.
        assertEquals(Phone.pixel(GameCanvas.icons[22], 0, 0), Phone.pixel(frame, 80, 46));
        // The pixel just left of the sprite's corner is white, and row 200, below the map, holds
        // the bar's colour.
        assertEquals(0xffffff, Phone.pixel(frame, 79, 46));
        assertEquals(11245422, Phone.pixel(frame, 5, 200));
    }

    @Test
    public void theStatusScreenOpensFromTheMapAndCloses() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // SOFT_RIGHT toggles between MAP and STATUS.
        Phone.press(game, Phone.SOFT_RIGHT);
        assertEquals(GameCanvas.STATUS, game.screen);
        Phone.press(game, Phone.SOFT_RIGHT);
        assertEquals(GameCanvas.MAP, game.screen);
    }

    @Test
    public void theFieldMenuSavesAndTheNextStartContinuesOnTheMap() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // The reloaded game reports 123 gold, so a new game starts with 123 - 23 = 100.
        game.profile.addGold(23);
        // RIGHT first moves the hero to x 84, so the reloaded x of 84 shows that the save stored
        // the moved hero.
        Phone.press(game, Phone.RIGHT, Phone.SOFT_LEFT);
        assertEquals(GameCanvas.MENU, game.screen);
        // Four DOWN presses take the menu cursor to index 4, the entry that saves, and FIRE
        // chooses it.
        Phone.press(game, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(4, game.profile.menuIndex);
        Phone.press(game, Phone.SOFT_LEFT);
        assertEquals(GameCanvas.MAP, game.screen);

        // A second canvas on the same MIDlet reads the record the menu wrote and opens straight on
        // MAP instead of LEVELS.
        GameCanvas next = new GameCanvas(Phone.midlet);
        assertEquals(GameCanvas.MAP, next.screen);
        assertEquals(84, next.profile.hero.x);
        assertEquals(123, next.profile.gold);
    }

    @Test
    public void aBattleTurnsTheChosenSkillIntoATurnAndLeavesForTheMap() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // Even with its only creature at hp 0, the party goes straight to BATTLE on FIRE, which
        // also fills icons[38].
        game.profile.addCreature((byte)1, (byte)1);
        game.profile.creature(0).hp = 0;
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.BATTLE, game.screen);
        Creature faced = game.profile.currentCreature;
        assertNotNull(faced);
        assertNotNull(GameCanvas.icons[38]);

        // FIRE picks the first skill, skills[45], and switches to SIDE. Only the next painted
        // frame turns it into a turn with the profile as actor and the faced creature as target,
        // and sets animState to 2.
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.SIDE, game.screen);
        assertSame(GameData.tables.skills[45], game.profile.pendingAction);
        Phone.frame(game);
        assertEquals(GameCanvas.BATTLE, game.screen);
        assertEquals(2, game.profile.animState);
        assertSame(game.profile, game.turn.actor);
        assertSame(faced, game.turn.target);

        // Leaving by SOFT_RIGHT returns to MAP, clears icons[38] and leaves the fainted creature
        // with 1 hp.
        Phone.press(game, Phone.SOFT_RIGHT);
        assertEquals(GameCanvas.MAP, game.screen);
        assertNull(GameCanvas.icons[38]);
        assertEquals(1, game.profile.creature(0).hp);
    }

    @Test
    public void aBattleWithAFaintedMonsterOutOpensOnTheNextMonsterChoice() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // With creature 0 selected and fainted, the battle opens on NEXT. FIRE on the fainted one
        // keeps NEXT, while DOWN and FIRE pick creature 1, whose name plus "!" becomes the
        // message.
        game.profile.addCreature((byte)1, (byte)1);
        game.profile.addCreature((byte)2, (byte)1);
        game.profile.selectTarget(0);
        game.profile.creature(0).hp = 0;
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.NEXT, game.screen);
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.NEXT, game.screen);
        Phone.press(game, Phone.DOWN, Phone.FIRE);
        assertEquals(GameCanvas.BATTLE, game.screen);
        assertEquals(1, game.profile.selected);
        assertEquals(game.profile.creature(1).name + "!", game.profile.message);
    }

    @Test
    public void anItemUsedInBattleIsCountedDown() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // Item 1 is counted in itemCounts[0]. The first FIRE starts the battle and DOWN, DOWN,
        // FIRE move through the battle menu without leaving BATTLE. The last FIRE uses the item,
        // which drops the count from 2 to 1 and makes skills[49] the pending action.
        game.profile.addItem(1);
        game.profile.addItem(1);
        Phone.press(game, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(GameCanvas.BATTLE, game.screen);
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.SIDE, game.screen);
        assertEquals(1, game.profile.itemCounts[0]);
        assertSame(GameData.tables.skills[49], game.profile.pendingAction);
    }
}
