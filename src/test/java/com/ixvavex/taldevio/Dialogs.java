package com.ixvavex.taldevio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

/**
 * Test helper: finds what a showing window holds, so a helper thread can answer the program's modal dialogs.
 */
public final class Dialogs {
	private Dialogs() {
	}

	/** Waits up to 20 s for a showing component of this type, in a window of windowType. */
	public static <T extends Component> T await(Class<? extends Window> windowType, Class<T> type) {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (windowType.isInstance(w) && w.isShowing()) {
					T c = find(w, type);
					if (c != null)
						return c;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return null;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The first component of this type in c (c included), or null. */
	public static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c) && c.isShowing())
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
