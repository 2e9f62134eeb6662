// Stand-in for chimpchat's PhysicalButton (not served by any registry here): the device keys by keycode name.
package com.android.chimpchat.core;

public enum PhysicalButton {
	HOME("KEYCODE_HOME"), SEARCH("KEYCODE_SEARCH"), MENU("KEYCODE_MENU"), BACK("KEYCODE_BACK"), ENTER("KEYCODE_ENTER");

	private final String keyName;

	PhysicalButton(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyName() {
		return keyName;
	}
}
