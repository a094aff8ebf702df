/*
 * Holds the loaded data tables and the one byte buffer that save and load go through. Each write
 * or read moves pos forward, so reads must come in the same order and widths as the writes. Ints
 * take four bytes, high byte first, and bytes come back sign-extended. lookup cuts a square icon
 * out of an image strip.
 */
import javax.microedition.lcdui.Image;

//
// 遊戲資料：資料表與存檔紀錄
//
public final class GameData
{
    public static GameTables tables = new GameTables();

    /**
     * The bytes of the one save record: written from pos 0 before a save, read from pos 0 after a
     * load, ints high byte first.
     */
    public static GameData store = new GameData();

    /**
     * Writing past its end throws; GameCanvas.save gives it 1024 bytes.
     */
    public byte[] data;

    public int pos;

    public final void writeByte(int value)
    {
        this.data[this.pos++] = (byte)value;
    }

    public final void writeInt(int value)
    {
        for (int shift = 24; shift >= 0; shift -= 8)
        {
            // Shifts 24, 16, 8 and 0 in turn, and writeByte keeps the low eight bits of each; e.g.
            // 511 is written as 0, 0, 1, -1.
            this.writeByte(value >> shift);
        }
    }

    public final byte readByte()
    {
        return this.data[this.pos++];
    }

    public final int readInt()
    {
        int value = 0;
        for (int i = 0; i < 4; i++)
        {
            // The & 0xff stops a negative byte from filling the upper bits; bytes 0, 0, 1, -1 give
            // 511.
            value = value << 8 | this.readByte() & 0xff;
        }
        return value;
    }

    public final void write(int value)
    {
        this.writeInt(value);
    }

    public final void write(byte value)
    {
        this.writeByte(value);
    }

    public static void writeBytes(byte[] values, int n)
    {
        for (int i = 0; i < n; i++)
            store.writeByte(values[i]);
    }

    public static void readBytes(byte[] values, int n)
    {
        for (int i = 0; i < n; i++)
            values[i] = store.readByte();
    }

    public static void writeInts(int[] values, int n)
    {
        for (int i = 0; i < n; i++)
            store.writeInt(values[i]);
    }

    public static void readInts(int[] values, int n)
    {
        for (int i = 0; i < n; i++)
            values[i] = store.readInt();
    }

    //摘要:    取出圖示
    //
    //參數:
    //  imageId:
    //     圖示列圖片，每格為圖高的正方形
    //
    //  index:
    //     第幾格，由0起
    public static Image lookup(int imageId, int index)
    {
        try
        {
            Image strip = Image.createImage(new StringBuffer("/res/").append(imageId).append(".png").toString());
            int size = strip.getHeight();
            // Cell size is the strip's height; with height 16, index 2 starts at x 32. A failed
            // load gives null.
            return Image.createImage(strip, index * size, 0, size, size, 0);
        }
        catch (Exception ex)
        {
        }
        return null;
    }
}
