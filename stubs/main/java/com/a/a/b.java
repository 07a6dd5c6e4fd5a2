// Stand-in for the Facebook SDK (obfuscated com.a.a): the session; login and the feed dialog complete at once, with no network.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class b {
	private String accessToken;

	public String b() {
		return accessToken;
	}

	public void b(String token) {
		accessToken = token;
	}

	public boolean c() {
		return accessToken != null;
	}

	/**
	 * Login: completes at once with a new access token.
	 */
	public void a(Activity activity, d listener) {
		accessToken = Long.toHexString(System.nanoTime());
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.a(values);
	}

	/**
	 * A graph request; it needs a session.
	 */
	public String a(String graphPath) throws IOException {
		if (!c())
			throw new IOException("No session for " + graphPath);
		return "{\"id\":\"" + graphPath + "\"}";
	}

	/**
	 * The feed dialog posts when the parameters carry this session's token; the post id is built
	 * from the token and the link.
	 */
	public void a(Context context, String action, Bundle parameters, d listener) {
		if (!c() || !accessToken.equals(parameters.getString("access_token"))) {
			listener.a(new e("Invalid access token for " + action));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", accessToken + "_" + parameters.getString("link"));
		listener.a(values);
	}
}
