/*
 * Form holding one phone-number TextField with OK and Back commands. init makes it current. Both
 * commands switch back to the parent. OK also calls nav.selected, so the caller can then read the
 * number through getText. setText replaces the field's contents, while initText prepends to them.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * PhoneTextFieldForm 类：提供一个用于输入手机号码的表单界面。
 *
 * 功能：
 * 1. 显示一个文本输入框，用于输入电话号码；
 * 2. 提供确认和返回功能；
 * 3. 通过 setText 和 initText 设置默认显示内容；
 * 4. getText 获取用户输入的文本；
 * 5. 使用 NavigationListener 在事件完成时通知父界面。
 *
 * 说明：
 * - 继承自 Form，并实现 CommandListener 接口；
 * - cmd_ok/cmd_back 负责处理用户确认与返回操作；
 * - parent/nav 用于界面导航和事件通知。
 */
public class PhoneTextFieldForm extends Form implements CommandListener {

    private Display display;
    private Displayable parent;
    private Command cmd_ok;
    private Command cmd_back;
    private MIDlet midlet;

    // 导航监听器
    NavigationListener nav = null;

    // 文本输入框
    TextField txtPhone;

    /**
     * 构造函数
     * 
     * @param midlet MIDlet 主类
     * @param display Display 对象
     * @param _parent 父界面
     * @param nav 导航事件监听器
     */
    public PhoneTextFieldForm(MIDlet midlet, Display display, Displayable _parent, NavigationListener nav) {
        super("");
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        this.nav = nav;

        // 初始化输入框
        txtPhone = new TextField(LocalizationSupport.getMessage("checkreceipt.phonenumber"), "", 30, TextField.PHONENUMBER);
        append(txtPhone);

        // 初始化命令按钮
        cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
        // Back is given the EXIT command type, which the device may place differently from OK.
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        this.addCommand(cmd_ok);
        this.addCommand(cmd_back);

        this.setCommandListener(this);
    }

    /**
     * 设置文本（替换输入框内容）
     * 
     * @param text 文本内容
     */
    public void setText(String text) {
        txtPhone.setString(text);
    }

    /**
     * 初始化文本（在输入框前插入文本）
     * 
     * @param text 文本内容
     */
    public void initText(String text) {
        // Prepends at position 0 and keeps the existing contents; TextField.insert throws
        // IllegalArgumentException if the result would exceed the 30-character limit.
        txtPhone.insert(text, 0);
    }

    /**
     * 获取输入框文本
     * 
     * @return 输入框中的字符串
     */
    public String getText() {
        return txtPhone.getString();
    }

    /**
     * 显示表单
     */
    public void init() {
        display.setCurrent(this);
    }

    /**
     * 命令事件处理
     */
    public void commandAction(Command c, Displayable d) {
        if (c != null) {
            if (c == cmd_back) {
                // 返回上一界面
                display.setCurrent(parent);
            } else if (c == cmd_ok) {
                // 确认并通知导航监听器
                display.setCurrent(parent);
                nav.selected();
            }
        }
    }
}
