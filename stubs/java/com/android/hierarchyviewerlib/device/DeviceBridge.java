// Stand-in for the old hierarchyviewerlib DeviceBridge (not served by any registry here): asks the device's view
// server (started with "service call window 1 i32 4939", reached through an adb port forward) for windows and views.
package com.android.hierarchyviewerlib.device;

import com.android.ddmlib.CollectingOutputReceiver;
import com.android.ddmlib.IDevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DeviceBridge {
	private static final int PORT = 4939;

	/** Lines of the view server's answer to one command, up to "DONE."; empty when the server can't be reached. */
	private static List<String> command(IDevice device, String cmd) {
		List<String> lines = new ArrayList<String>();
		try {
			device.executeShellCommand("service call window 1 i32 " + PORT, new CollectingOutputReceiver());
			device.createForward(PORT, PORT);
			try (Socket socket = new Socket("127.0.0.1", PORT)) {
				OutputStream out = socket.getOutputStream();
				out.write((cmd + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null && !"DONE.".equals(line)) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	/** Answer lines are "<hash in hex> <title>". */
	private static Window window(IDevice device, String line) {
		int space = line.indexOf(' ');
		return new Window(device, line.substring(space + 1), (int) Long.parseLong(line.substring(0, space), 16));
	}

	/** @return the focused window's hash code, or -1 */
	public static int getFocusedWindow(IDevice device) {
		List<String> lines = command(device, "GET_FOCUS");
		return lines.isEmpty() ? -1 : window(device, lines.get(0)).getHashCode();
	}

	public static Window[] loadWindows(IDevice device) {
		List<Window> windows = new ArrayList<Window>();
		for (String line : command(device, "LIST")) {
			windows.add(window(device, line));
		}
		return windows.toArray(new Window[0]);
	}

	/** The window's view tree: each DUMP line is one view, indented by one space per level. */
	public static ViewNode loadWindowData(Window window) {
		ViewNode root = null;
		ViewNode last = null;
		int lastDepth = -1;
		for (String line : command(window.getDevice(), "DUMP " + Integer.toHexString(window.getHashCode()))) {
			int depth = 0;
			while (depth < line.length() && line.charAt(depth) == ' ') {
				depth++;
			}
			ViewNode parent = last;
			for (int d = lastDepth; d >= depth && parent != null; d--) {
				parent = parent.parent;
			}
			ViewNode node = new ViewNode(parent, line.substring(depth));
			if (parent == null) {
				root = node;
			} else {
				parent.children.add(node);
			}
			last = node;
			lastDepth = depth;
		}
		return root;
	}
}
