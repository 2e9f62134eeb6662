package com.melloware.jintellitype;

// Stands in for JIntellitype's hot-key listener (Windows-only library); JIntellitype here hands on to JNativeHook.
public interface HotkeyListener {
	void onHotKey(int identifier);
}
