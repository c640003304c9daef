/*
 * A currency the user may bet in, known only by its name.
 */
package dralenix.objects;

public class CurrencyInfo {
	public String name;
}
