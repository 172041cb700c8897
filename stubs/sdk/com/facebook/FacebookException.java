// Stand-in for the Facebook Android SDK 3.x (com.facebook): the SDK's base exception.
package com.facebook;

public class FacebookException extends RuntimeException {
}
