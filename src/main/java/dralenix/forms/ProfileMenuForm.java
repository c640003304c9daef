/*
 * Two-entry menu for bet statistics and profile information. Choosing an entry dispatches on the
 * ListItem's type and builds a new form each time, with this menu as its parent so its Back
 * returns here. Back on this menu returns to the parent given in the constructor.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * ProfileMenuForm 类：显示“更多功能”菜单界面。
 * 功能包括：
 * - 显示用户可操作的功能列表（如查看统计信息、个人资料）；
 * - 点击列表项后打开相应界面（BetStatisticForm 或 ProfileForm）；
 * - 提供返回功能返回父界面。
 *
 * 说明：
 * - 继承自 ListForm，利用通用列表 UI 显示菜单项；
 * - 构造函数初始化列表项及图标；
 * - init 设置当前显示界面；
 * - commandAction 根据选中的项打开对应页面。
 */
public class ProfileMenuForm extends ListForm {

    /**
     * 构造函数
     * 
     * @param midlet MIDlet 主类
     * @param display Display 对象
     * @param parent 父界面
     */
    public ProfileMenuForm(MIDlet midlet, Display display, Displayable parent) {
        Vector listItems = new Vector();
        // Both entries use the same icon path; commandAction tells them apart only through
        // item.type with the cases 7 and 8.
        listItems.addElement(new ListItem(0, 7, "mainfunc.betstatistic", "/bet_statistic.png"));
        listItems.addElement(new ListItem(0, 8, "mainfunc.profileinfo", "/bet_statistic.png"));
        super.init(midlet, display, parent, LocalizationSupport.getMessage("mainfunc.others"), listItems, false, true, false, "");
    }

    /**
     * 显示当前表单
     */
    public void init() {
        super.display.setCurrent(this);
    }

    /**
     * 命令事件处理
     * 
     * @param c 命令对象
     * @param d 当前显示对象
     */
    public void commandAction(Command c, Displayable d) {
        if (c == super.cmd_back) {
            // 返回父界面
            super.display.setCurrent(super.parent);
        } else {
            // The selected row index is used directly as a position in listItems, so rows follow
            // the order of the vector built in the constructor.
            int index = getSelectedIndex();
            ListItem item = (ListItem) super.listItems.elementAt(index);

            // Any type other than 7 or 8 falls through and nothing happens.
            switch (item.type) {
                case 7:
                    // 打开投注统计表单
                    BetStatisticForm betStatForm = new BetStatisticForm(super.midlet, super.display, this);
                    betStatForm.init();
                    break;
                case 8:
                    // 打开个人资料表单
                    ProfileForm profileForm = new ProfileForm(super.midlet, super.display, this);
                    // ProfileForm.init is empty and the form is never made current here;
                    // performSearch shows the loading screen and then the result text, whose Back
                    // leads to this menu.
                    profileForm.init();
                    profileForm.performSearch();
                    break;
            }
        }
    }
}
