/*
 * Custom form item that draws word-wrapped text in a chosen colour on a near-white background and
 * passes key releases to a listener. A WordWrapper does the line breaking and drawing; setText
 * gives it the item width and uses the returned height as the preferred height, so the form lays
 * the item out again whenever its text changes.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

public class ColoredStringItem extends CustomItem {
    public String Text;
    Font font=null;
    int height=0;
    int minheight=10;
    int screenheight=100;
    int screenwidth=100;
    int textHeight=0;
    int width = 0;

    KeyListener keyListener;
    WordWrapper wordWapper;

    public void setText(String text)
    {
        this.Text=text;
        wordWapper.setWidth(width);
        // The wrapper returns the height of the wrapped text, which becomes the item's height.
        height = wordWapper.setText(this.Text);
        setPreferredSize(width, height);
    }

    public ColoredStringItem(Font font, int fontcolor, int width, KeyListener keyListener )
    {
        super("");
        // throwaway canvas, used only to read the screen size
        Canvas scrLayout=new Canvas(){
            protected void paint(Graphics graphics) {

            }
        };
        screenwidth =scrLayout.getWidth();
        screenheight =scrLayout.getHeight();
        this.width = width;
        scrLayout=null;
       this.font=font;
       this.keyListener=keyListener;
       // Until setText is called, the item claims the full screen height.
       height=screenheight;
       wordWapper= new WordWrapper(font,screenwidth,fontcolor);
    }
    public void setFontColor(int newColor){
        wordWapper.setFontColor(newColor);
    }
    protected int getMinContentHeight()
    {
        // Never reports less than minheight, 10 pixels, so an empty text still gets a visible row.
        return (height<minheight?minheight:height);
    }

    protected int getMinContentWidth()
    {
        return screenwidth;
    }

    protected int getPrefContentHeight(int width)
    {
        return getMinContentHeight();
    }

    protected int getPrefContentWidth(int height)
    {
        return getMinContentWidth();
    }

    protected void paint(Graphics g, int w, int h)
    {
        g.setColor(0x00fefefe);
        g.fillRect(0,0,w,h);

        wordWapper.draw(g,0,0,Graphics.LEFT);

    }

    protected void keyReleased(int keyCode)
    {
        super.keyReleased(keyCode);
        if ( keyListener != null )
        {
            // Passes this item along so one listener can serve several items.
            keyListener.keyPress ( this , keyCode );
        }
    }
}
