/*
 * Shows that setScreen with another canvas clears the shared loop flag BaseCanvas.running, and
 * that once the loop has ended the display is back on the main canvas.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class ScreenTest
{
    @Test
    public void anotherScreenStopsTheLoopAndTheDisplayReturnsToTheMainCanvas() throws Exception
    {
        monsbattler midlet = Phone.start();
        Canvas other = new Canvas()
        {
            protected void paint(Graphics g)
            {
            }
        };
        midlet.mainCanvas.setScreen(other);
        BaseCanvas.waitWhileRunning();
        Thread.sleep(300);
        assertFalse(BaseCanvas.running);
        assertSame(midlet.mainCanvas, Display.getDisplay(midlet).getCurrent());
    }
}
