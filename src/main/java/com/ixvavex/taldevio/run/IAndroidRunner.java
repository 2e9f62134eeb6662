package com.ixvavex.taldevio.run;

import java.awt.image.BufferedImage;

/**
 * Device operations behind the TaldeVioScript wrappers, which skip every call while no runner is
 * set.
 */
public interface IAndroidRunner {
	//安装应用
	public void installPackage(String packageName);
	//卸载应用
	public void removePackage(String packageName);
	//运行应用
	public void startActivity(String packageName);
	//获取屏幕
	public BufferedImage getSnapshotBI();
	public void getSnapshot(String fileName);
	//点击
	public void touch(int x, int y);
	//延时
	public void sleep(long time);
	//长按
	public void longTouch(int x, int y, long time);
	//滑动
	public void touchMove(int xStart, int yStart, int xEnd, int yEnd, int step, long time);
	//运行shell命令
	public String shell(String command);
	//点击某个按键
	public void clickKey(String key);
	//输入文本
	public void clickKeys(String keysName);
	//截图检查点：脚本 strFile 旁 <脚本>.img 中的图片 fileName 是否在快照的 x,y,width,height 处
	public boolean checkPoint(String strFile, String fileName, int x, int y, int width, int height);
	
	public void wake();  // 点亮屏幕
}
