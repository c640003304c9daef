/*
 * Server answer with a bet customization: the chosen method, sequence, draw type and box, plus the
 * sequence and draw-type names offered.
 */
package dralenix.objects;

import java.util.Vector;

public class BetCustomizationReturnResult extends ReturnResult {
	public int betMethod;
	public int betSeq;
	public int drawType;
	public int box;
	public Vector betSeqs = new Vector(); // String
	public Vector drawTypes = new Vector(); // String
}
