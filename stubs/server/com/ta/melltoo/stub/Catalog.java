/*
 * Melltoo backend stand-in (see StubServer): reference data read from the files in
 * stubs/server/data — the category tree (PopulateCategoriesNew).
 */
package com.ta.melltoo.stub;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Catalog {

	static String data(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
	}

	void register(StubServer server) {
		server.on("PopulateCategoriesNew", request -> StubServer.ok(new JSONArray(data("categories.json"))));
	}
}
