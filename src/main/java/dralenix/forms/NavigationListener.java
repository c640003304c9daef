/*
 * Callback of the picker screens (PlayerListForm, PhoneTextFieldForm,
 * UserAccountTransferPlayerListForm). The anonymous subclasses declare their own init methods to
 * capture the screens they move between, so the base declares none.
 */
package dralenix.forms;

public abstract class NavigationListener {
	public abstract void backActivated();

	public abstract void selected();

	/**
	 * Called by a picker when its choice is made (or skipped); passes on to selected.
	 */
	public void notifyAllEvents() {
		selected();
	}
}
