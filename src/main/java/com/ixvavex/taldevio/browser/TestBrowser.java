/*
 * Shows a log as HTML in an SWT window whose buttons open a .logd log, save it as .logd or HTML,
 * and play its video through LogInfoImpl. Callers set logPath and videoFile, then run the instance
 * on a thread. The first run() builds the window through run(location, ...), createContents and
 * showInfo, then stays in the SWT event loop. Later run() calls wait for that display and post an
 * asyncExec that disposes the current window and builds a new one on the loop thread. showInfo
 * points the browser at temporaryHtml.html in the working directory, or at blankHtml.html when
 * logPath is empty.
 */
package com.ixvavex.taldevio.browser;

import com.ixvavex.taldevio.gui.LogInfoImpl;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * One window that shows a loaded log as HTML in an SWT browser. run() is the thread entry point:
 * the first one keeps its thread as SWT's UI thread (GTK takes only one); later ones have that
 * thread close the window and open a new one.
 */
public class TestBrowser implements Runnable {
	
	/**
	 * Used only to build single. getInstance reuses that object, so its callers share logPath,
	 * videoFile and the window fields.
	 */
	private TestBrowser() {}
	private static final TestBrowser single = new TestBrowser();

	/**
	 * Not synchronized: the logInfo of the last caller is the one every button handler of the
	 * shared instance uses.
	 */
	public static TestBrowser getInstance(LogInfoImpl logInfo){
		single.logInfo = logInfo;
		return single;
	}

	/**
	 * runing is true while a thread keeps the event loop (from the first run() on), looping once
	 * run(location, ...) is inside it. They and the display are static, so every instance shares
	 * them, including those made with the public constructor.
	 */
	private static volatile boolean runing = false;
	private static boolean looping = false;
	private static volatile Display display = null;

	Shell shell;
	JFileChooser chooser;
	public LogInfoImpl logInfo ;
	FileFilter filter;
	/**
	 * Read once per instance and joined directly to the icon file name, so the configured value
	 * needs its trailing separator.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");

	// control
	private Label throbber;
	private Button openLodBtn;
	private Button saveFileBtn;
	private Button saveHtmlBtn;
	private Button vedioBtn;
	private Button button;
	private Combo url;
	private Browser browser;
	private Label status;
	
	public String logPath;
	public String videoFile;
	
	/**
	 * Has room for 256 distinct URLs. urlListItemCount counts the filled slots, and each entry is
	 * also added to the url combo.
	 */
	private String[] urlList = new String[256];

	public TestBrowser(LogInfoImpl logInfo) {  
		this.logInfo = logInfo;
	}
	
	int urlListItemCount = 0;

	public void run() {
		// a window loop already going opens the new window on its own thread
		boolean first;
		// Testing and setting under the class lock lets only one of two racing run() calls become
		// the loop owner.
		synchronized (TestBrowser.class) {
			first = !runing;
			runing = true;
		}
		if (!first) {
			// Polls every 100 ms until the first thread has created the display. Gives up if that
			// thread's run ends first and resets runing, or if this thread is interrupted.
			while (display == null && runing) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (display == null)
				return;
			// Copied now because the runnable runs later on the UI thread, and another caller of
			// the shared instance may change these fields before then.
			final String s = logPath;
			final String v = videoFile;
			display.asyncExec(new Runnable() {
				public void run() {
					// The isDisposed check skips a window the user already closed, since disposing
					// twice is not needed.
					if (!shell.isDisposed())
						shell.dispose();
					TestBrowser.this.run(null, s, v);
				}
			});
			return;
		}
		
		try {
			// logPath and videoFile must be set before the thread starts. No initial URL is passed,
			// so showInfo picks the page.
			run(null, logPath, videoFile);
					
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reached when the event loop ends or an exception escapes. Resetting runing lets a
			// later run() take over as the first caller.
			runing = false;
		}
		
	}

	/**
	 * Opens the window. Called outside the event loop, it then stays in the loop for this and
	 * later windows (the display is never disposed).
	 */
	public void run(String location, String logPath, String videoFile) {
		this.logPath = logPath;
		this.videoFile = videoFile;
		try {
		   // The first call creates the default display and makes this thread its UI thread. That
		   // is why later windows must be built here through asyncExec.
		   display = Display.getDefault();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.toString());
		}
		shell = new Shell(display);
		shell.setSize(850, 500);
		
