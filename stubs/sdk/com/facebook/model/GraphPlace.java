// Stand-in for the Facebook Android SDK 3.x (com.facebook.model.GraphPlace): the app only checks a user's location for null.
package com.facebook.model;

public class GraphPlace {
}
