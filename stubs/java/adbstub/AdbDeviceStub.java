// Stand-in for an adb server with one Android device attached (no device or emulator runs here): serves the adb
// host protocol on 127.0.0.1 to ddmlib and the adb client, and simulates the device's shell, properties and screen.
package adbstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start: {@code java stubs/java/adbstub/AdbDeviceStub.java [port] [serial]} (or {@code java -cp target/classes
 * adbstub.AdbDeviceStub ...}); the port defaults to ANDROID_ADB_SERVER_PORT, else 5037; the serial to STUB0001. Every request received is kept in {@link #getLog()} (and printed by main).
 */
public class AdbDeviceStub {
	public static final int WIDTH = 450, HEIGHT = 800;
	/** adb server protocol version answered to host:version (the one of adb 1.0.41 clients). */
	private static final int SERVER_VERSION = 41;

	/** Tappable elements: 2 x 3 coloured buttons, each with a white mark at its own place. */
	static final Rectangle[] BUTTONS = new Rectangle[6];
	private static final Color[] COLORS = { new Color(0xE53935), new Color(0x43A047), new Color(0x1E88E5),
			new Color(0xFB8C00), new Color(0x8E24AA), new Color(0x00897B) };
	static final Rectangle TEXT_FIELD = new Rectangle(25, 470, 400, 50);
	static final Rectangle STATUS = new Rectangle(25, 560, 400, 50);
	static {
		for (int i = 0; i < BUTTONS.length; i++) {
			BUTTONS[i] = new Rectangle(45 + (i % 2) * 210, 80 + (i / 2) * 120, 150, 90);
		}
	}

	private final ServerSocket server;
	private final String serial;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final List<String> log = new ArrayList<String>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private boolean echo;

	// screen state
	private int lastTapped = -1;
	private int taps;
	private final StringBuilder text = new StringBuilder();

	public AdbDeviceStub(int port, String serial) throws IOException {
		this.serial = serial;
		properties.put("ro.product.manufacturer", "Stub");
		properties.put("ro.product.model", "StubPhone");
		properties.put("ro.product.name", "stubphone");
		properties.put("ro.product.device", "stub");
		properties.put("ro.product.brand", "stub");
		properties.put("ro.product.cpu.abi", "x86_64");
		properties.put("ro.build.version.release", "4.4.2");
		properties.put("ro.build.version.sdk", "19");
		properties.put("ro.build.id", "STUB");
		properties.put("ro.build.type", "user");
		properties.put("ro.serialno", serial);
		properties.put("sys.boot_completed", "1");
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptLoop, "adb stub");
		accept.setDaemon(true);
		accept.start();
	}

	public static void main(String[] args) throws Exception {
		String env = System.getenv("ANDROID_ADB_SERVER_PORT");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : env != null ? Integer.parseInt(env) : 5037;
		AdbDeviceStub stub = new AdbDeviceStub(port, args.length > 1 ? args[1] : "STUB0001");
		stub.echo = true;
		System.out.println("adb stub on 127.0.0.1:" + stub.getPort() + ", device " + stub.serial);
		synchronized (stub) {
			while (!stub.server.isClosed()) {
				stub.wait();
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String getSerial() {
		return serial;
	}

	/** The requests received so far, e.g. "host:track-devices", "shell:input tap 10 20", "framebuffer:". */
	public List<String> getLog() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public synchronized void stop() {
		try {
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Socket s : open) {
			close(s);
		}
		notifyAll();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(() -> serve(s), "adb stub connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			boolean transport = false;
			while (true) {
				byte[] head = new byte[4];
				if (in.read(head, 0, 1) < 0) {
					return; // a connection that sends nothing (ddmlib's probe) or is done
				}
				in.readFully(head, 1, 3);
				byte[] payload = new byte[Integer.parseInt(new String(head, StandardCharsets.US_ASCII), 16)];
				in.readFully(payload);
				String req = new String(payload, StandardCharsets.UTF_8);
				record(req);
				if (req.equals("host:track-devices")) {
					send(out, "OKAY", data(serial + "\tdevice\n"));
					while (in.read() >= 0) {
						// the list is sent once; the client keeps the connection until it stops tracking
					}
					return;
				} else if (req.equals("host:version")) {
					send(out, "OKAY", data(String.format("%04x", SERVER_VERSION)));
					return; // host requests end with the server closing: the adb client waits for it
				} else if (req.startsWith("host:devices")) {
					send(out, "OKAY", data(serial + "\tdevice\n"));
					return;
				} else if (req.equals("host:kill")) {
					send(out, "OKAY");
					stop();
					return;
				} else if (req.endsWith(":features")) {
					send(out, "OKAY", data(""));
					return;
				} else if (req.startsWith("host:tport:")) {
					// adb clients pick the device this way and get its transport id (8 bytes) back
					send(out, "OKAY", new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 });
					transport = true;
				} else if (req.equals("host:transport:" + serial) || req.equals("host:transport-any")
						|| req.equals("host:transport-usb")) {
					send(out, "OKAY");
					transport = true;
				} else if (transport && req.startsWith("shell:")) {
					send(out, "OKAY", shell(req.substring("shell:".length())).getBytes(StandardCharsets.UTF_8));
					return;
				} else if (transport && req.equals("framebuffer:")) {
					send(out, "OKAY", framebuffer());
					in.read(); // the client's nudge byte: closing before it arrives resets the client's connection
					return;
				} else {
					String msg = req.startsWith("host:transport:") ? "device '" + req.substring(15) + "' not found"
							: "unknown request: " + req;
					send(out, "FAIL", data(msg));
					return;
				}
			}
		} catch (EOFException e) {
			// client went away mid-request
		} catch (IOException e) {
			if (!server.isClosed()) {
				e.printStackTrace();
			}
		} finally {
			close(s);
		}
	}

	private void close(Socket s) {
		open.remove(s);
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void record(String req) {
		synchronized (log) {
			log.add(req);
		}
		if (echo) {
			System.out.println(req);
		}
	}

	private static byte[] data(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		byte[] framed = new byte[b.length + 4];
		System.arraycopy(String.format("%04x", b.length).getBytes(StandardCharsets.US_ASCII), 0, framed, 0, 4);
		System.arraycopy(b, 0, framed, 4, b.length);
		return framed;
	}

	private static void send(OutputStream out, String status, byte[]... parts) throws IOException {
		out.write(status.getBytes(StandardCharsets.US_ASCII));
		for (byte[] p : parts) {
			out.write(p);
		}
		out.flush();
	}

	/** The device's shell: input, am start, getprop and logcat; anything else is not found. */
	synchronized String shell(String cmd) {
		String[] a = cmd.trim().split("\\s+");
		try {
			if (a[0].equals("input") && a.length > 2) {
				if (a[1].equals("tap")) {
					tap(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
				} else if (a[1].equals("swipe")) {
					// a swipe that ends where it started is a long press
					if (a[2].equals(a[4]) && a[3].equals(a[5])) {
						tap(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
					}
				} else if (a[1].equals("text")) {
					text.append(cmd.substring(cmd.indexOf(" text ") + 6).replace("%s", " "));
				} else if (!a[1].equals("keyevent")) {
					return "Error: Unknown command: " + a[1] + "\n";
				}
				return "";
			}
			if (a[0].equals("am") && a.length > 3 && a[1].equals("start") && a[2].equals("-n")) {
				return "Starting: Intent { cmp=" + a[3] + " }\n";
			}
			if (a[0].equals("getprop")) {
				if (a.length > 1) {
					return properties.getOrDefault(a[1], "") + "\n";
				}
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : properties.entrySet()) {
					sb.append('[').append(e.getKey()).append("]: [").append(e.getValue()).append("]\n");
				}
				return sb.toString();
			}
			if (cmd.contains("logcat")) {
				StringBuilder sb = new StringBuilder();
				String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date());
				for (String line : getLog()) {
					sb.append(time).append(" I/adbstub( 1): ").append(line).append('\n');
				}
				return sb.toString();
			}
		} catch (RuntimeException e) {
			return "Error: bad arguments: " + cmd + "\n";
		}
		return "/system/bin/sh: " + a[0] + ": not found\n";
	}

	private void tap(int x, int y) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i].contains(x, y)) {
				lastTapped = i;
				taps++;
			}
		}
	}

	/**
	 * The screen: a title bar, the buttons, a text field showing typed characters as bars, and a status strip in
	 * the colour of the last tapped button with one white square per tap.
	 */
	public synchronized BufferedImage screen() {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xDDDDDD));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(new Color(0x37474F));
		g.fillRect(0, 0, WIDTH, 40);
		for (int i = 0; i < BUTTONS.length; i++) {
			Rectangle b = BUTTONS[i];
			g.setColor(COLORS[i]);
			g.fill(b);
			g.setColor(Color.WHITE);
			g.fillRect(b.x + 10 + 20 * i, b.y + 10 + 10 * i, 10, 10);
		}
		g.setColor(Color.WHITE);
		g.fill(TEXT_FIELD);
		g.setColor(new Color(0x212121));
		for (int k = 0; k < text.length() && 10 * k + 16 < TEXT_FIELD.width; k++) {
			int h = 10 + text.charAt(k) % 20;
			g.fillRect(TEXT_FIELD.x + 10 + 10 * k, TEXT_FIELD.y + 40 - h, 6, h);
		}
		g.setColor(lastTapped < 0 ? new Color(0xBDBDBD) : COLORS[lastTapped]);
		g.fill(STATUS);
		g.setColor(Color.WHITE);
		for (int k = 0; k < taps && 12 * k + 18 < STATUS.width; k++) {
			g.fillRect(STATUS.x + 10 + 12 * k, STATUS.y + 20, 8, 8);
		}
		g.dispose();
		return img;
	}

	/** Framebuffer answer, version 1: header then RGBA pixels (red at bit 0, alpha 0xff). */
	private byte[] framebuffer() {
		BufferedImage img = screen();
		int size = WIDTH * HEIGHT * 4;
		ByteBuffer buf = ByteBuffer.allocate(52 + size).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : new int[] { 1, 32, size, WIDTH, HEIGHT, 0, 8, 16, 8, 8, 8, 24, 8 }) {
			buf.putInt(v);
		}
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int rgb = img.getRGB(x, y);
				buf.put((byte) (rgb >> 16)).put((byte) (rgb >> 8)).put((byte) rgb).put((byte) 0xff);
			}
		}
		return buf.array();
	}
}
