// Stand-in for simple-crop-image-lib (eu.janmuller.android.simplecropimage.Util): the one helper the app uses.
package eu.janmuller.android.simplecropimage;

import java.io.Closeable;

public class Util {

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
			// ignored, as the name says
		}
	}
}
