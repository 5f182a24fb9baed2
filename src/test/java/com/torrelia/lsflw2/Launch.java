/*
 * Command-line entry point that hands its words to LaunchActivity through the launch.args system
 * property. It runs that single test class with JUnitCore, prints each failure's header and trace
 * to stderr, and exits with 0 on success or 1 on failure.
 */
package com.torrelia.lsflw2;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * main() for the README's start: runs LaunchActivity with the given words as its steps.
 * Robolectric leaves a non-daemon thread running, so this exits by itself.
 */
public final class Launch {
	private Launch() {
	}

	public static void main(String[] args) {
		System.setProperty("launch.args", String.join(" ", args));
		// Set only when absent, so a value given on the command line wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Request.aClass(LaunchActivity.class));
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTestHeader());
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
