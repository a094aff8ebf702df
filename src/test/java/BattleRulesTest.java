/*
 * Drives the battle and menu screens as a player would, through Phone helpers that start a game,
 * press keys and paint frames, then checks the screen, the chosen action and the item counts.
 * battle() opens a fight holding one each of items 1 and 2. One test calls the private
 * describeAction by reflection to check its text. Expected actions are compared by identity with
 * GameData.tables.skills, indexed from 0, so skills[47] is skill id 48.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

public class BattleRulesTest
{
    /**
     * A battle with one potion and one monster potion held.
     */
    private static GameCanvas battle() throws Exception
    {
        // Items are added on the map, and fire there starts an encounter.
        GameCanvas game = Phone.onMap();
        game.profile.addItem(1);
        game.profile.addItem(2);
        Phone.press(game, Phone.FIRE);
        return game;
    }

    @Test
    public void menuRowsAndColumnsWrapAndTheFieldMenuPerformsNothing() throws Exception
    {
        GameCanvas game = Phone.onMap();
        // The left soft key opens the menu, and up from the top is expected to wrap to entry 4.
        Phone.press(game, Phone.SOFT_LEFT, Phone.UP);
        assertEquals(4, game.profile.menuIndex);
        // Down wraps back to 0; left and fire there choose nothing, so no action is set and the
        // menu stays open.
        Phone.press(game, Phone.DOWN, Phone.LEFT, Phone.FIRE);
        assertEquals(0, game.profile.menuIndex);
        assertNull(game.profile.pendingAction);
        assertEquals(GameCanvas.MENU, game.screen);

        // The soft key returns to the map, fire there starts a battle, and left then fire picks
        // skills[48] and moves to the side choice.
        Phone.press(game, Phone.SOFT_LEFT, Phone.FIRE, Phone.LEFT, Phone.FIRE);
        assertEquals(GameCanvas.SIDE, game.screen);
        assertSame(GameData.tables.skills[48], game.profile.pendingAction);
    }

    @Test
    public void skillsNeedTheirMpAndACaptureItsChance() throws Exception
    {
        GameCanvas game = battle();
        // With MP 0 the first entry to the right is refused for its cost and the next for lacking
        // a capture chance; once canCapture is set, the same entry chooses skills[47].
        game.profile.currentMp = 0;
        Phone.press(game, Phone.RIGHT, Phone.FIRE);
        assertNull(game.profile.pendingAction);
        Phone.press(game, Phone.RIGHT, Phone.FIRE);
        assertNull(game.profile.pendingAction);
        game.profile.canCapture = true;
        Phone.press(game, Phone.FIRE);
        assertSame(GameData.tables.skills[47], game.profile.pendingAction);

        // In command mode 1 neither escape nor the item list can be chosen.
        Phone.frame(game);
        game.profile.setCommandMode(1);
        Phone.press(game, Phone.LEFT, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertSame(GameData.tables.skills[47], game.profile.pendingAction);
        // A count still at 1 shows no item was used.
        assertEquals(1, game.profile.itemCounts[0]);
    }

    @Test
    public void aMonsterItemNeedsAMonsterOutAndTheCancelKeyClosesTheList() throws Exception
    {
        GameCanvas game = battle();
        // Down twice reaches the item list; choosing the second item with no monster out keeps the
        // battle screen and leaves its count at 1.
        Phone.press(game, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(GameCanvas.BATTLE, game.screen);
        assertEquals(1, game.profile.itemCounts[1]);
        // Cancel closes the list, and down from entry 2 lands on 3.
        Phone.press(game, Phone.CANCEL, Phone.DOWN);
        assertEquals(3, game.profile.menuIndex);

        // With a monster added and sent in, up returns to the item entry and the same item is now
        // used: count 0 and the side choice.
        game.profile.addCreature((byte)2, (byte)1);
        game.profile.selectTarget(0);
        Phone.press(game, Phone.UP, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(GameCanvas.SIDE, game.screen);
        assertEquals(0, game.profile.itemCounts[1]);
    }

    @Test
    public void onlyAWeakActiveNewCreatureCanBeCaptured() throws Exception
    {
        PlayerProfile profile = Phone.newGame().profile;
        Creature wild = new Creature((byte)1, (byte)1);
        profile.checkCapture(wild);
        assertFalse(profile.canCapture);
        // For this creature 7 HP is still too many and 6 is few enough.
        wild.hp = 7;
        profile.checkCapture(wild);
        assertFalse(profile.canCapture);
        wild.hp = 6;
        profile.checkCapture(wild);
        assertTrue(profile.canCapture);
        // A hidden creature, an id with a saved level, an id already in the party, or a full party
        // each block the capture.
        wild.hidden = true;
        profile.checkCapture(wild);
        assertFalse(profile.canCapture);
        wild.hidden = false;
        profile.savedLevel[0] = 3;
        profile.checkCapture(wild);
        assertFalse(profile.canCapture);
        profile.savedLevel[0] = 0;
        profile.addCreature((byte)1, (byte)2);
        profile.checkCapture(wild);
        assertFalse(profile.canCapture);
        profile.removeCreature(0);
        for (int i = 0; i < 4; i++)
            profile.addCreature((byte)2, (byte)1);
        profile.checkCapture(wild);
        assertFalse(profile.canCapture);
    }

    @Test
    public void actionsAreDescribedByCostEffectAndTier() throws Exception
    {
        Phone.start();
        // describeAction is private and static, so it is invoked by reflection with a null
        // receiver.
        Method describe = PlayerProfile.class.getDeclaredMethod("describeAction", SkillData.class);
        describe.setAccessible(true);
        SkillData[] skills = GameData.tables.skills;
        // The text is MP and the cost, then the effect, then T and the tier; skills[46] gives cost
        // 5, value 40 and tier 1.
        assertEquals("MP5\u6062\u590d40T1", describe.invoke(null, skills[46]));
        assertEquals("MP4\u50ac\u7720T1", describe.invoke(null, skills[2]));
        assertEquals("MP4\u9ebb\u75f9T1", describe.invoke(null, skills[3]));
        assertEquals("MP0\u5a01\u529b20T1", describe.invoke(null, skills[0]));
        assertEquals("MP0\u6355\u83b7T1", describe.invoke(null, skills[47]));
        // A new SkillData has MP cost 0 and tier 0, shown as MP0 and T0; kind 5 with value 9999
        // gets its own effect text instead of the number.
        SkillData full = new SkillData();
        full.kind = 5;
        full.value = 9999;
        assertEquals("MP0HP\u5168\u6ee1T0", describe.invoke(null, full));
    }

    @Test
    public void theSideOfAnActionIsForcedOrChosen() throws Exception
    {
        GameCanvas game = battle();
        PlayerProfile profile = game.profile;
        SkillData[] skills = GameData.tables.skills;
        // skills[0] against a visible opponent settles on 2 at once.
        assertEquals(2, side(game, skills[0]));
        // With the opponent hidden, actions show 3 and stay on the SIDE screen; right moves the
        // choice to 2 and fire confirms it.
        profile.currentCreature.hidden = true;
        assertEquals(3, side(game, skills[47]));
        profile.currentCreature.selecting = true;
        assertEquals(3, side(game, skills[0]));
        profile.currentCreature.selecting = false;
        assertEquals(3, side(game, skills[0]));
        assertEquals(GameCanvas.SIDE, game.screen);
        Phone.press(game, Phone.RIGHT);
        assertEquals(2, profile.animState);
        Phone.press(game, Phone.FIRE);
        assertEquals(GameCanvas.BATTLE, game.screen);
        // With no monster out, skills[46], skills[50] and skills[4] settle on 0, 1 and 0.
        assertEquals(0, side(game, skills[46]));
        assertEquals(1, side(game, skills[50]));
        assertEquals(0, side(game, skills[4]));

        // With a monster sent in, skills[4] waits on the SIDE screen, and left moves the choice to
        // 1.
        profile.addCreature((byte)1, (byte)1);
        profile.selectTarget(0);
        side(game, skills[4]);
        assertEquals(GameCanvas.SIDE, game.screen);
        Phone.press(game, Phone.LEFT);
        assertEquals(1, profile.animState);
    }

    /**
     * Chooses the action and paints the side choice once, giving the side it settled on, or the
     * side shown while the player still chooses.
     */
    private static int side(GameCanvas game, SkillData action)
    {
        // Setting screen to SIDE and painting once runs updateAnimState a single time.
        game.profile.pendingAction = action;
        game.screen = GameCanvas.SIDE;
        Phone.frame(game);
        return game.profile.animState;
    }
}
