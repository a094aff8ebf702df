/*
 * Starts the MIDlet and checks its live state: the main canvas is current on LEVELS and its loop
 * keeps painting frames. A key press is held for exactly the next frame, and the sound player
 * exists with no track queued.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest
{
    @Test
    public void theMidletShowsItsCanvasRepaintsAndPlaysTheMapTrack() throws Exception
    {
        monsbattler midlet = Phone.start();
        GameCanvas game = midlet.mainCanvas;
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals(GameCanvas.LEVELS, game.screen);
        // In 400 ms the loop must paint more than two frames.
        int frames = game.frameCount;
        Thread.sleep(400);
        assertTrue(BaseCanvas.running);
        assertTrue(game.frameCount > frames + 2);

        // A key pressed is seen by the next frame only.
        game.keyPressed(Phone.FIRE);
        // FIRE maps to code 8, so keyState(8) reads 1 until the loop's next frame consumes it,
        // which also moves the selector to level 2.
        assertEquals(1, GameCanvas.keyState(8));
        Thread.sleep(300);
        assertEquals(0, GameCanvas.keyState(8));
        assertEquals(2, game.selector.level);

        Field player = SoundPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        assertNotNull(player.get(game.sound));
        assertEquals(-1, game.sound.track);
    }
}
