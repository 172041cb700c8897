// Stand-in for the Facebook Android SDK 3.x (com.facebook): the session states the stand-in Session reports.
package com.facebook;

public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED
}
