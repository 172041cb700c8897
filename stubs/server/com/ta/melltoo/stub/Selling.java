/*
 * Melltoo backend stand-in (see StubServer): selling: new and edited posts (SaveItem), their files, MarkSold, DeletePost, DeleteFilefromserver, and the currencies (GetCurrencyList).
 */
package com.ta.melltoo.stub;

public class Selling {

	void register(StubServer server) {
	}
}
