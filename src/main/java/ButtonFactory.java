/*
 * Renders fixed-size button and card images into the public image field, and each call replaces
 * that image, so callers must take it before the next call. drawButton builds a 94x20 box through
 * GameCanvas.drawBox and places one icon on it. makeButton and makeCard fill an 80-pixel-wide
 * rectangle in one of two palettes, outline it, and place two or three icons at fixed offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//
// 按鈕產生器
//
public final class ButtonFactory
{
    //
    // 要畫出來的按鈕
    //
    public Image image;

    public GameCanvas gameRef;

    //摘要:    產生空白畫布
    //
    //參數:
    //  width:
    //     寬
    //
    //  height:
    //     高
    //
    //  palette:
    //     顏色選取
    public final void createBuffer(int width, int height, int palette)
    {
        this.image = Image.createImage(width, height);
        GameCanvas.drawBox(this.image.getGraphics(), 0, 0, width, height, palette);
    }

    //摘要:    繪製大按鈕
    //
    //參數:
    //  image:
    //     圖示圖片
    //
    //  palette:
    //     顏色選取
    public final void drawButton(Image image, int palette)
    {
        this.createBuffer(94, 20, palette);
        Graphics graphics = this.image.getGraphics();
        // The box is drawn first, so the icon lies on top of it, 6 pixels in from the top-left
        // corner.
        graphics.drawImage(image, 6, 6, Graphics.TOP | Graphics.LEFT);
    }

    //摘要:    繪製小按鈕
    //
    //參數:
    //  image1:
    //     圖示圖片1
    //
    //  image2:
    //     圖示圖片2
    //
    //  palette:
    //     顏色選取
    public final void makeButton(Image image1, Image image2, int palette)
    {
        this.image = Image.createImage(80, 20);
        Graphics graphics = this.image.getGraphics();
        // Palettes 0 and 1 pick the fill colour; any other value keeps whatever colour the new
        // Graphics starts with.
        if (palette == 0)
        {
            graphics.setColor(11245422);
        }
        else if (palette == 1)
        {
            graphics.setColor(16751360);
        }
        graphics.fillRect(0, 0, 80, 20);
        if (palette == 0)
        {
            graphics.setColor(89, 67, 14);
        }
        else if (palette == 1)
        {
            graphics.setColor(146, 88, 0);
        }
        // drawRect covers width + 1 pixels, so 79 by 19 keeps the outline inside the 80 by 20
        // image.
        graphics.drawRect(0, 0, 79, 19);
        graphics.drawImage(image1, 6, 6, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image2, 32, 6, Graphics.TOP | Graphics.LEFT);
    }

    //摘要:    繪製卡片
    //
    //參數:
    //  image1:
    //     圖示圖片1
    //
    //  image2:
    //     圖示圖片2
    //
    //  image3:
    //     圖示圖片3
    //
    //  palette:
    //     顏色選取
    public final void makeCard(Image image1, Image image2, Image image3, int palette)
    {
        this.image = Image.createImage(80, 28);
        Graphics graphics = this.image.getGraphics();
        if (palette == 0)
        {
            graphics.setColor(11245422);
        }
        else if (palette == 1)
        {
            graphics.setColor(16751360);
        }
        graphics.fillRect(0, 0, 80, 28);
        if (palette == 0)
        {
            graphics.setColor(89, 67, 14);
        }
        else if (palette == 1)
        {
            graphics.setColor(146, 88, 0);
        }
        graphics.drawRect(0, 0, 79, 27);
        // The first icon sits at y 10 on the left; the second and third are stacked at y 5 and y
        // 15 to its right.
        graphics.drawImage(image1, 6, 10, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image2, 32, 5, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image3, 33, 15, Graphics.TOP | Graphics.LEFT);
    }
}
