/*
 * Two static methods that each take a Context; both bodies are empty.
 */
package b.a.c.r;

import android.content.Context;

public class ReceiverUtil {

	public static void registerAll(Context context) {

	}
	
	public static void removeAll(Context context) {
		
	}
}
