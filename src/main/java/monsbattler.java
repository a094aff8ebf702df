/*
 * Starts the game: the first startApp creates the canvas and starts its thread, every startApp
 * shows the canvas, and destroyApp clears BaseCanvas.running.
 */
import javax.microedition.midlet.MIDlet;

//
// 程式進入點
//
public class monsbattler extends MIDlet
{
    public GameCanvas mainCanvas;

    protected void startApp()
    {
        // A resumed MIDlet keeps its canvas and loop.
        if (this.mainCanvas == null)
        {
            this.mainCanvas = new GameCanvas(this);
            BaseCanvas.running = true;
            new Thread(this.mainCanvas).start();
        }
        this.mainCanvas.setScreen(this.mainCanvas);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        BaseCanvas.running = false;
    }
}
