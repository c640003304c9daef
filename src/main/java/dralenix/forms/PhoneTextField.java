/*
 * Custom LCDUI item that draws one line of text on a light background with a grey caret just after
 * it, and passes each released key code to a KeyListener. Keys never change Text here, so the
 * listener or setString must update it. The width comes from a Canvas that is created only to read
 * the screen size, and the height comes from the large system font.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

/**
 * PhoneTextField 类：电话号码输入框的自定义控件实现。
 *
 * 功能：
 * 1. 支持键盘事件输入与状态管理；
 * 2. 根据屏幕宽度设置控件尺寸；
 * 3. 通过 paint 方法绘制输入框及光标；
 * 4. 提供简单的 setString/getString 文本处理功能。
 *
 * 说明：
 * - 继承自 CustomItem，实现 J2ME UI 自定义项；
 * - 使用 KeyListener 接口实现按键监听回调；
 * - setDown()/setUp() 可扩展键盘按下/松开事件处理逻辑。
 */
public class PhoneTextField extends CustomItem {

    // 输入框显示的文本内容
    public String Text = "";

    private Display display;
    private Displayable parent;
    private MIDlet midlet;

    int height = 0;
    int minheight = 10;
    int screenheight = 100;
    int screenwidth = 100;
    int textHeight = 0;
    int width = 0;

    /**
     * Used for the height, and set on the Graphics in paint so the caret measured with it sits at
     * the end of the drawn text.
     */
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    KeyListener keyListener;

    /**
     * 构造函数
     * 
     * @param midlet MIDlet 主类
     * @param display Display 显示对象
     * @param _parent 父界面
     * @param keyListener key 事件监听器
     */
    public PhoneTextField(MIDlet midlet, Display display, Displayable _parent, KeyListener keyListener) {
        super("");
        this.keyListener = keyListener;
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        // 创建 Canvas 获取屏幕尺寸
        Canvas dummy = new Canvas() {
            public void paint(Graphics g) {}
        };
        screenwidth = dummy.getWidth();
        screenheight = dummy.getHeight();
        width = screenwidth;
        // width and height are fixed here and are not recomputed if the screen size changes later.
        dummy = null;

        // 初始化字体高度
        height = font.getHeight();

        // 设置控件首选大小
        setPreferredSize(width, height);
    }

    /**
     * 设置文本内容（不重绘）
     * 
     * @param label 文本字符串
     */
    public void setText(String label) {
        // Unlike setString, this does not call repaint, so the new text appears only on the next
        // repaint.
        Text = label;
    }

    /**
     * 设置文本并立即重绘控件
     * 
     * @param label 文本字符串
     */
    public void setString(String label) {
        Text = label;
        repaint();
    }

    /**
     * 获取当前文本内容
     * 
     * @return 当前文本字符串
     */
    public String getString() {
        return Text;
    }

    /**
     * 返回控件的最小高度
     */
    protected int getMinContentHeight() {
        // Ensures the item is at least 10 pixels tall even when the font reports a smaller height.
        return height < minheight ? minheight : height;
    }

    /**
     * 返回控件的最小宽度
     */
    protected int getMinContentWidth() {
        return screenwidth;
    }

    /**
     * 返回首选高度
     */
    protected int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    /**
     * 返回首选宽度
     */
    protected int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    /**
     * 绘制控件内容
     */
    protected void paint(Graphics g, int width, int height) {
        // 背景色
        g.setColor(0xFEFEFE);
        g.fillRect(0, 0, width, height);

        // 绘制文本
        g.setColor(0, 0, 0);
        g.setFont(font);
        // An anchor of 0 is treated by MIDP as TOP|LEFT, so the text starts at the item's top-left
        // corner.
        g.drawString(Text, 0, 0, 0);

        // 绘制光标
        int gap = (int) (font.getHeight() * 0.2);
        int colgap = 2;
        int sw = font.stringWidth(Text);
        g.setColor(0xaaaaaa);
        g.drawLine(sw + colgap, 0 + gap, sw + colgap, font.getHeight() - gap);
    }

    /**
     * 键按下事件
     */
    protected void keyPressed(int c) {
        // super.keyPressed is not called here, and the key code is ignored; only the setDown hook
        // runs.
        setDown();
    }

    /**
     * 键释放事件
     */
    protected void keyReleased(int c) {
        super.keyReleased(c);
        setUp();
        if (keyListener != null) {
            // The listener receives this item and the raw key code after setUp has run, and only
            // if a listener was supplied.
            keyListener.keyPress(this, c);
        }
    }

    // 可重写的方法
    public void setDown() {}
    public void setUp() {}
}
