//
// 關卡說明，讀自 UTF-16LE 標籤文字檔：<count>, 再來 <level1> 起每關的 <stage>, <next>, <line1> 至 <line3>
//
public final class LevelSet
{
    public int count;

    public LevelEntry[] entries;

    public LevelSet(String text)
    {
        this.count   = Integer.parseInt(BaseCanvas.extractTag(text, 0, "count"));
        this.entries = new LevelEntry[this.count];
        for (int i = 0; i < this.count; i++)
        {
            this.entries[i] = new LevelEntry(BaseCanvas.extractTag(text, 0, "level" + (i + 1)));
        }
    }
}
