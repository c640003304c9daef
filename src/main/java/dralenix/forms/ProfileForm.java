/*
 * Loads the user's account profile on a background thread and shows it as text in a
 * DisplayTextForm whose Back target is parent. performSearch simply calls search. search shows a
 * loading screen, calls FDManager.getMobileProfile, builds text that differs by account type, and
 * on failure hands off to CommonHelper error handling. The form itself only carries a Back command
 * to parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ProfileReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

/**
 * ProfileForm 类：显示用户账户信息和个人资料。
 * 功能包括：
 * - 获取并显示用户账户信息（信用额度、账户余额、代理可用信用额度等）；
 * - 提供返回按钮返回上一页面；
 * - 异步加载用户信息并处理加载错误。
 *
 * 说明：
 * - 继承自 Form，并实现 CommandListener 和 ItemStateListener 接口；
 * - 使用线程进行异步数据获取，避免阻塞 UI；
 * - performSearch/search 构成个人资料加载流程；
 * - commandAction 处理命令事件（返回）；
 * - 暂未实现 UI 控件初始化。
 */
public class ProfileForm extends Form implements CommandListener, ItemStateListener {

    Display display;
    Displayable parent;
    MIDlet midlet;

    private Command cmd_ok;
    private Command cmd_back;

    /**
     * 构造函数
     * 
     * @param midlet MIDlet 主类
     * @param display Display 对象
     * @param _parent 父界面
     */
    public ProfileForm(MIDlet midlet, Display display, Displayable _parent) {
        super("");
        setTitle(LocalizationSupport.getMessage("mainfunc.profileinfo"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        addCommand(cmd_back);

        this.setItemStateListener(this);
        this.setCommandListener(this);
    }

    /**
     * 命令事件处理
     * 
     * @param c 命令对象
     * @param d 当前显示对象
     */
    public void commandAction(Command c, Displayable d) {
        if (c != null && c == cmd_back) {
            display.setCurrent(parent);
        } else if (c != null && c == cmd_ok) {
            performSearch();
        }
    }

    /**
     * 初始化控件（暂未实现）
     */
    public void init() {
    }

    /**
     * 执行搜索（实际上调用 search 方法）
     */
    public void performSearch() {
        search();
    }

    /**
     * 搜索并显示用户账户信息
     */
    public void search() {
        // The anonymous Thread stores its target screens in init and then starts itself. Both are
        // given parent, so success, failure and exceptions all lead back to the caller's screen
        // rather than this form.
        new Thread() {
            Displayable errorForm;
            Displayable successForm;

            public Thread init(Displayable _parent, Displayable successForm) {
                this.errorForm = _parent;
                this.successForm = successForm;
                this.start();
                return this;
            }

            public void run() {
                try {
                    // The loading screen is shown before the network call, so the UI thread is
                    // free while run blocks.
                    CommonHelper.displayLoading(display);

                    // 开始加载动画并获取用户账户信息
                    CommonHelper.startLoadingAnimation();

                    ProfileReturnResult result = FDManager.getMobileProfile();
                    
                    // 停止加载动画
                    CommonHelper.stopLoadingAnimation();

                    // Both the transport success flag and the profile's own IsOK must hold before
                    // any fields are read.
                    if (result.isSuccess() && result.IsOK) {
                        String reportText = "";
                        
                        // 构建显示文本
                        reportText = reportText + LocalizationSupport.getMessage("credit") + ": " +
                                (result.Credit == -1 ? LocalizationSupport.getMessage("NoLimit") : result.Credit + "") + "\n";
                                reportText = reportText + LocalizationSupport.getMessage("accountbalance") + 
                                ": " + result.AccountBalance + "\n";

                        // A null Type throws NullPointerException here, which the catch reports as
                        // an error alert.
                        if (result.Type.equals("A")) {
                            // For type "A", credit balance is shown only when both values are
                            // non-negative. For example, Credit -1 hides it, while downline credit
                            // is always shown.
                            if (result.Credit >= 0 && result.CreditBalance >= 0) {
                                reportText = reportText + LocalizationSupport.getMessage("creditbalance") + ":" + result.CreditBalance + "\n";
                            }                            
                            reportText = reportText + LocalizationSupport.getMessage("downlinecredit") + ": " +
                                    result.DownlineCredit + "\n";
                        } else {
                            // All other account types always show credit balance and outstanding.
                            reportText = reportText + LocalizationSupport.getMessage("creditbalance") + ": " + result.CreditBalance + "\n";
                            reportText = reportText + LocalizationSupport.getMessage("outstanding") + ": " + result.Outstanding + "\n";
                        }
                        
                        // 显示用户信息
                        DisplayTextForm txtForm = new DisplayTextForm(midlet, display, successForm, reportText);
                        txtForm.init();
                    } else {
                        // Failed results go to CommonHelper.handleError with parent as the return
                        // screen.
                        CommonHelper.handleError(midlet, display, parent, result);
                    }
                } catch (Exception ex) {
                    // Any exception is shown as an ERROR alert using its toString text, followed
                    // by errorForm.
                    CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, errorForm);
                }
            }
        }.init(parent, parent);
    }

    /**
     * 处理控件状态变化事件（暂未实现）
     */
    public void itemStateChanged(Item item) {
        // 暂无控件交互
    }
}
