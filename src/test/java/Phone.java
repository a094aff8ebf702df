import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in the emulator with no window, once a test JVM, and paints its canvases
 * by hand, a frame for each key.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CANCEL = 61;

    static monsbattler midlet;

    static monsbattler start() throws Exception
    {
        if (midlet == null)
        {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "monsbattler" });
            // startApp runs on the emulator's thread: wait until it has shown the canvas.
            while (midlet == null || Display.getDisplay(midlet).getCurrent() == null)
            {
                Thread.sleep(50);
                midlet = (monsbattler)MIDletBridge.getCurrentMIDlet();
            }
        }
        return midlet;
    }

    /**
     * A new game on a canvas of its own, with the loop of the started one stopped so that only the
     * test paints.
     */
    static GameCanvas newGame() throws Exception
    {
        start();
        BaseCanvas.running = false;
        BaseCanvas.waitWhileRunning();
        Thread.sleep(200);
        try
        {
            RecordStore.deleteRecordStore(GameCanvas.SAVE);
        }
        catch (Exception ex)
        {
        }
        return new GameCanvas(midlet);
    }

    /**
     * A new game past the level texts, on the map.
     */
    static GameCanvas onMap() throws Exception
    {
        GameCanvas game = newGame();
        press(game, FIRE, FIRE, FIRE);
        return game;
    }

    static Image press(GameCanvas game, int... keyCodes)
    {
        Image frame = null;
        for (int keyCode : keyCodes)
        {
            game.keyPressed(keyCode);
            frame = frame(game);
        }
        return frame;
    }

    static Image frame(GameCanvas game)
    {
        Image frame = Image.createImage(BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        game.paint(frame.getGraphics());
        return frame;
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
