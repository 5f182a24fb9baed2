// The project's stand-in for AndEngine's MultiTouchException (unchecked here; never thrown, since
// the stand-in always passes every pointer on).
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends RuntimeException {
	public MultiTouchException() {
	}
}
