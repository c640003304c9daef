/*
 * Login screen: user name (the last one saved), password (filled in when remembering was chosen)
 * and a remember-password choice. Login runs FDManager.login on a background thread; on success
 * the session goes into SettingManager, the user name, the remember choice and the password (or
 * an empty one) are saved, and the main menu is shown. A failed login shows the server's message
 * and returns here; Back returns to the parent. With autoLogin, init logs in at once with the
 * filled-in fields.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.LoginReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class LoginForm extends Form implements CommandListener {
	private Command cmd_login;
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;
	boolean autoLogin;
	TextField txtUserName;
	TextField txtPassword;
	/**
	 * One entry; checked means the password is saved for the next login.
	 */
	ChoiceGroup optRememberPassword;

	public LoginForm(MIDlet midlet, Display display, Displayable _parent, boolean autoLogin) {
		super("");
		setTitle(LocalizationSupport.getMessage("login.title"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;
		this.autoLogin = autoLogin;

		txtUserName = new TextField(LocalizationSupport.getMessage("login.username"), SettingManager.getLoginUserName(), 30, TextField.ANY);
		append(txtUserName);
		txtPassword = new TextField(LocalizationSupport.getMessage("login.password"), "", 30, TextField.PASSWORD);
		append(txtPassword);
		optRememberPassword = new ChoiceGroup("", Choice.MULTIPLE);
		optRememberPassword.append(LocalizationSupport.getMessage("login.rememberpassword"), null);
		append(optRememberPassword);
		if (SettingManager.getRememberPassword()) {
			txtPassword.setString(SettingManager.getSavedPassword());
			optRememberPassword.setSelectedIndex(0, true);
		}

		cmd_login = new Command(LocalizationSupport.getMessage("command.login"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		addCommand(cmd_login);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	public void init() {
		display.setCurrent(this);
		if (autoLogin) {
			login();
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else if (c != null && c == cmd_login) {
			login();
		}
	}

	/**
	 * Each call starts a new thread and does not wait for it; failures come back to this form.
	 */
	public void login() {
		new Thread() {
			Displayable errorForm;
			String userName;
			String password;
			boolean rememberPassword;

			public Thread init(Displayable _errorForm) {
				this.errorForm = _errorForm;
				// The fields are read here, on the UI thread, before the thread starts.
				userName = txtUserName.getString();
				password = txtPassword.getString();
				rememberPassword = optRememberPassword.isSelected(0);
				start();
				return this;
			}

			public void run() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					LoginReturnResult result = FDManager.login(userName, password, SettingManager.version);
					CommonHelper.stopLoadingAnimation();
					if (result != null && result.isSuccess()) {
						SettingManager.userName = userName;
						SettingManager.password = password;
						SettingManager.token = result.token;
						SettingManager.initDefaultUserSetting(result.setting);
						SettingManager.expired = result.expired;
						SettingManager.setLoginUserName(userName);
						SettingManager.setRememberPassword(rememberPassword);
						SettingManager.setSavedPassword(rememberPassword ? password : "");
						display.setCurrent(new MainFunctionForm(midlet, display));
					} else {
						CommonHelper.handleError(midlet, display, errorForm, result);
					}
				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, errorForm);
				}
			}
		}.init(this);
	}
}
