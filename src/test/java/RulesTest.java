/*
 * Unit checks of the parsing and rule helpers: CsvTable rows and fields, resource text and
 * extractTag, mapKey, Hero's grid placement and steps, and LevelSelector's chain through
 * levels.txt. Most tests build a game with Phone.newGame so that the MIDlet and its resources are
 * running.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

public class RulesTest
{
    @Test
    public void csvRowsSplitOnEveryComma()
    {
        // Row 0 of "fields" is a,b,,c, so the empty field between two commas comes back as "". A
        // column past the end, a missing row and a negative row all give null.
        CsvTable table = new CsvTable();
        table.loadCsv("fields");
        assertEquals("a,b,,c", table.getRow(0));
        assertEquals("\u7f57\u8fbe", table.getField(1, 0));
        assertEquals("", table.getField(0, 2));
        assertEquals("c", table.getField(0, 3));
        assertNull(table.getField(0, 4));
        assertNull(table.getField(5, 0));
        assertNull(table.getRow(-1));
    }

    @Test
    public void resourceTextAndTags() throws Exception
    {
        GameCanvas game = Phone.newGame();
        String text = game.readResourceText("/res/levels.txt");
        // extractTag searches from the given offset, so starting at level3's tag finds the stage
        // inside it. An absent tag, or an opening tag with no closing one, gives null, and a
        // missing resource reads as null.
        assertEquals("3", BaseCanvas.extractTag(text, 0, "count"));
        assertEquals("2", BaseCanvas.extractTag(text, text.indexOf("<level3>"), "stage"));
        assertNull(BaseCanvas.extractTag(text, 0, "level4"));
        assertNull(BaseCanvas.extractTag("<a>x", 0, "a"));
        assertNull(game.readResourceText("/res/none.txt"));
    }

    @Test
    public void keysAreMappedToGameCodes() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // The soft keys map to 1006 and 1007, UP to 1 and FIRE to 8, while 50, 53 and 61 pass
        // through unchanged.
        assertEquals(1006, game.mapKey(Phone.SOFT_LEFT));
        assertEquals(1007, game.mapKey(Phone.SOFT_RIGHT));
        assertEquals(1, game.mapKey(Phone.UP));
        assertEquals(8, game.mapKey(Phone.FIRE));
        assertEquals(50, game.mapKey(50));
        assertEquals(53, game.mapKey(53));
        assertEquals(61, game.mapKey(Phone.CANCEL));
    }

    @Test
    public void theHeroMovesByStepsAndKeepsItsEdges() throws Exception
    {
        Hero hero = new Hero(Phone.newGame());
        // place(2, 3) puts the hero at 32, 52 with edges at x + 15 and y + 7. Directions 0 and 1
        // together take it to 28, 56, and 2 and 3 bring it back. Direction 7 does not move it but
        // is stored as the direction.
        hero.place(2, 3);
        assertEquals(32, hero.x);
        assertEquals(52, hero.y);
        assertEquals(47, hero.rightEdge());
        assertEquals(59, hero.bottomEdge());
        hero.move(0);
        hero.move(1);
        assertEquals(28, hero.x);
        assertEquals(56, hero.y);
        hero.move(2);
        hero.move(3);
        hero.move(7);
        assertEquals(32, hero.x);
        assertEquals(52, hero.y);
        assertEquals(7, hero.direction);
    }

    @Test
    public void theLevelSelectorFollowsItsChainToTheEnd() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // A selector with no setup is already finished, and selectLevel(9) leaves level at -1.
        // From level 1, the first update returns 3, the second returns -1 with level now 3, and
        // after that it stays finished and keeps returning -1.
        LevelSelector selector = new LevelSelector();
        assertTrue(selector.isFinished());
        selector.setup(game, new LevelSet(game.readResourceText("/res/levels.txt")));
        selector.selectLevel(9);
        assertEquals(-1, selector.level);
        selector.selectLevel(1);
        assertFalse(selector.isFinished());
        assertEquals(3, selector.update());
        assertEquals(-1, selector.update());
        assertEquals(3, selector.level);
        assertTrue(selector.isFinished());
        assertEquals(-1, selector.update());
    }
}
