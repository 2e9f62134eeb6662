package com.ixvavex.android;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在设备上回放录制的脚本，每个非空脚本行得到一个结果(true 成功, false 失败, null 对象未找到)
 */
public class PlayBackRecord implements Runnable {
	private String strFile;
	private AndroidAR androidAR;
	private Dimension dimension;
	private List<Boolean> listFlag = new ArrayList<Boolean>();

	public void setStrFile(String strFile) {
		this.strFile = strFile;
	}

	public void setAndroidAR(AndroidAR androidAR) {
		this.androidAR = androidAR;
	}

	/** 当前设备屏幕大小 */
	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	public List<Boolean> getListFlag() {
		return listFlag;
	}

	@Override
	public void run() {
		listFlag = androidAR.playBackScript(strFile);
	}

	/**
	 * 读取录制脚本的命令：每个非空行一条，录制的行去掉 mr. 前缀，如 "mr.touch(a.jpg,1,2,3,4,5,6)" 得到
	 * "touch(a.jpg,1,2,3,4,5,6)"
	 * 
	 * @param scriptFile
	 *            脚本文件全路径
	 * @return 命令列表，文件读不到时为空
	 */
	public static List<String> playBackEventScript(String scriptFile) {
		List<String> list = new ArrayList<String>();
		// The editor saves scripts in the platform charset, so they are read back in it.
		try (BufferedReader br = new BufferedReader(new FileReader(scriptFile))) {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				// Only recorded lines lose their prefix: other lines ("ar.sleep(10);", "}") stay
				// unknown commands to the playback, as the BeanShell pass runs them.
				if (line.startsWith("mr."))
					line = line.substring(3);
				if (line.endsWith(";"))
					line = line.substring(0, line.length() - 1);
				list.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
