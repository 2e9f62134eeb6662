// Stands in for JIntellitype (global hot-keys, native part only for Windows): hands on to JNativeHook.
// Where the native hook can't be had (no display), registering only logs, so the run goes on without hot-keys.
package com.melloware.jintellitype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeInputEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.SwingKeyAdapter;

public class JIntellitype extends SwingKeyAdapter {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(JIntellitype.class.getName());

	public static final int MOD_ALT = 1;
	public static final int MOD_CONTROL = 2;
	public static final int MOD_SHIFT = 4;
	public static final int MOD_WIN = 8;

	private static JIntellitype instance;

	// identifier -> { modifier, AWT key code }
	private final Map<Integer, int[]> hotKeys = new ConcurrentHashMap<>();
	private final CopyOnWriteArrayList<HotkeyListener> listeners = new CopyOnWriteArrayList<>();
	private boolean hooked;

	public static synchronized JIntellitype getInstance() {
		if (instance == null) {
			instance = new JIntellitype();
		}
		return instance;
	}

	public synchronized void registerHotKey(int identifier, int modifier, int keycode) {
		hotKeys.put(identifier, new int[] { modifier, keycode });
		if (hooked) {
			return;
		}
		try {
			Logger.getLogger(GlobalScreen.class.getPackage().getName()).setLevel(Level.OFF);
			GlobalScreen.registerNativeHook();
			GlobalScreen.addNativeKeyListener(this);
			hooked = true;
		} catch (Exception | LinkageError e) {
			LOG.warning("global hot-keys unavailable: " + e);
		}
	}

	// The native hook stays registered: JNativeHook 2.2.2 delivers no events after it is unregistered and registered again.
	public void unregisterHotKey(int identifier) {
		hotKeys.remove(identifier);
	}

	public void addHotKeyListener(HotkeyListener listener) {
		listeners.addIfAbsent(listener);
	}

	@Override
	public void nativeKeyPressed(NativeKeyEvent e) {
		int m = e.getModifiers();
		int modifier = ((m & NativeInputEvent.ALT_MASK) != 0 ? MOD_ALT : 0)
				| ((m & NativeInputEvent.CTRL_MASK) != 0 ? MOD_CONTROL : 0)
				| ((m & NativeInputEvent.SHIFT_MASK) != 0 ? MOD_SHIFT : 0)
				| ((m & NativeInputEvent.META_MASK) != 0 ? MOD_WIN : 0);
		int keycode = getJavaKeyEvent(e).getKeyCode();
		hotKeys.forEach((id, key) -> {
			if (key[0] == modifier && key[1] == keycode) {
				listeners.forEach(l -> l.onHotKey(id));
			}
		});
	}
}
