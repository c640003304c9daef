package dralenix.objects;

/**
 * An answer that the server sends as display text (results, reports, histories).
 */
public class TextReturnResult extends ReturnResult {
	public String text;
}