		 // Centers the 850x500 shell on the primary monitor. For a 1920x1080 monitor at 0,0: x =
		 // (1920-850)/2 = 535 and y = (1080-500)/2 = 290.
		 Rectangle bounds = display.getPrimaryMonitor().getBounds();
		   Rectangle rect = shell.getBounds(); 
		    int x = bounds.x + (bounds.width - rect.width) / 2; 
		    int y = bounds.y + (bounds.height - rect.height) / 2; 
		    shell.setLocation(x, y);
	
		try{
			// A missing or unreadable icon only prints the stack trace, and the window opens
			// without an icon.
			Image img = new Image(null, resPath+"TaldeVio.gif");
			shell.setImage(img);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		shell.setText(StringManager.getSringById("system.script.logInfo"));
		// createContents must come first because showInfo uses the browser, the combo and the
		// buttons it creates.
		createContents(shell, location);
		shell.open();
		showInfo();
		
		// A nested call made from inside the loop, such as the asyncExec above, returns here. Only
		// the outermost call reads and dispatches events, sleeping when none are queued.
		if (looping)
			return;
		looping = true;
		while (!display.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Puts the button bar at the top and the status label at the bottom, with the browser filling
	 * the space between them. The browser's attachments refer to composite and status, so those
	 * two are made first.
	 */
	public void createContents(Shell shell, final String location) {
		shell.setLayout(new FormLayout());

		// Main composite
		Composite composite = new Composite(shell, SWT.NONE);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		composite.setLayoutData(data);

		// Status label
		status = new Label(shell, SWT.NONE);
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		status.setLayoutData(data);

		// Browser
		browser = new Browser(shell, SWT.BORDER);
		// On a new-window request, hide the browser and record its URL. No window opens:
		// event.browser, the new window's browser, is left null.
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent event) {
				// Records the browser's current URL, not the URL of the window being asked for.
				String url = browser.getUrl();
				// flag stays 1 unless the URL is already in urlList, so each URL is stored and
				// added to the combo only once.
				int flag = 1;
				browser.setVisible(false);
				for(int i = 0; i < urlListItemCount; i++) {
					if(urlList[i].equals(url))
						flag = 0;
				}
				if(flag == 1) {
					urlList[urlListItemCount] = url;
					TestBrowser.this.url.add(url);
					TestBrowser.this.url.setText(url);
					urlListItemCount++;
				}
			}
		});
		data = new FormData();
		data.top = new FormAttachment(composite);
		data.bottom = new FormAttachment(status);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		browser.setLayoutData(data);

		// File text
		composite.setLayout(new GridLayout(7, false));
		url = new Combo(composite, 16777218);
		url.setLayoutData(new GridData(100, SWT.DEFAULT));
		url.setSize(600, url.getSize().y);
		// The hidden combo serves as the store of visited URLs that the listeners and showInfo
		// fill.
		url.setVisible(false);
		url.setFocus();

		openLodBtn = new Button(composite, SWT.PUSH);
		openLodBtn.setText(StringManager.getSringById("script.open_file.btn"));
		openLodBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				FileDialog fd = new FileDialog(shell, SWT.OPEN); 
				fd.setText("Open"); 
				// The dialog starts in the directory given by the current logPath.
				fd.setFilterPath(logPath);
				boolean vedio;
				
