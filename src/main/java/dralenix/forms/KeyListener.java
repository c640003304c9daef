/*
 * Receives the key codes that custom items (PhoneTextField, AdvColoredStringItem,
 * ColoredStringItem) pass on when a key is released; the sender is the item itself.
 */
package dralenix.forms;

public interface KeyListener {
	public void keyPress(Object sender, int keyCode);
}
