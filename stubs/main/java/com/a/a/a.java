// Stand-in for the Facebook SDK (obfuscated com.a.a): an error of a dialog.
package com.a.a;

public final class a extends Exception {
}
