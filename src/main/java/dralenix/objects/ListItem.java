package dralenix.objects;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Image;

/**
 * One row of a ListForm: its title, icon, the type its screen switches on and a tag.
 */
public class ListItem {
	public int id;
	public int type;
	public String title;
	public Image image;
	public String tag;

	public ListItem(int id, int type, String titleKey, String imagePath) {
		this(id, type, titleKey, null, imagePath, null);
	}

	/**
	 * The suffix (a currency) is shown after the localized title.
	 */
	public ListItem(int id, int type, String titleKey, String suffix, String imagePath, String tag) {
		this.id = id;
		this.type = type;
		this.title = LocalizationSupport.getMessage(titleKey);
		if (suffix != null)
			this.title = this.title + " " + suffix;
		this.tag = tag;
		try {
			this.image = Image.createImage(imagePath);
		} catch (Exception e) {
			image = null;
		}
	}

	public ListItem(int id, String title, String tag) {
		this.id = id;
		this.title = title;
		this.tag = tag;
	}
}
