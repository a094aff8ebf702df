/*
 * Supplies a full-screen canvas base that repaints on its own thread, turns raw key codes into
 * game actions and soft-key codes, and reads UTF-16LE text resources. run ticks three counters and
 * repaints every 80 ms while the static running flag is true; nothing here sets it true, so it
 * must be set before the thread starts. setScreen clears the flag when switching to another
 * canvas, which ends the loop, and run then shows the game's main canvas. waitWhileRunning lets
 * another thread block until that happens.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends FullCanvas implements Runnable
{
    public Font font;

    public static int screenWidth;

    public static int screenHeight;

    public monsbattler game;

    /**
     * Shared by all instances: one cleared flag stops every run loop and releases
     * waitWhileRunning.
     */
    public static boolean running;

    public int timeout;

    public int frame;

    public int frameCount;

    public int animTick;

    public int blinkTick;

    public String text;

    public String label;

    public int[][] softKeys;

    public BaseCanvas(monsbattler game)
    {
        this.font      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.timeout   = 1000;
        this.text     = null;
        this.label     = null;
        // Only row 0 is read here, by mapKey, which turns its two codes into 1006 and 1007.
        this.softKeys = new int[][]
        {
            {
                -6, -7
            },
            {
                -6, -7, -11
            },
            {
                -21, -22
            }
        };
        this.game = game;
        this.setFullScreenMode(true);
        this.screenWidth  = this.getWidth();
        this.screenHeight = this.getHeight();
    }

    /**
     * Checks the flag after each 50 ms sleep, so it returns up to 50 ms after running goes false.
     */
    public static void waitWhileRunning()
    {
        while (true)
        {
            try
            {
                Thread.sleep(50L);
            }
            catch (Exception exc)
            {
            }

            if (!running)
                return;
        }
    }

    public void paint(Graphics g)
    {
    }

    //摘要:
    //     主執行緒。

    public void run()
    {
        while(this.running)
        {
            this.frameCount++;
            this.animTick++;
            this.blinkTick++;

            try
            {
                this.repaint();
                Thread.sleep(80L);
            }
            catch(Exception ex)
            {
            }
        }
        this.setScreen(game.mainCanvas);
    }

    public void setScreen(Canvas canvas)
    {
        if(canvas.equals(this))
        {
            Display.getDisplay(this.game).setCurrent(canvas);
            return;
        } else
        {
            // Clearing the static flag before switching ends this canvas's run loop on its next
            // check.
            BaseCanvas.running = false;
            Display.getDisplay(this.game).setCurrent(canvas);
            return;
        }
    }

    //摘要:
    //     按鍵值轉換器
    //
    //參數:
    //  keyCode:
    //     灌入未修正鍵值
    //回傳:
    //     回傳修正鍵值，左右軟鍵分別轉為1006、1007
    public final int mapKey(int keyCode)
    {
        int gameAction = 0;
        int i     = 0;

        // Leaves i at the soft-key index, or at the array length when the code is not a soft key.
        for(i=0; i < softKeys[0].length && keyCode != softKeys[0][i]; i++) {}

        if (i >= softKeys[0].length)
        {
            gameAction = getGameAction(keyCode);

            // Number keys 2, 4, 5, 6 and 8 often report directions or fire, so they keep their own
            // codes and digits stay digits. For example, a key code that reports UP becomes
            // Canvas.UP, while KEY_NUM2 (50) stays 50.
            if ((gameAction == Canvas.FIRE  ||
                 gameAction == Canvas.LEFT  ||
                 gameAction == Canvas.RIGHT ||
                 gameAction == Canvas.UP    ||
                 gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM2 && keyCode != Canvas.KEY_NUM4 &&
                 keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.KEY_NUM6 && keyCode != Canvas.KEY_NUM8))
            {
                keyCode = gameAction;
            }
        }

        if (softKeys[0][0] == keyCode)
        {
            keyCode = 1006;
        }
        if (softKeys[0][1] == keyCode)
        {
            keyCode = 1007;
        }

        return keyCode;
    }

    public static String extractTag(String source, int from, String tagName)
    {
        String openTag = new StringBuffer("<").append(tagName).append(">").toString();
        String closeTag = new StringBuffer("</").append(tagName).append(">").toString();

        // When openTag is absent, indexOf gives -1 and start becomes openTag.length() - 1, which
        // the test below turns into null. Example: for "<a>x</a>" and tag "a", start is 3, end is
        // 4 and the result is "x".
        int start = source.indexOf(openTag, from) + openTag.length();
        int end = source.indexOf(closeTag, start);

        return (start != openTag.length() - 1 && end != -1)
                    ? source.substring(start, end)
                    : null;
    }


    //摘要:
    //     從res資料夾讀取UTF-16LE文字檔
    //
    //參數:
    //  resName:
    //     檔名例：/res/file.txt
    //
    //回傳:
    //     回傳字串，失敗時回傳null
    public final String readResourceText(String resName)
    {
        System.gc();
        try
	{
            InputStream in = this.getClass().getResourceAsStream(resName);
            // 略過 BOM
            in.skip(2L);

            int highLowFlag       = 0;
            char oneChar          = '\000';
            int curChar           = 0;
            StringBuffer workArea = new StringBuffer();
            // Bytes arrive in little-endian pairs: the first is kept as the low byte, the second
            // is shifted into the high byte and the char is appended, and highLowFlag then goes
            // back to 0. A trailing odd byte is dropped.
            while ((curChar = in.read()) != -1)
            {
                if (highLowFlag == 0)
                {
                    oneChar = (char)curChar;
                }
                else
                {
                    oneChar += (char)(curChar << 8);
                    workArea.append(oneChar);
                    highLowFlag = -1;
                }
                highLowFlag++;
            }

            in.close();

            return new String(workArea);
	} catch(Exception ex) {
        }
        // Any exception, including one from an absent resource, ends up here as null.
        return null;
    }
}
