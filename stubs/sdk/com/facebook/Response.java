// Stand-in for the Facebook Android SDK 3.x (com.facebook): the Graph API response (the app only passes it on).
package com.facebook;

public class Response {
}
