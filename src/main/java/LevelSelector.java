//
// 關卡選取視警
//
public final class LevelSelector
{
    /**
     * Level numbers are 1-based: entries[level - 1] holds a level's data, and -1 means nothing is
     * selected.
     */
    public int level;

    private int stageIndex;

    private int nextLevel;

    private int frameTick;

    private boolean showCursor;

    private GameCanvas gameRef;

    private LevelSet levelSet;

    /**
     * -1 means nothing is selected yet; a nextLevel of -1 makes isFinished true.
     */
    public LevelSelector()
    {
        this.nextLevel = -1;
        this.stageIndex = -1;
        this.level     = -1;
    }

    public final void setup(GameCanvas gameRef, LevelSet levelSet)
    {
        this.gameRef  = gameRef;
        this.levelSet = levelSet;
    }

    //摘要:    選取關卡
    //
    //參數:
    //  level:
    //     要選取的關卡索引值
    public final void selectLevel(int level)
    {
        this.selectLevelWith(level, true);
    }

    public final boolean isFinished()
    {
        if (this.nextLevel == -1)
        {
            return true;
        }
        return false;
    }

    public final int update()
    {
        if (this.nextLevel == -1)
        {
            return -1;
        }
        // Selects the current entry's nextLevel. If that is outside 1..count, nothing changes and
        // the same value is returned again.
        this.selectLevel(this.nextLevel);
        return this.nextLevel;
    }

    //摘要:    選取關卡
    //
    //參數:
    //  level:
    //     要選取的關卡索引值
    //
    //  showCursor:
    //     是否顯示閃爍游標
    public final void selectLevelWith(int level, boolean showCursor)
    {
        // Levels out of range, including 0 and -1, are ignored and leave the previous selection in
        // place.
        if (level > 0 && level <= this.levelSet.count)
        {
            this.level   = level;
            this.frameTick  = 0;
            this.showCursor = showCursor;
            // stage is also 1-based: stage 1 loads image 105 into slot 46, stage 2 loads image
            // 106, and so on.
            this.stageIndex = this.levelSet.entries[level-1].stage - 1;
            this.nextLevel  = this.levelSet.entries[level-1].nextLevel;
            this.gameRef.images[46] = null;
            this.gameRef.loadImage(46, 105 + this.stageIndex);
            // Slots 18 and 19 hold the panel's fixed images; freeImages releases them together
            // with slot 46.
            this.gameRef.loadImage(18, 76);
            this.gameRef.loadImage(19, 77);
        }
    }

    //摘要:    重繪畫面
    public final void redraw()
    {
        // Always draws the full panel, so each call also advances the cursor blink.
        this.drawPanel(true);
    }

    //摘要:    繪製畫面
    //
    //參數:
    //  full:
    //     是否畫全面畫面，此參數為否時只畫圖示。
    private void drawPanel(boolean full)
    {
        // Nothing is drawn until a level has been selected.
        if (this.level == -1)
            return;
        gameRef.drawImage( 46,   0,  98);
        gameRef.drawImage( 19,   7,  49);
        gameRef.drawImage( 18,  23,  22);
        if (full)
        {
            gameRef.graphics.setColor(0x000000);
            // Each entry supplies three text lines, drawn 18 pixels apart.
            LevelEntry entry = levelSet.entries[level-1];
            gameRef.drawText(entry.lines[0],  28, 39);
            gameRef.drawText(entry.lines[1],  28, 57);
            gameRef.drawText(entry.lines[2],  28, 75);
            // The counter wraps at 4096, and the cursor shows while bit 2 is clear. After the
            // increment, values 1 to 3 show it and 4 to 7 hide it, so it blinks every four
            // redraws.
            frameTick = frameTick + 1 & 0xfff;
            if ((frameTick >> 2 & 1) == 0 && showCursor)
            {
                gameRef.drawImageRegion(4, 90, 81, 12, 6, 0, 0);
            }
        }
    }

    public final void freeImages()
    {
        this.gameRef.freeImage(46);
        this.gameRef.freeImage(18);
        this.gameRef.freeImage(19);
    }
}
