package dralenix.objects;

/**
 * Key of a voided bet, as the server gives it back from a void.
 */
public class VoidedTransactionPK {
	public String id;
}