				// 过滤选项
				String[] filterExt = { "*.logd" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				if(selected == null || "".equals(selected)) {
					return;
				}
				// The boolean returned by loadFromFile decides below whether the video button is
				// enabled.
				vedio = logInfo.loadFromFile(selected);
				String url = TestBrowser.this.url.getText();
				String s = System.getProperty("user.dir");
				// Points the browser at temporaryHtml.html in the working directory, the same page
				// showInfo uses for a log.
				url = s+"/temporaryHtml.html";
				int flag = 1;
				browser.setUrl(url);
				
				for(int i = 0; i < urlListItemCount; i++) {
					if(urlList[i].equals(url))
						flag = 0;
				}
				if(flag == 1) {
					urlList[urlListItemCount] = url;
					TestBrowser.this.url.add(url);
					urlListItemCount++;
				}
				
				if(vedio) {
					vedioBtn.setEnabled(true);
				} else {
					vedioBtn.setEnabled(false);
				}
				
				// The save buttons were disabled when the window opened without a log (empty logPath).
				// Loading one enables them.
				if("".equals(TestBrowser.this.logPath)) {
					saveHtmlBtn.setEnabled(true);
					saveFileBtn.setEnabled(true);
				}
				
			}
		});
		
		saveFileBtn = new Button(composite, SWT.PUSH);
		saveFileBtn.setText(StringManager.getSringById("script.file_save_as.btn"));
		saveFileBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				FileDialog fd = new FileDialog(shell, SWT.SAVE); 
				fd.setText(StringManager.getSringById("dilog.save_file")); 
				fd.setFilterPath("C:/");
				// 过滤选项
				String[] filterExt = { "*.logd" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				String fileName = selected;
				// A cancelled dialog returns null, and nothing is saved.
				if(fileName == null || "".equals(fileName)) {
					return ;
				} 
				String fileType = selected.substring(selected.lastIndexOf(".")+1, selected.length());
				logInfo.saveToFile(fileName);
				
			}
		});
		
		saveHtmlBtn = new Button(composite, SWT.PUSH);
		saveHtmlBtn.setText(StringManager.getSringById("script.save_for_web_page.btn"));
		saveHtmlBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				FileDialog fd = new FileDialog(shell, SWT.SAVE); 
				fd.setText(StringManager.getSringById("dilog.save_web")); 
				fd.setFilterPath("C:/");
				// 过滤选项
				String[] filterExt = { "*.html" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				String fileName = selected;
				// 当用户点击取消按钮时其返回值是空(String)null
				if(fileName == null || "".equals(fileName)) {
					return ;
				}
				
				String fileType = selected.substring(selected.lastIndexOf(".")+1, selected.length());
				logInfo.saveAsHtml(fileName);
				
			}
		});
		
		// Enabled at open only when both videoFile and logPath are non-empty. After that, only the
		// result of each log load from the open button changes it.
		vedioBtn = new Button(composite, SWT.PUSH);
		vedioBtn.setText(StringManager.getSringById("script.play_video.btn"));
		vedioBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				logInfo.playVideo();
				
			}
		});
		
		browser.addCloseWindowListener(new AdvancedCloseWindowListener());
		browser.addLocationListener(new AdvancedLocationListener(url));
		// throbber
		browser.addProgressListener(new AdvancedProgressListener(throbber));
		// status bar
		browser
				.addStatusTextListener(new AdvancedStatusTextListener(status));
		if (location != null)
		    browser.setUrl(location);
		
	}
	
	
	
	
	/**
	 * A page's request to close its window closes the whole shell.
	 */
	class AdvancedCloseWindowListener implements CloseWindowListener {
		public void close(WindowEvent event) {
			Browser browser = (Browser) event.widget;
			Shell shell = browser.getShell();
			shell.close();
		}
	}

	/**
	 * Writes into the hidden combo: "Loading <url>..." while a page loads, then the final URL.
	 */
	class AdvancedLocationListener implements LocationListener {
		private Combo location;

		public AdvancedLocationListener(Combo text) {
			this.location = text;
		}

		public void changing(LocationEvent event) {
			location.setText("Loading " + event.location + "...");
		}

		public void changed(LocationEvent event) {
			location.setText(event.location);
		}
	}

	/**
	 * All of its methods are empty, so load progress is not shown.
	 */
	class AdvancedProgressListener implements ProgressListener {

		public AdvancedProgressListener(Label label) {
		}

		public void changed(ProgressEvent event) {
		}

		public void completed(ProgressEvent event) {
		}
	}

	/**
	 * Copies the browser's status text, such as a hovered link, into the bottom label.
	 */
	class AdvancedStatusTextListener implements StatusTextListener {
		private Label status;

		public AdvancedStatusTextListener(Label label) {
			this.status = label;
		}

		public void changed(StatusTextEvent event) {
			status.setText(event.text);
		}
	}

	
	public void showInfo() {
		// Only disables the button; an enabled state comes from the button's default or from a
		// later log load.
		if(videoFile == null || "".equals(videoFile)) {
			vedioBtn.setEnabled(false);
		}
		String temp = "";
		// An empty logPath shows blankHtml.html, with saving and video disabled until a log is opened.
		if(!"".equals(logPath)) {
			// The result of loadFromFile is ignored here, unlike in the open-file handler.
			logInfo.loadFromFile(logPath);
			String s = System.getProperty("user.dir");
			temp = s+"/temporaryHtml.html";
		} else {
			String s = System.getProperty("user.dir");
			temp = s+"/blankHtml.html";
			saveHtmlBtn.setEnabled(false);
			saveFileBtn.setEnabled(false);
			vedioBtn.setEnabled(false);
		}
		
		// Uses the same once-only bookkeeping as the handlers above: the page goes into urlList
		// and the combo only if it is not already there.
		int flag = 1;
		browser.setUrl(temp);
		browser.refresh();
		for(int i = 0; i < urlListItemCount; i++) {
			if(urlList[i].equals(temp))
				flag = 0;
		}
		if(flag == 1) {
			urlList[urlListItemCount] = temp;
			url.add(temp);
			urlListItemCount++;
		}
	}
}
