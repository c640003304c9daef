/*
 * Holds one jackpot amount, kept as a double.
 */
package dralenix.objects;

public class JackpotResult {
	public double JackpotAmount;
}
