package com.ixvavex.taldevio.gui;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drives an external screen recorder through helper programs in <user.dir>/video/, then archives
 * the output. run() starts recording on its own thread.
 */
public class CamStudioBean implements Runnable {
	
	// 绝对路径
	private String absolutePath;
	private Runtime run = Runtime.getRuntime();
	private Process process;
	
	// 指定视频输出的位置以及录制视频的参数
	private String outFile;
	// camstudio_cl.exe
	private String exeFile;
	private String rarExe;
	private String rarFile;
	private String stopFile;
	private String startFile;
	
	// 录像前，是否启动录像
	private boolean start = false;
	
	/**
	 * True while a recording is being started or running. Cleared when the start throws or when
	 * runRar finishes.
	 */
	private boolean lock = true;

	
	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public String getStartFile() {
		return startFile;
	}

	public void setStartFile(String startFile) {
		this.startFile = startFile;
	}

	public boolean getLock(){
		return this.lock;
	}

	public String getStopFile() {
		return stopFile;
	}

	public void setStopFile(String stopFile) {
		this.stopFile = stopFile;
	}
	
	public void setLock(boolean lock){
		this.lock = lock;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public void setRarExe(String rarExe) {
		this.rarExe = rarExe;
	}

	public void setExeFile(String exeFile) {
		this.exeFile = exeFile;
	}
	
	public void runCamStudio() throws InterruptedException, IOException{
		
		// outFile is set by startRecord before this thread starts, since the command embeds it.
		String[] exeCmd = getCmd();
		start = true;
		
		process = run.exec(exeCmd);
		
	}


	public String getOutFile() {
		return outFile;
	}
	
	public byte[] getVideo(){
		start = false;
		try {
			byte[] buff = null;
			String videoFile = rarFile;
			
			File f = new File(videoFile);
			if(f.exists()){
				InputStream inputStream =new BufferedInputStream(new FileInputStream(f));
				buff = new byte[inputStream.available()];
				inputStream.read(buff);	
				inputStream.close();
				f.delete();
				
			}
			return buff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	private String[] getCmd(){
		// The recorder's options go as one argument, with quotes around the path,
		// e.g. -cdec 5 -outfile "C:\w\video\123.avi".
		return new String[] { startFile, exeFile, "-cdec 5 -outfile \""+outFile+"\"" };
	}
	
	
	public String stopCamstudio(){
		try {
			Thread.sleep(1000);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			process = run.exec(new String[] { stopFile, exeFile });
			// 读取执行返回的内容
			BufferedReader br;
			String line;
			// Both output streams are read to the end so the child process cannot block on a full
			// pipe. They are decoded as GBK.
			br = new BufferedReader(new InputStreamReader(process
					.getInputStream(), "gbk"));
			while ((line = br.readLine()) != null) {
			}
			br = new BufferedReader(new InputStreamReader(process
					.getErrorStream(), "gbk"));
			while ((line = br.readLine()) != null) {
				System.err.println(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return "";
	}
	
	// Archives the video into rarFile, then deletes the video; false, with the video kept, when
	// archiving failed.
	public boolean runRar(){
		File f = new File(outFile);
		rarFile ="video"+File.separator+System.nanoTime()+".rar";
		try{
					process = run.exec(new String[] { rarExe, "a", rarFile, outFile });
					// 读取执行返回的内容
					BufferedReader br;
					String line;
					br = new BufferedReader(new InputStreamReader(process
							.getInputStream(), "gbk"));
					while ((line = br.readLine()) != null) {
					}
					br = new BufferedReader(new InputStreamReader(process
							.getErrorStream(), "gbk"));
					while ((line = br.readLine()) != null) {
						System.err.println(line);
					}
				}catch(IOException e){
					e.printStackTrace();
				}
		lock = false;
		if(!new File(rarFile).exists()){
			System.out.println("rar error");
			return false;
		}
		f.delete();
		return true;
	}

	public void run() {
		try {
			lock=true;
			runCamStudio();
		} catch (Exception e) {
			e.printStackTrace();
			lock=false;
		}
	}
	
	public void startRecord(){
		String path=System.getProperty("user.dir");
		// e.g. user.dir C:\w gives C:\w\video\.
		path = path.concat(File.separator).concat("video").concat(File.separator);
		setExeFile(path+"camstudio_cl.exe");
		setStartFile(path+"start.exe");
		setStopFile(path+"close.exe");
		setRarExe(path+"rar.exe");
		// The output path is set here, before the recording thread starts, so getOutFile() has it at once.
		String file ="video"+File.separator+System.nanoTime()+".avi";
		File f = new File(file);
		outFile = f.getAbsolutePath();
		Thread t = new Thread(this);
		t.start();
	}
	
	public void stopRecord(){
		this.stopCamstudio();
	}
	
	public static void main(String[] args) {
		CamStudioBean cam = new CamStudioBean();
		try {
			cam.startRecord();
			Thread.sleep(30000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		System.out.println(cam.stopCamstudio());
		byte[] buff = cam.getVideo();
		if(buff!=null){
			System.out.println("...is not null");
		}else{
			System.out.println("....is null");
		}
		
	}
}
