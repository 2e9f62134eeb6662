// Stand-in for chimpchat's TouchPressType (not served by any registry here).
package com.android.chimpchat.core;

public enum TouchPressType {
	DOWN, UP, DOWN_AND_UP
}
