/*
 * A player or agent known by id and display name; its type starts out empty.
 */
package dralenix.objects;

public class PlayerInfo {
	public String id;
	public String name;
	/** "M" member, "A" agent */
	public String type = "";

	public PlayerInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
