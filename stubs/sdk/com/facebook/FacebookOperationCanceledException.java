// Stand-in for the Facebook Android SDK 3.x (com.facebook): a login or dialog cancelled by the user.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
