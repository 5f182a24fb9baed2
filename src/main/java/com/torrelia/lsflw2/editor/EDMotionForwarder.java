/*
 * Adds no behaviour of its own; it only hands its GestureDetector to MotionForwarder, which feeds
 * that detector every scene touch.
 */
package com.torrelia.lsflw2.editor;

import android.view.GestureDetector;

import com.torrelia.lsflw2.tls.MotionForwarder;

/**
 * The editor's MotionForwarder.
 */
public class EDMotionForwarder extends MotionForwarder {

	public EDMotionForwarder(GestureDetector pGestureDetector) {
		super(pGestureDetector);
	}
}
