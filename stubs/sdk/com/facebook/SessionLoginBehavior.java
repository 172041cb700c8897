// Stand-in for the Facebook Android SDK 3.x (com.facebook): login behaviours (the stand-in Session ignores them).
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
