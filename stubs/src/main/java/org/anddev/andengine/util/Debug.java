// The project's stand-in for AndEngine's Debug: error logging.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	public static void e(Throwable pThrowable) {
		Log.e("AndEngine", String.valueOf(pThrowable.getMessage()), pThrowable);
	}
}
