/*
 * Checks PlayerProfile's counters and flags, their trip through the save record store, and the
 * party's store-and-restore slots, then the images ButtonFactory builds and SoundPlayer's queue of
 * tracks. The profile tests set fields directly, then either read the profile back at once or call
 * game.save and build a second GameCanvas to load the record. The sound test uses the MIDlet's own
 * canvas and its polling player, waiting on track and on the private player field.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ProgressTest
{
    @Test
    public void goldItemsAttributesAndCapturesSurviveASaveAndALoad() throws Exception
    {
        GameCanvas game = Phone.onMap();
        PlayerProfile profile = game.profile;
        profile.addGold(99999999);
        assertEquals(99999999, profile.gold);
        // Nine adds of item 2 each return 2 and a tenth returns -1, so a count stops at nine, as
        // the loaded itemCounts[1] of 9 confirms. An item id of -1 is refused with -1 as well.
        for (int i = 0; i < 9; i++)
            assertEquals(2, profile.addItem(2));
        assertEquals(-1, profile.addItem(2));
        assertEquals(-1, profile.addItem(-1));

        // Items 3 to 6 give attributes 1 to 4.
        assertEquals(2, profile.addAttribute(4));
        // Item 4 gives attribute 2, as its return shows, while item 1 gives none and returns 0.
        // hasAttribute takes the item number: 4 is held, but 3 and the out-of-range 99 are not,
        // and hasAllAttributes turns true only after items 3, 5 and 6 as well.
        assertEquals(0, profile.addAttribute(1));
        assertTrue(profile.hasAttribute(4));
        assertFalse(profile.hasAttribute(3));
        assertFalse(profile.hasAttribute(99));
        assertEquals(1, profile.countAttributes());
        profile.addAttribute(3);
        profile.addAttribute(5);
        assertFalse(profile.hasAllAttributes());
        profile.addAttribute(6);
        assertTrue(profile.hasAllAttributes());

        assertFalse(profile.hasCaptured());
        // Each pass makes attribute 1 to 5 current and records it as captured. hasEnoughCaptured
        // turns true from the fourth capture, and hasAllCaptured and isBoss only after the fifth.
        for (int attribute = 1; attribute <= 5; attribute++)
        {
            assertFalse(profile.hasAllCaptured());
            profile.attribute = (byte)attribute;
            profile.recordCapture();
            assertTrue(profile.isCaptured(attribute));
            assertEquals(attribute >= 4, profile.hasEnoughCaptured());
        }
        assertTrue(profile.hasCaptured());
        assertTrue(profile.hasAllCaptured());
        assertTrue(profile.isBoss());

        // Before saving, attribute is set to 2, captureMask is written directly and the new
        // creature is moved from party index 0 into slot 3. The loaded count of 0 shows the
        // creature left the party, and restoreSlot brings it back with hp equal to a fresh
        // creature's maxHp.
        profile.attribute = 2;
        profile.captureMask = 15;
        profile.addCreature((byte)3, (byte)5);
        profile.saveSlot(3, 0);
        game.save();
        PlayerProfile loaded = new GameCanvas(Phone.midlet).profile;
        assertEquals(99999999, loaded.gold);
        assertEquals(9, loaded.itemCounts[1]);
        assertTrue(loaded.hasAllAttributes());
        assertTrue(loaded.hasEnoughCaptured());
        assertEquals(2, loaded.attribute);
        assertEquals(0, loaded.count);
        loaded.restoreSlot(3);
        assertEquals(new Creature((byte)3, (byte)5).maxHp, loaded.creature(0).hp);
    }

    @Test
    public void storedCreaturesComeBackOnlyIntoARoomyParty() throws Exception
    {
        // The ids are 2, 3, 1 and 2 at levels 1 to 4, and index 3 is selected. saveSlot(3, 1)
        // moves index 1 (id 3, level 2) out. Later members shift down, so the last is now at index
        // 2, the selection follows it to 2, and savedLevel[2] holds level 2 for slot 3.
        PlayerProfile profile = Phone.newGame().profile;
        for (int id = 1; id <= 4; id++)
            profile.addCreature((byte)(id % 3 + 1), (byte)id);
        profile.selectTarget(3);
        profile.creature(1).attack = 99;
        profile.creature(1).hp = 1;
        Creature last = profile.creature(3);
        profile.saveSlot(3, 1);
        assertEquals(3, profile.count);
        assertSame(last, profile.creature(2));
        assertEquals(2, profile.selected);
        assertEquals(2, profile.savedLevel[2]);

        // Adding a creature brings the party back to four, and with four members restoreSlot(3)
        // leaves both the party and the slot unchanged.
        profile.addCreature((byte)1, (byte)1);
        profile.restoreSlot(3);
        assertEquals(4, profile.count);
        assertEquals(2, profile.savedLevel[2]);

        // Index 3 now holds the added id 1 creature, so storing it in slot 1 frees a place. The
        // restore then brings id 3 back at index 3 with level 2 and attack 99 kept, hp refilled to
        // maxHp, and savedLevel[2] cleared to 0.
        profile.saveSlot(profile.creature(3).id, 3);
        profile.restoreSlot(3);
        assertEquals(3, profile.creature(3).id);
        assertEquals(2, profile.creature(3).level);
        assertEquals(99, profile.creature(3).attack);
        assertEquals(profile.creature(3).maxHp, profile.creature(3).hp);
        assertEquals(0, profile.savedLevel[2]);
    }

    @Test
    public void theButtonFactoryDrawsItsButtonsAndCard() throws Exception
    {
        // Starting the MIDlet fills GameCanvas.icons. drawButton with mode 1 gives a 94-wide image
        // with the icon's corner at 6, 6. makeButton with mode 0 is 20 tall with the icon at x 32,
        // and makeCard with mode 1 is 28 tall with it at 33, 26. Mode 0 and mode 1 draw different
        // border colours at 2, 2.
        Phone.start();
        ButtonFactory factory = new ButtonFactory();
        Image icon = GameCanvas.icons[3];
        factory.drawButton(icon, 1);
        assertEquals(94, factory.image.getWidth());
        assertEquals(16751360, Phone.pixel(factory.image, 2, 2));
        assertEquals(Phone.pixel(icon, 0, 0), Phone.pixel(factory.image, 6, 6));
        factory.makeButton(icon, icon, 0);
        assertEquals(20, factory.image.getHeight());
        assertEquals(11245422, Phone.pixel(factory.image, 2, 2));
        assertEquals(Phone.pixel(icon, 0, 0), Phone.pixel(factory.image, 32, 6));
        factory.makeCard(icon, icon, icon, 1);
        assertEquals(28, factory.image.getHeight());
        assertEquals(16751360, Phone.pixel(factory.image, 2, 2));
        assertEquals(Phone.pixel(icon, 0, 0), Phone.pixel(factory.image, 33, 26));
    }

    @Test
    public void aLoopedTrackReachesThePlayer() throws Exception
    {
        // Waits for the startup track to end at -1. playTrackLooped sets track and loopCount at
        // once, and 600 ms later the queue is empty again. A track of -1 leaves it at -1.
        SoundPlayer sound = Phone.start().mainCanvas.sound;
        while (sound.track != -1)
            Thread.sleep(20);
        sound.playTrackLooped(2, 3);
        assertEquals(2, sound.track);
        assertEquals(3, sound.loopCount);
        Thread.sleep(600);
        assertEquals(-1, sound.track);
        sound.playTrackLooped(-1, 3);
        assertEquals(-1, sound.track);

        // A request made while the poller still loads the previous track is played next.
        Field player = SoundPlayer.class.getDeclaredField("player");
        // The private player field goes null while the poller loads a request and is set once the
        // load finishes. A different player object 600 ms later shows that track 1 was played
        // after track 2, and the queue then ends at -1.
        player.setAccessible(true);
        sound.playTrack(2);
        while (player.get(sound) != null)
            Thread.yield();
        Thread.sleep(5);
        sound.playTrack(1);
        while (player.get(sound) == null)
            Thread.yield();
        Object loaded = player.get(sound);
        Thread.sleep(600);
        assertNotSame(loaded, player.get(sound));
        assertEquals(-1, sound.track);
    }
}
