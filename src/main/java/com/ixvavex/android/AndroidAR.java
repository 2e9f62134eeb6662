/*
 * Drives a connected Android device over adb from the desktop side, and replays recorded test
 * scripts whose steps are checked by matching stored template images against live screenshots. The
 * constructor starts the adb server, creates the ddmlib bridge and loads the device list, and
 * getInstance hands out one shared instance. A device must then be chosen with setChimpDevice or
 * getDevice before the input, shell and snapshot methods act; until then they do nothing or return
 * null. playBackScript turns each script line into a command name and arguments, runs the matching
 * action, and records one result per command. Template paths are resolved against the shared
 * imageDir field, which playBackScript or checkPoint must set before the image helpers read it.
 */
package com.ixvavex.android;

import com.android.chimpchat.adb.AdbBackend;
import com.android.chimpchat.adb.AdbChimpDevice;
import com.android.chimpchat.core.IChimpImage;
import com.android.chimpchat.core.PhysicalButton;
import com.android.chimpchat.core.TouchPressType;
import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.hierarchyviewerlib.device.ViewNode;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_imgproc;
import com.ixvavex.taldevio.run.IAndroidRunner;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AndroidAR implements Runnable, IAndroidRunner {
	// --- variables ---
	AndroidDebugBridge adb;

	// AdbChimpDevice
	AdbChimpDevice chimpDevice = null;
	AdbBackend adbBackend = null;
	IDevice idevice = null;

	/**
	 * Only stopRecord reads this; nothing in this class assigns it.
	 */
	MultiLineReceiver receiver = null;
	StringBuilder textHide = null;
	/**
	 * The ddmlib device behind chimpDevice. sendEvent and startActivity test this field rather
	 * than chimpDevice, so they act only after setChimpDevice or getDevice() has set both.
	 */
	IDevice device = null;

	// 录屏标志
	boolean recording = false;

	// 实例包路径
	private String apkPath;

	/**
	 * The lazily created shared instance returned by getInstance.
	 */
	static AndroidAR self = null;

	// 连接设备集合
	public List<IDevice> devices = null;

	/**
	 * Static, so every holder of the instance sees the same value; isInit reports it.
	 */
	static boolean initFlag = false;

	// 必须私有化，因为使用单例模式
	private AndroidAR() {
		// init must run first, because getDevices polls the bridge that init creates and
		// dereferences adb.
		init();
		getDevices();
	}

	/**
	 * The first call builds the instance, which starts adb and waits up to about one second for
	 * the device list; later calls return the same object.
	 */
	public static AndroidAR getInstance() {
		if (self == null)
			self = new AndroidAR();
		return self;
	}

	public void setInitFlag(boolean initFlag) {
		AndroidAR.initFlag = initFlag;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	/**
	 * 设定当前连接设备
	 * 
	 * @param index
	 *            设备在连接设备列表中的index
	 */
	public void setChimpDevice(int index) {
		// The index refers to the list from the last getDevices call, so that list must exist and
		// contain the index; a failed getDevices leaves devices null.
		device = devices.get(index);
		chimpDevice = new AdbChimpDevice(device);
	}

	/**
	 * 断开连接设备
	 */
	public void setDeviceNull() {
		device = null;
		// chimpDevice is dereferenced here, so a device must have been chosen before this is
		// called.
		chimpDevice.dispose();
		chimpDevice = null;
	}

	public AdbChimpDevice getChimpDevice() {
		return chimpDevice;
	}

	public void init() {
		// 启动adb
		Runtime rt = Runtime.getRuntime();
		try {
			// Running "adb devices" through the Windows command shell starts the adb server if it
			// is not already running. Only the output stream is closed, and the process is not
			// waited on.
			Process process = rt.exec("cmd /c adb devices");
			InputStream is = process.getInputStream();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// With false, ddmlib runs without client (debuggable process) support; init must come
		// before createBridge.
		AndroidDebugBridge.init(false);

		// createBridge connects to the adb server started above, and the device list is filled in
		// asynchronously, which is why getDevices polls.
		adb = AndroidDebugBridge.createBridge();
		AndroidDebugBridge
				.addDeviceChangeListener(new AndroidDebugBridge.IDeviceChangeListener() {

					@Override
					public void deviceDisconnected(IDevice device) {
						System.out.println("deviceDisconnected ");
					}

					@Override
					public void deviceConnected(IDevice device) {
						System.out.println("deviceConnected ");
					}

					@Override
					public void deviceChanged(IDevice device, int changeMask) {

					}
				});
	}

	public boolean isInit() {
		if (!initFlag) {
			return false;
		}
		return true;
	}

	public void finish() {
		// Shuts down the ddmlib bridge; the device calls here need a bridge, so this belongs at
		// the end of a session.
		AndroidDebugBridge.terminate();
	}

	public void sendEvent(String cmd) {
		try {
			if (device != null) {
				// Runs the device's sendevent tool with the caller's arguments; any output goes to
				// the receiver, and failures are only printed.
				device.executeShellCommand("sendevent " + cmd,
						new MultiLineReceiver(null));
			}
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (AdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ShellCommandUnresponsiveException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布adb命令
	 * 
	 * @param msg
	 *            操作命令
	 * @return 命令输出，未连接设备时为null
	 */
	@Override
	public String shell(String msg) {
		// Returns the command's output, or null when no device is selected.
		String message = null;
		if (chimpDevice != null) {
			message = chimpDevice.shell(msg);
		}
		return message;
	}

	/**
	 * 安装应用
	 * 
	 * @param packageName
	 *            应用的路径和应用名
	 */
	@Override
	public void installPackage(String packageName) {
		if (chimpDevice != null) {
			chimpDevice.installPackage(packageName);
		}
	}

	/**
	 * 删除应用
	 * 
	 * @param packageName
	 *            应用的包名
	 */
	@Override
	public void removePackage(String packageName) {
		if (chimpDevice != null) {
			chimpDevice.removePackage(packageName);
		}
	}

	/**
	 * 创建窗口
	 * 
	 * @param packageName
	 *            包名/窗口名
	 */
	@Override
	public void startActivity(String packageName) {
		if (device != null) {
			// Builds "am start -n" plus the component, for example "am start -n com.demo/.Main",
			// so the argument must be in package/activity form.
			chimpDevice.shell(new StringBuilder("am start -n ").append(
					packageName).toString());
		}
	}

	/**
	 * 点击操作
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	@Override
	public void touch(int x, int y) {
		if (chimpDevice != null) {
			chimpDevice.touch(x, y, TouchPressType.DOWN_AND_UP);
		}
	}

	/**
	 * 长按操作
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param time
	 *            长按时长
	 */
	@Override
	public void longTouch(int x, int y, long time) {
		if (chimpDevice != null) {
			// A press and a release with a sleep in between give the hold time in milliseconds; if
			// the sleep is interrupted, the release is still sent.
			chimpDevice.touch(x, y, TouchPressType.DOWN);
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			chimpDevice.touch(x, y, TouchPressType.UP);
		}
	}

	/**
	 * 滑动操作
	 * 
	 * @param xStart
	 *            起始x坐标
	 * @param yStart
	 *            起始y坐标
	 * @param xEnd
	 *            终点x坐标
	 * @param yEnd
	 *            终点y坐标
	 * @param step
	 * @param time
	 */
	@Override
	public void touchMove(int xStart, int yStart, int xEnd, int yEnd,
			int step, long time) {
		if (chimpDevice != null) {
			// step and time go straight to drag; playback always passes 10 steps and the duration
			// from the script.
			chimpDevice.drag(xStart, yStart, xEnd, yEnd, step, time);
		}
	}

	/**
	 * 点击物理键
	 * 
	 * @param keyName
	 *            按键的名字
	 */
	@Override
	public void clickKey(String keyName) {
		try {
			if (chimpDevice != null) {
				// Five names map to PhysicalButton constants and three to keycode strings. Any
				// other name is ignored without an error, and an exception from press is printed
				// and swallowed.
				if ("HOME".equals(keyName)) {
					chimpDevice
							.press(PhysicalButton.HOME, TouchPressType.DOWN_AND_UP);
				} else if ("SEARCH".equals(keyName)) {
					chimpDevice.press(PhysicalButton.SEARCH,
							TouchPressType.DOWN_AND_UP);
				} else if ("MENU".equals(keyName)) {
					chimpDevice
							.press(PhysicalButton.MENU, TouchPressType.DOWN_AND_UP);
				} else if ("BACK".equals(keyName)) {
					chimpDevice
							.press(PhysicalButton.BACK, TouchPressType.DOWN_AND_UP);
				} else if ("ENTER".equals(keyName)) {
					chimpDevice
							.press(PhysicalButton.ENTER, TouchPressType.DOWN_AND_UP);
				} else if ("VOLUME_UP".equals(keyName)) {
					// 增加音量
					chimpDevice.press("KEYCODE_VOLUME_UP",
							TouchPressType.DOWN_AND_UP);
				} else if ("VOLUME_DOWN".equals(keyName)) {
					chimpDevice.press("KEYCODE_VOLUME_DOWN",
							TouchPressType.DOWN_AND_UP);
				} else if ("POWER".equals(keyName)) {
					chimpDevice.press("KEYCODE_POWER",
							TouchPressType.DOWN_AND_UP);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输入文本
	 * 
	 * @param keysName
	 *            要输入的字符串
	 */
	public void clickKeys(String keysName) {
		if (chimpDevice != null) {
			chimpDevice.type(keysName);
		}
	}

	/**
	 * 截图检查点，与回放的 checkPoint 相同
	 */
	@Override
	public boolean checkPoint(String strFile, String fileName, int x, int y, int width, int height) {
		// Returns false without touching any file when no device is selected.
		BufferedImage bufferedImage = getSnapshotBI();
		if (bufferedImage == null) {
			return false;
		}
		// The script path minus its four-character extension plus ".img" gives the template
		// folder, for example "/ws/p/a.bsh" gives "/ws/p/a.img/". This sets the shared imageDir
		// but not scriptName.
		imageDir = strFile.substring(0, strFile.length() - 4) + ".img" + File.separator;
		// Redrawing into a TYPE_3BYTE_BGR image gives the matcher one known pixel layout, whatever
		// type the snapshot has.
		BufferedImage tempImage = new BufferedImage(bufferedImage.getWidth(),
				bufferedImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = tempImage.getGraphics();
		g.drawImage(bufferedImage, 0, 0, null);
		g.dispose();
		File dirr = new File(imageDir + "result" + File.separator);
		dirr.mkdirs();
		// The annotated match image is written to result/ under a time-of-day name such as
		// "143005.jpg", so two checks within the same second overwrite each other.
		return isFind2(tempImage, fileName, dirr.getPath() + File.separator
				+ new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg", x, y, width, height);
	}

	/**
	 * 获得快照
	 * 
	 * @param fileName
	 *            文件路径
	 */
	@Override
	public void getSnapshot(String fileName) {
		if (chimpDevice != null) {
			final IChimpImage image = chimpDevice.takeSnapshot();
			BufferedImage bufferedImage = image.createBufferedImage();
			File f = new File(fileName);
			try {
				// The image is always written as PNG, whatever extension fileName has.
				ImageIO.write(bufferedImage, "PNG", f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获得快照的字节流
	 * 
	 * @return BufferedImage
	 */
	@Override
	public BufferedImage getSnapshotBI() {
		BufferedImage bufferedImage = null;
		if (chimpDevice != null) {
			// Callers use the null return, when no device is selected, to fail the step.
			final IChimpImage image = chimpDevice.takeSnapshot();
			bufferedImage = image.createBufferedImage();
		}
		return bufferedImage;
	}

	/**
	 * 鼠标按下操作
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	public void touchDown(int x, int y) {
		if (chimpDevice != null) {
			// touchDown and touchUp let a caller split a press into separate down and up events at
			// chosen coordinates.
			chimpDevice.touch(x, y, TouchPressType.DOWN);
		}
	}

	public void touchUp(int x, int y) {
		if (chimpDevice != null) {
			chimpDevice.touch(x, y, TouchPressType.UP);
		}
	}

	/**
	 * 休眠
	 * 
	 * @param time
	 *            休眠时长
	 */
	@Override
	public void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 设备亮屏操作
	 */
	@Override
	public void wake() {
		if (chimpDevice != null) {
			chimpDevice.wake();
		}
	}

	public void broastcast() {

	}

	public void getDevice(String serialNumber) {
		adbBackend = new AdbBackend();
		// The serialNumber argument is not used; the connection target is the literal below, and
		// the 5000 ms is how long waitForConnection waits.
		chimpDevice = (AdbChimpDevice) adbBackend.waitForConnection(5000,
				"192.168.1.116:5555");
	}

	public void getDevice() throws Exception {
		// Returns at once if a device is already selected, so a second call does not switch
		// devices.
		if ((this.device) != null) {
			return;
		}
		// Polls up to 10 times at 50 ms, about half a second, for the adb connection, then the
		// same again for the first device list.
		int trials = 10;
		while (trials > 0) {
			Thread.sleep(50);
			if (adb.isConnected()) {
				break;
			}
			trials--;
		}
		if (!adb.isConnected()) {
			System.out.println("Couldn't connect to ADB server");
			return;
		}

		trials = 10;
		while (trials > 0) {
			Thread.sleep(50);
			if (adb.hasInitialDeviceList()) {
				break;
			}
			trials--;
		}
		if (!adb.hasInitialDeviceList()) {
			System.out.println("Couldn't list connected devices");
			return;
		}
		List<AdbChimpDevice> chimpDevices = new ArrayList<AdbChimpDevice>();
		IDevice[] allDevices = adb.getDevices();
		// With no devices attached, device and chimpDevice stay null.
		if (allDevices.length == 0) {
			return;
		}
		// When several devices are attached, the first in adb's list is chosen.
		device = allDevices[0];
		chimpDevice = new AdbChimpDevice(device);
		chimpDevices.add(chimpDevice);
		String property = null;
		// Prints every device property as "name----------value".
		Collection c = chimpDevice.getPropertyList();
		Iterator it = c.iterator();
		while (it.hasNext()) {
			property = it.next().toString();
			System.out.println(property + "----------"
					+ chimpDevice.getProperty(property));
		}
	}

	public void setRecordReceiver(StringBuilder textHide) {
		this.textHide = textHide;
	}

	/**
	 * 获得设备列表
	 */
	public List<IDevice> getDevices() {
		// The same two half-second polls as getDevice(), but interrupts are printed instead of
		// thrown.
		int trials = 10;
		// 等待加载初始化设备
		while (trials > 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (adb.isConnected()) {
				break;
			}
			trials--;
		}
		if (!adb.isConnected()) {
			System.out.println("Couldn't connect to ADB server");
			// Returns null rather than an empty list when adb is unreachable, and leaves devices
			// unchanged.
			return null;
		}

		trials = 10;
		while (trials > 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (adb.hasInitialDeviceList()) {
				break;
			}
			trials--;
		}
		if (!adb.hasInitialDeviceList()) {
			System.out.println("Couldn't list connected devices");
			return null;
		}
		// A new list replaces the old one on each successful call, so indices passed to
		// setChimpDevice refer to the latest call.
		devices = new ArrayList<IDevice>();
		for (IDevice d : adb.getDevices()) {
			devices.add(d);
		}
		return devices;
	}

	@Override
	public void run() {
	}

	/**
	 * 诸读取android平台设备dump出的hierarchy,即所有view build成的树
	 * 
	 * @param node
	 *            要打印的根节点
	 * @param nLevel
	 *            节点的层数,方便打印
	 */
	public void printNode(ViewNode node, int nLevel) {
		if (null == node) {
			return;
		}
		// Nodes with zero width or height are not printed, but their children are still visited
		// below.
		if ((node.width != 0) && (node.height != 0)) {
			String strFmt = "Pos:(%d, %d)  Width:%d Height:%d Name:%s Id:%s";
			// Each level adds "--" in front, so a node at level 2 starts with "----".
			for (int i = 0; i < nLevel; i++) {
				strFmt = "--" + strFmt;
			}
			String strOut = String.format(strFmt, node.left, node.top, node.width,
					node.height, node.name, node.id);
			// 遍历打印属性
			Iterator it = node.namedProperties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ViewNode.Property value = (ViewNode.Property) entry.getValue();
				strOut += " " + value.toString();
			}
			System.out.println(strOut);
		}
		// Depth-first recursion: a node is printed before its children, and children follow in
		// list order.
		for (int i = 0; i < node.children.size(); i++) {
			printNode(node.children.get(i), (nLevel + 1));
		}

	}

	// 回放脚本的名字(无扩展名)及其图片文件夹
	String scriptName = null;
	String imageDir = null;

	public void stopRecord() {
		// stop is called only when a receiver has been set.
		if (receiver != null) {
			receiver.stop();
		}
	}

	public List<Boolean> playBackScript(String strFile) {
		// The templates lie beside the script being played, e.g. "/ws/p/login.bsh" gives
		// "/ws/p/login.img/"; the helpers below read them from imageDir.
		scriptName = new File(strFile).getName();
		// Removes a four-character extension, so "login.bsh" gives "login"; saveToFile uses this
		// as the error image prefix.
		scriptName = scriptName.substring(0, scriptName.length() - 4);
		imageDir = strFile.substring(0, strFile.length() - 4) + ".img" + File.separator;
		String dirName = imageDir;
		// Null or empty lines in the returned list are skipped below and add no entry to the
		// results.
		List<String> list = PlayBackRecord.playBackEventScript(strFile);
		List<Boolean> listFlag = new ArrayList<Boolean>();
		Boolean flag = false;
		// Every command adds one entry (false when it fails validation or is unknown), so
		// listFlag lines up one-to-one with the script's commands.
		for (String command : list) {
			if (command != null && !"".equals(command)) {
				// 处理命令
				String[] para = handle(command);
				// 按键处理
				if ("touchKey".equals(para[0])) {
					// Only the eight key names that clickKey handles count as success; any other
					// name records false.
					String para2 = para[1];
					if ("HOME".equals(para2) || "SEARCH".equals(para2)
							|| "MENU".equals(para2) || "BACK".equals(para2)
							|| "ENTER".equals(para2)
							|| "VOLUME_UP".equals(para2)
							|| "VOLUME_DOWN".equals(para2)
							|| "POWER".equals(para2)) {
						clickKey(para2);
						flag = new Boolean(true);
						listFlag.add(flag);
					} else
						listFlag.add(false);
					continue;
				}
				if ("sleep".equals(para[0])) {
					String para2 = para[1];
					flag = false;
					// A non-integer duration such as "1.5" records false and does not sleep.
					if (isValidate(para2)) {
						this.sleep(Long.parseLong(para2));
						flag = new Boolean(true);
					}
					listFlag.add(flag);
					continue;
				}
				if ("touch".equals(para[0])) {
					// Arguments are template, x, y, width, height, then a fallback x and y, for
					// example "ok.png,10,20,80,40,50,40".
					String[] paras = para[1].split(",");
					if (!isValidate(paras[1]) || !isValidate(paras[2])
							|| !isValidate(paras[3]) || !isValidate(paras[4])) {
						listFlag.add(false);
						continue;
					}
					// 获取快照做处理
					BufferedImage bufferedImage = getSnapshotBI();
					// With no device selected there is no snapshot, and the step fails.
					if (bufferedImage == null) {
						listFlag.add(false);
						continue;
					}
					BufferedImage tempImage = new BufferedImage(
							bufferedImage.getWidth(),
							bufferedImage.getHeight(),
							BufferedImage.TYPE_3BYTE_BGR);
					Graphics2D g = tempImage.createGraphics();
					g.drawImage(bufferedImage, 0, 0, null);
					g.dispose();
					// 生成结果快照命名
					SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
					String fileName = sdf.format(new Date());
					// 结果快照
					String strResultImgDir = dirName + "result"
							+ File.separator + fileName + "." + "jpg";
					File dirr = new File(dirName + "result" + File.separator);
					if (!dirr.exists()) {
						dirr.mkdirs();
					}
					// The match counts only when the found rectangle equals x, y, width and height
					// exactly.
					String matchResult = isFind(tempImage, paras[0],
							strResultImgDir, Integer.parseInt(paras[1]),
							Integer.parseInt(paras[2]),
							Integer.parseInt(paras[3]),
							Integer.parseInt(paras[4]));
					String[] strResult = matchResult.split(",");
					// matchResult starts with "true" or "false"; when matchImage found nothing,
					// the text after the comma is "null".
					if ("true".equals(strResult[0])) {
						Point point = getPoint(Integer.parseInt(paras[1]),
								Integer.parseInt(paras[2]),
								Integer.parseInt(paras[3]),
								Integer.parseInt(paras[4]));
						this.touch((int) point.getX(), (int) point.getY());
						// 记录结果
						listFlag.add(new Boolean(true));
					} else {
						// On a mismatch the step still taps the fallback point in paras[5] and
						// paras[6] and records null, so the list holds true, false or null.
						this.touch(Integer.parseInt(paras[5]),
								Integer.parseInt(paras[6]));
						// 记录结果
						listFlag.add(null);
					}
					// 防止太快
					try {
						// The pause after each tap gives the screen time to settle before the next
						// snapshot.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if ("longTouch".equals(para[0])) {
					String[] paras = para[1].split(",");
					// More than three arguments selects the template form, with the hold time in
					// paras[7]; otherwise the arguments are x, y and hold time.
					if (paras.length > 3) {
						if (!isValidate(paras[1]) || !isValidate(paras[2])
								|| !isValidate(paras[3])
								|| !isValidate(paras[4])) {
							listFlag.add(false);
							continue;
						}
						// 获取快照做处理
						BufferedImage bufferedImage = getSnapshotBI();
						if (bufferedImage == null) {
							listFlag.add(false);
							continue;
						}
						BufferedImage tempImage = new BufferedImage(
								bufferedImage.getWidth(),
								bufferedImage.getHeight(),
								BufferedImage.TYPE_3BYTE_BGR);
						Graphics2D g = tempImage.createGraphics();
						g.drawImage(bufferedImage, 0, 0, null);
						g.dispose();
						// 生成结果快照命名
						SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
						String fileName = sdf.format(new Date());
						// 结果快照
						String strResultImgDir = dirName + "result"
								+ File.separator + fileName + "." + "jpg";
						File dirr = new File(dirName + "result"
								+ File.separator);
						if (!dirr.exists()) {
							dirr.mkdirs();
						}
						String matchResult = isFind(tempImage, paras[0],
								strResultImgDir, Integer.parseInt(paras[1]),
								Integer.parseInt(paras[2]),
								Integer.parseInt(paras[3]),
								Integer.parseInt(paras[4]));
						String[] strResult = matchResult.split(",");
						if ("true".equals(strResult[0])) {
							Point point = getPoint(Integer.parseInt(paras[1]),
									Integer.parseInt(paras[2]),
									Integer.parseInt(paras[3]),
									Integer.parseInt(paras[4]));
							// A match long-presses the centre of the expected rectangle, computed
							// by getPoint.
							this.longTouch((int) point.getX(),
									(int) point.getY(),
									Integer.parseInt(paras[7]));
							// 记录结果
							listFlag.add(new Boolean(true));
						} else {
							this.longTouch(Integer.parseInt(paras[5]),
									Integer.parseInt(paras[6]),
									Integer.parseInt(paras[7]));
							// 记录结果
							listFlag.add(null);
						}
						// 防止太快
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					} else {
						// The short form, for example "longTouch(100,200,1500)", holds (100,200)
						// for 1500 ms with no image check.
						if (!isValidate(paras[0]) || !isValidate(paras[1])
								|| !isValidate(paras[2])) {
							flag = new Boolean(false);
							listFlag.add(flag);
							continue;
						}
						this.longTouch(Integer.parseInt(paras[0]),
								Integer.parseInt(paras[1]),
								Integer.parseInt(paras[2]));
						flag = new Boolean(true);
						listFlag.add(flag);
						continue;
					}
				}
				// 数据依次为：x1,y1,x2,y2,滑动时长
				if ("touchMove".equals(para[0])) {
					String[] paras = para[1].split(",");
					if (!isValidate(paras[0]) || !isValidate(paras[1])
							|| !isValidate(paras[2]) || !isValidate(paras[3])
							|| !isValidate(paras[4])) {
						listFlag.add(false);
						continue;
					}
					// Arguments are x1, y1, x2, y2 and duration, and the drag always uses 10
					// steps.
					this.touchMove(Integer.parseInt(paras[0]),
							Integer.parseInt(paras[1]),
							Integer.parseInt(paras[2]),
							Integer.parseInt(paras[3]), 10,
							Long.parseLong(paras[4]));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					flag = new Boolean(true);
					listFlag.add(flag);
					continue;
				}
				if ("enterContext".equals(para[0])) {
					this.clickKeys(para[1]);
					flag = new Boolean(true);
					listFlag.add(flag);
					continue;
				}
				if ("startActivity".equals(para[0])) {
					this.startActivity(para[1]);
					flag = new Boolean(true);
					listFlag.add(flag);
					continue;
				}
				if ("checkPoint".equals(para[0])) {
					String[] paras = para[1].split(",");
					// A checkpoint also needs a template name ending in png or jpg; for example
					// "logo.gif,0,0,10,10" records false.
					if (!isValidate(paras[1]) || !isValidate(paras[2])
							|| !isValidate(paras[3]) || !isValidate(paras[4])
							|| !(paras[0].endsWith("png") || paras[0]
									.endsWith("jpg"))) {
						listFlag.add(false);
						continue;
					}
					// 获取快照保存图片
					BufferedImage bufferedImage = getSnapshotBI();
					if (bufferedImage == null) {
						listFlag.add(false);
						continue;
					}
					BufferedImage tempImage = new BufferedImage(
							bufferedImage.getWidth(),
							bufferedImage.getHeight(),
							BufferedImage.TYPE_3BYTE_BGR);
					Graphics g = tempImage.getGraphics();
					g.drawImage(bufferedImage, 0, 0, null);
					g.dispose();
					// 生成结果快照命名
					SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
					String fileName = sdf.format(new Date());
					// 结果快照
					String strResultImgDir = dirName + "result"
							+ File.separator + fileName + "." + "jpg";
					// 结果图片文件夹
					File dirr = new File(dirName + "result" + File.separator);
					if (!dirr.exists()) {
						dirr.mkdirs();
					}
					// Unlike touch, this records true or false; a mismatch never records null.
					flag = isFind2(tempImage, paras[0], strResultImgDir,
							Integer.parseInt(paras[1]),
							Integer.parseInt(paras[2]),
							Integer.parseInt(paras[3]),
							Integer.parseInt(paras[4]));
					// On failure, the region actually on screen is saved under errorImage for
					// comparison with the template.
					if (!flag) {
						saveToFile(
								fileName,
								bufferedImage.getSubimage(
										Integer.parseInt(paras[1]),
										Integer.parseInt(paras[2]),
										Integer.parseInt(paras[3]),
										Integer.parseInt(paras[4])));
					}
					listFlag.add(flag);
					continue;
				}
				// 未知命令
				listFlag.add(false);
			}
		}
		return listFlag;
	}

	/**
	 * 解析脚本命令
	 * 
	 * @param str
	 *            需解析的命令
	 * @return String
	 */
	public String[] handle(String str) {
		// 操作标记索引
		int indexA = str.indexOf("(");
		// Splits at the first "(" and drops the final ")", so "touch(a.png,1,2)" gives ["touch",
		// "a.png,1,2"].
		String[] strOper = new String[2];
		// A line that is no "name(...)" call (e.g. "}" or "for (...) {") has an empty name, so
		// playback counts it as an unknown command.
		if (indexA < 0 || !str.endsWith(")"))
			return new String[] { "", str };
		strOper[0] = str.substring(0, indexA);
		// 截取命令字符串
		String str1 = str.substring(indexA);
		int index = str1.indexOf("(");
		// str1 starts with "(", so index is always 0 here.
		strOper[1] = str1.substring(index + 1, str1.length() - 1);
		return strOper;
	}

	/**
	 * @param fileName文件名字
	 *            ，bufferedImage图片流
	 */
	public void saveToFile(String fileName, BufferedImage bufferedImage) {
		String strTmp = scriptName;
		// 保存历史图片
		String format = "png";
		// Drops imageDir's trailing separator, so "/ws/p/login.img/" and script "login" at
		// 10:30:15 give "/ws/p/login.img/errorImage/login103015.png".
		String strImgDir = imageDir.substring(0, imageDir.length() - 1);
		String strErrorImgDir = strImgDir + File.separator + "errorImage"
				+ File.separator + strTmp + fileName;

		File f = new File(strErrorImgDir + "." + format);
		try {
			ImageIO.write(bufferedImage, format, f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param fileName文件名字
	 *            ，bufferedImage图片流，x坐标，y坐标，width宽，height高
	 * @return boolean
	 */
	public boolean isImageSame(String fileName, BufferedImage image, int x,
			int y, int width, int height) {
		boolean flag = true;
		// 检查点图片
		String dirName = imageDir;
		try {
			// The template is read from imageDir, so imageDir must already be set.
			BufferedImage expected = ImageIO.read(new File(dirName + fileName));
			BufferedImage actual = image.getSubimage(x, y, width, height);
			if (expected.getWidth() != actual.getWidth()) {
				return false;
			}
			if (expected.getHeight() != actual.getHeight()) {
				return false;
			}
			// 两张图片宽高相同
			int eachLineWidth = expected.getWidth();
			int eachColumnHeight = expected.getHeight();
			int errorTime = 0;
			for (int i = 0; i < eachColumnHeight; i++) {
				for (int j = 0; j < eachLineWidth; j++) {
					if (expected.getRGB(j, i) != actual.getRGB(j, i)) {
						errorTime++;
					}
				}
			}
			// This is the fraction of differing pixels, so max equals 1.0 only when none differ.
			// For example, one differing pixel out of 100 gives max 0.99 and the result false.
			double similarity = errorTime / (double) (eachColumnHeight * eachLineWidth);
			double min = 1.0;
			double max = 1.0 - similarity;
			if (min <= max) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 查找图片在当前快照中的位置： x坐标、y坐标 如果与期望位置相符合则该条检查点执行通过，否则为不通过
	 * 
	 * @param image
	 *            the bufferedImage
	 * @param fileName
	 *            检查点图片的名字
	 * @param savePath
	 *            结果图片保存路径
	 * @param x
	 *            期望的x坐标
	 * @param y
	 *            期望的y坐标
	 * @return 是否匹配及匹配位置，以逗号分隔
	 */
	public String isFind(BufferedImage image, String fileName, String savePath,
			int x, int y, int width, int height) {
		boolean flag = false;
		// 检查点图片
		String dirName = imageDir;
		// 调用方法匹配模板图片返回结果
		String result = matchImage(image, dirName + fileName, savePath);
		// 判断是否匹配成功，失败时返回false
		if (result == null || "".equals(result)) {
			// A failed match gives "false,null" or "false," followed by the empty result.
			return flag + "," + result;
		}
		String[] strR = result.split(",");
		int[] iResult = new int[4];
		for (int t = 0; t < strR.length; t++) {
			iResult[t] = Integer.parseInt(strR[t]);
		}
		// Width and height from matchImage are the template size, so they equal the expected ones
		// only when the template has those dimensions.
		if (x == iResult[0] && y == iResult[1] && width == iResult[2]
				&& height == iResult[3]) {
			flag = true;
		}
		return flag + "," + result;
	}

	/**
	 * 查找图片在当前快照中的位置： x坐标、y坐标
	 * 如果与期望位置相符合则该条检查点执行通过，否则为不通过(用于检查点方法的另一个方法)--用于replay返回结果
	 * 
	 * @param image
	 *            the bufferedImage
	 * @param fileName
	 *            检查点图片的名字
	 * @return boolean
	 */
	public boolean isFind2(BufferedImage image, String fileName,
			String savePath, int x, int y, int width, int height) {
		boolean flag = false;
		// 检查点图片
		String dirName = imageDir;
		// 调用方法匹配模板图片返回结果
		String result = matchImage(image, dirName + fileName, savePath);
		// 判断是否匹配成功，失败时返回false
		if (result == null || "".equals(result)) {
			// The boolean form of isFind, used by the checkpoints.
			return flag;
		}
		String[] strR = result.split(",");
		int[] iResult = new int[4];
		for (int t = 0; t < strR.length; t++) {
			iResult[t] = Integer.parseInt(strR[t]);
		}
		if (x == iResult[0] && y == iResult[1] && width == iResult[2]
				&& height == iResult[3]) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 使用OpenCV匹配图片
	 * 
	 * @param fileName
	 *            模板图片文件名
	 * @param saveName
	 *            结果保存名字
	 * @return 匹配位置 x,y,width,height，失败时为null
	 */
	public static String matchImage(BufferedImage image, String fileName,
			String saveName) {
		// 检查点图片
		String result = null;
		// A null or empty image, template path or save path returns null before any OpenCV work.
		if (image == null || "".equals(fileName) || fileName == null
				|| "".equals(saveName) || saveName == null) {
			return result;
		}
		// 模板图片
		File file = new File(fileName);
		// A missing template file also returns null, which callers treat as no match.
		if (!file.exists()) {
			return result;// 文件路径不存在时，返回null
		}
		try {
			opencv_core.IplImage originalImage = opencv_core.IplImage.createFrom(image);
			// 读入模板图片
			BufferedImage templateBuffer = ImageIO.read(file);
			opencv_core.IplImage tempImage = opencv_core.IplImage.createFrom(templateBuffer);
			// 计算匹配结果图大小
			opencv_core.CvSize sizeSrc = opencv_core.cvGetSize(originalImage);
			opencv_core.CvSize sizeTemp = opencv_core.cvGetSize(tempImage);
			// The score map holds one value per template position. For example, a 480x800 screen
			// and a 100x50 template give 381x751.
			opencv_core.CvSize sizeResult = opencv_core.cvSize(sizeSrc.width() - sizeTemp.width() + 1,
					sizeSrc.height() - sizeTemp.height() + 1);
			opencv_core.IplImage imgResult = opencv_core.cvCreateImage(sizeResult, opencv_core.IPL_DEPTH_32F, 1);
			// 开始匹配
			opencv_imgproc.cvMatchTemplate(originalImage, tempImage, imgResult, 5);
			opencv_core.CvRect cvRect = new opencv_core.CvRect(0, 0, sizeTemp.width(), sizeTemp.height());
			opencv_core.CvPoint cvPoint = new opencv_core.CvPoint(0, 0);
			double[] maxloc = null;
			// cvPoint receives the position of the highest score in the map, which becomes the
			// rectangle's top-left corner.
			opencv_core.cvMinMaxLoc(imgResult, null, maxloc, null, cvPoint, null);
			cvRect.x(cvPoint.x());
			cvRect.y(cvPoint.y());
			// The found rectangle is drawn in red on the screenshot copy, and that annotated image
			// is saved as the result JPEG.
			opencv_core.cvRectangleR(originalImage, cvRect, opencv_core.CvScalar.RED, 1,
					16, 0);
			BufferedImage resultImage = originalImage.getBufferedImage();
			// 保存结果
			ImageIO.write(resultImage, "jpg", new File(saveName));
			// Returns "x,y,width,height", for example "120,300,100,50", which isFind and isFind2
			// split on commas.
			result = cvRect.x() + "," + cvRect.y() + "," + cvRect.width() + ","
					+ cvRect.height();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断数据是否是整数
	 * 
	 * @param data
	 *            需判断的数据
	 * @return boolean
	 */
	public boolean isValidate(String data) {
		// Accepts an optional minus sign and digits only: "-12" passes, "1.5" and "" fail. A digit
		// string too long for an int still passes, and then Integer.parseInt throws.
		Pattern pattern = Pattern.compile("^-?\\d+$"); // 判断正负整数的
		return pattern.matcher(data).matches();
	}
	
	/**
	 * 获取图片中心点位置
	 * x坐标+width/2
	 * y坐标+height/2
	 * @param x 模板图片x坐标
	 * @param y 模板图片y坐标
	 * @param width 模板图片宽度
	 * @param height 模板图片高度
	 * @return Point 中心点坐标
	 */
	public Point getPoint(int x,int y,int width,int height){
		// Integer division rounds down, so (10,20,31,41) gives (25,40).
		return new Point(x+width/2,y+height/2);
	}

	public static void main(String[] args) throws Exception {

	}

}
