/*
 * A Bluetooth device by address and display name; the saved printer is kept this way.
 */
package dralenix.objects;

public class DeviceInfo {
	public String address;
	public String name;

	public DeviceInfo(String address, String name) {
		this.address = address;
		this.name = name;
	}
}
