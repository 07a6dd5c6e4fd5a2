// Stand-in for the Facebook SDK (obfuscated com.a.a): an error answered by the service.
package com.a.a;

public final class e extends Exception {
	public e(String message) {
		super(message);
	}
}
