// Stand-in for the licence checker of the licensing library: only the member the app calls.
// Nothing creates it and it grants no licence.
package com.b.a.a.a;

public class h {

	/** Releases the checker's connection; this stand-in holds none. */
	public void a() {
	}
}
