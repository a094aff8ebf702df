//
// 關卡說明的一項
//
public final class LevelEntry
{
    public int stage;

    public int nextLevel;

    public String[] lines;

    /**
     * stage and next must be integer text, or parseInt throws; the lines come from tags line1 to
     * line3.
     */
    public LevelEntry(String text)
    {
        this.stage     = Integer.parseInt(BaseCanvas.extractTag(text, 0, "stage"));
        this.nextLevel = Integer.parseInt(BaseCanvas.extractTag(text, 0, "next"));
        this.lines     = new String[3];
        for (int i = 0; i < 3; i++)
        {
            this.lines[i] = BaseCanvas.extractTag(text, 0, "line" + (i + 1));
        }
    }
}
