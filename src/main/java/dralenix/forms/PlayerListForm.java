/*
 * Builds a pickable list of players from SettingManager. It can put the current user first and
 * append agents. With zero or one candidate, no list is shown and nav is notified at once; with
 * one, that player is selected first. Otherwise the list is shown, and commandAction finds the
 * chosen PlayerInfo by id and notifies nav. Callers read selectedPlayer after notification. It is
 * never reset, so Back or an empty list leaves whatever value it had before.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.objects.ListItem;
import dralenix.objects.PlayerInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * PlayerListForm 类：用于显示用户下级列表。
 * 功能包括：
 * - 以列表形式展示下级用户（会员或代理）；
 * - 支持选择某一用户并通知父界面；
 * - 可区分用户类型（会员/代理）显示不同标签。
 *
 * 说明：
 * - 继承自 ListForm，提供列表显示基础功能；
 * - 通过 SettingManager 获取当前用户下级数据；
 * - 支持初始化时是否包含自身或代理；
 * - commandAction 处理返回和列表项选择事件；
 * - NavigationListener 用于通知父界面完成选择操作。
 */
public class PlayerListForm extends ListForm {

    public PlayerInfo selectedPlayer = null;

    NavigationListener nav = null;

    /**
     * Holds the candidates in the same order as the rows built in init, so a row's position
     * matches its PlayerInfo here.
     */
    Vector playerinfos = new Vector();

    /**
     * 构造函数
     * 
     * @param midlet MIDlet 主类
     * @param display Display 对象
     * @param parent 父界面
     * @param nav 列表选择事件通知
     * @param title 页面标题
     */
    public PlayerListForm(MIDlet midlet, Display display, Displayable parent, NavigationListener nav, String title) {
        super.init(
                midlet,
                display,
                parent,
                title + " - " + LocalizationSupport.getMessage("player.list"),
                null,
                false, true, false, "");
        this.nav = nav;
    }

    /**
     * 初始化列表（默认不包含自身和代理）
     */
    public void init() {
        init(false);
    }

    /**
     * 初始化列表（可选择是否包含自身）
     * 
     * @param addSelf 是否添加自身到列表
     */
    public void init(boolean addSelf) {
        init(addSelf, false);
    }

    /**
     * 初始化列表（可选择是否包含自身和代理）
     * 
     * @param addSelf 是否添加自身到列表
     * @param addAgents 是否添加代理到列表
     */
    public void init(boolean addSelf, boolean addAgents) {
        Vector pl = SettingManager.getPlayerInfos();
        if (pl != null) {
            // The old list is cleared only when player data exists; on null data, the parent is
            // shown and nav is not notified.
            playerinfos.removeAllElements();

            // 如果需要，添加自身到列表首位
            if (addSelf) {
                PlayerInfo nplayer = new PlayerInfo(SettingManager.userName, SettingManager.userName);
                nplayer.type = SettingManager.userType;
                // The current user is built from SettingManager.userName as both id and name, with
                // the stored user type.
                playerinfos.insertElementAt(nplayer, 0);
            }

            // 添加其他玩家
            for (int i = 0; i < pl.size(); i++) {
                PlayerInfo pi = (PlayerInfo) pl.elementAt(i);
                // When the user was already added as the first entry, a player with the same id is
                // skipped so the user appears once.
                if (!(addSelf && pi.id.equals(SettingManager.userName))) {
                    playerinfos.addElement(pi);
                }
            }

            // 如果需要，添加代理
            if (addAgents && SettingManager.getAgentInfos() != null && SettingManager.getAgentInfos().size() > 0) {
                for (int i = 0; i < SettingManager.getAgentInfos().size(); i++) {
                    PlayerInfo pi = (PlayerInfo) SettingManager.getAgentInfos().elementAt(i);
                    playerinfos.addElement(pi);
                }
            }
            
            // 根据玩家数量初始化列表或直接通知父界面
            if (playerinfos.size() == 1) {
                selectedPlayer = (PlayerInfo) playerinfos.elementAt(0);
                if (nav != null)
                    nav.notifyAllEvents();
            } else if (playerinfos.size() > 1) {
                super.listItems = new Vector();
                for (int i = 0; i < playerinfos.size(); i++) {
                    PlayerInfo pi = (PlayerInfo) playerinfos.elementAt(i);
                    // Type suffixes are shown only when agents are included. A candidate whose
                    // type is neither "M" nor "A" gets no row, which shifts later rows relative to
                    // playerinfos.
                    if (addAgents && SettingManager.getAgentInfos() != null && SettingManager.getAgentInfos().size() > 0) {
                        if (pi.type.equals("M")) {
                            super.listItems.addElement(new ListItem(i, pi.id + "(" + LocalizationSupport.getMessage("usertypemember") + ")", pi.id));
                        } else if (pi.type.equals("A")) {
                            super.listItems.addElement(new ListItem(i, pi.id + "(" + LocalizationSupport.getMessage("usertypeagent") + ")", pi.id));
                        }
                    } else {
                        super.listItems.addElement(new ListItem(i, pi.name, pi.id));
                    }
                }
                super.initItems(super.listItems);
                // The list becomes current only in this branch; the other branches rely on nav to
                // move on.
                super.display.setCurrent(this);
            } else {
                if (nav != null)
                    nav.notifyAllEvents();
            }
        } else {
            super.display.setCurrent(super.parent);
        }
    }

    /**
     * 处理命令事件
     * 
     * @param c 命令对象
     * @param d 当前显示对象
     */
    public void commandAction(Command c, Displayable d) {
        // Back notifies nav without changing selectedPlayer.
        if (c == super.cmd_back) {
            if (nav != null)
                nav.notifyAllEvents();
        } else {
            // The selected row index is used directly as a position in listItems, so rows must
            // stay in the order initItems received them.
            int index = getSelectedIndex();
            ListItem item = (ListItem) super.listItems.elementAt(index);

            if (item != null) {
                for (int i = 0; i < playerinfos.size(); i++) {
                    PlayerInfo pi = (PlayerInfo) playerinfos.elementAt(i);
                    // Matches the row's tag against player ids, and the first match wins; with no
                    // match, selectedPlayer keeps its earlier value.
                    if (pi.id.equals(item.tag)) {
                        selectedPlayer = pi;
                        break;
                    }
                }
            }
            if (nav != null)
                nav.notifyAllEvents();
        }
    }
}
