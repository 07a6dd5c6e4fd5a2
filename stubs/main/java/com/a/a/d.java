// Stand-in for the Facebook SDK (obfuscated com.a.a): the listener of its login and feed dialogs.
package com.a.a;

import android.os.Bundle;

public interface d {
	void a(Bundle values);

	void a(e error);

	void a(a error);

	void a();
}
