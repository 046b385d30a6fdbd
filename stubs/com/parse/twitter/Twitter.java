// Stands in for the Parse SDK's com.parse.twitter.Twitter. Twitter sign-in is not rebuilt, so there is nothing to sign with.
package com.parse.twitter;

import org.apache.http.client.methods.HttpUriRequest;

public class Twitter {
	public void signRequest(HttpUriRequest request) {
		// No Twitter account is linked here, so the request is left unsigned.
	}
}
