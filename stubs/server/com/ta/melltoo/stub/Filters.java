/*
 * Melltoo backend stand-in (see StubServer): the filtered post list (GetAllPostBYfilterNew).
 */
package com.ta.melltoo.stub;

public class Filters {

	void register(StubServer server) {
	}
}
