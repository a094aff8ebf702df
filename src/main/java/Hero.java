//
// 英雄
//
public final class Hero
{
    //
    // 位置
    //
    public int x;
    /**
     * x and y locate the top-left of the hit box in pixels, not the sprite.
     */
    public int y;

    /**
     * The 24-pixel sprite is larger than the 16 by 8 hit box; draw offsets it so the box overlaps
     * the sprite's lower part.
     */
    public byte spriteWidth;
    public byte spriteHeight;
    public byte tileSize;
    public byte hitWidth;
    public byte hitHeight;

    public byte moveStep;

    public int direction;

    private byte animFrame;

    private int[] frameOrder;

    public GameCanvas game;

    public Hero(GameCanvas game)
    {
        this.spriteHeight = 24;
        this.spriteWidth  = 24;
        this.tileSize = 16;
        this.hitWidth  = 16;
        this.hitHeight = 8;
        this.moveStep = 4;
        this.frameOrder = new int[4];
        this.frameOrder[0] = 0;
        this.frameOrder[1] = 1;
        this.frameOrder[2] = 0;
        this.frameOrder[3] = 2;
        this.x = 0;
        this.y = 0;
        this.game = game;
    }

    public final void place(int col, int row)
    {
        // Centres the hit box in its tile: with 16-pixel tiles and an 8-pixel-high box, place(2,
        // 3) gives x 32 and y 52.
        this.x = col * this.tileSize;
        this.y = row * this.tileSize;
        if (this.tileSize > this.hitWidth)
            this.x += (this.tileSize - this.hitWidth) / 2;
        if (this.tileSize > this.hitHeight)
            this.y += (this.tileSize - this.hitHeight) / 2;
        this.direction = 3;
        animFrame = 0;
    }

    public final void move(int dir)
    {
        // Direction 0 moves down, 1 left, 2 up and 3 right; any other value leaves the position
        // alone but is still stored.
        if (dir == 0)
            this.y += this.moveStep;
        else if (dir == 1)
            this.x -= this.moveStep;
        else if (dir == 2)
            this.y -= this.moveStep;
        else if (dir == 3)
            this.x += this.moveStep;

        this.direction = dir;
    }

    public final void draw(int cellWidth, int cellHeight)
    {
        // Positions are taken modulo the cell size, so drawing is relative to the current cell;
        // with x 32 and cells 16 wide, sx is 0 - 4 = -4.
        int sx = this.x % cellWidth - (this.spriteWidth - this.hitWidth >> 1);
        int sy = this.y % cellHeight - this.spriteHeight + (this.hitHeight >> 1) + 2;
        // animFrame is a byte and turns negative after 127 advances; this restarts the cycle.
        if (this.animFrame < 0)
            animFrame = 0;
        // (animFrame + 3) >> 2 steps through 0, 1, 0, 2, one frame per four ticks: ticks 1 to 4
        // show frame 1, 5 to 8 frame 0 and 9 to 12 frame 2. Direction picks the sprite row.
        GameCanvas.drawImageRegion(22, sx, sy, this.spriteWidth, this.spriteHeight, this.frameOrder[(this.animFrame + 3 >> 2) % 4] * this.spriteWidth, this.direction * this.spriteHeight);
    }

    public final void resetAnim()
    {
        this.animFrame = 0;
    }

    public final void advanceAnim()
    {
        this.animFrame++;
    }

    public final int bottomEdge()
    {
        return this.y + this.hitHeight - 1;
    }

    public final int rightEdge()
    {
        return this.x + this.hitWidth - 1;
    }

    /**
     * load reads the values back in this exact order, so the two methods must change together.
     */
    public final void save()
    {
        this.game.saveData.write(this.x);
        this.game.saveData.write(this.y);
        this.game.saveData.write(this.direction);
        this.game.saveData.write(this.animFrame);
    }

    public final void load()
    {
        this.x         = this.game.saveData.readInt();
        this.y         = this.game.saveData.readInt();
        this.direction = this.game.saveData.readInt();
        this.animFrame = this.game.saveData.readByte();
    }
}
