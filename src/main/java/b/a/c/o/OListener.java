package b.a.c.o;

/**
 * Called when the offer screen is not opened and the caller should go on.
 */
public interface OListener {
	//Do when don't offers
   public void offerFinish();
}
