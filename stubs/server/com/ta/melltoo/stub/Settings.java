/*
 * Melltoo backend stand-in (see StubServer): the user settings (GetSettingscreendata, UpdateUserSetting) and the CMS pages (GetCmsValue).
 */
package com.ta.melltoo.stub;

public class Settings {

	void register(StubServer server) {
	}
}
