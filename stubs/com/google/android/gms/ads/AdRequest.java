/*
 * Stand-in for the ad SDK's AdRequest, which no registry here serves: ad services are not rebuilt.
 * Only the members that FlashlightActivity calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
