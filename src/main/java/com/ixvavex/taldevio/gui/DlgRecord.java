/*
 * Mirrors an Android device screen inside a non-modal dialog and turns what the user does on that
 * mirror into device actions plus lines of script text. startRecord saves the recording options
 * and starts run on a new thread. run waits, checks the device, creates the image folders, starts
 * the native recorder, then shows the dialog and hands its thread to the image panel's refresh
 * loop. Mouse gestures on the screen panel and the toolbar key buttons act on the device through
 * demo and append script lines to both textArea and sb; stopRecord passes sb to OpenScriptPane.
 * pauseRecord detaches every input listener and continueRecord re-attaches the same instances, so
 * the listeners must be built in init before either is called.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.android.AndroidAR;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.taldevio.run.IAndroidRunner;
import com.ixvavex.image.ImageTools;
import com.ixvavex.util.StringManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DlgRecord extends JDialog implements Runnable{
	private static final long serialVersionUID = 1L;
	/**
	 * The single dialog handed out by getInstance; it is replaced whenever its imagePanel is still
	 * null.
	 */
	private static DlgRecord self=null;
	/**
	 * 0 or 1 picks the flag that stopRecord passes to OpenScriptPane.setRecordedResult; any
	 * non-zero value also makes run read the script's XML repository.
	 */
	private int recordType=0;
	/**
	 * When false, run skips the device receiver setup and the native recorder start and goes
	 * straight to screen mirroring.
	 */
	private boolean androidRecord;
	private String apkPath;
	/**
	 * Set by startRecord before the worker thread starts; cleared by stopRecord, by a missing
	 * device, by a failed native load or by a non-zero doRecorder result.
	 */
	private boolean recording;	//是否在录制
	/**
	 * Adds 1 to the recorder type passed to doRecorder in run.
	 */
	private boolean recordSpecialKeyboard;
	/**
	 * Adds 2 to the recorder type and puts the line "ar.setTimeSpan(0);" into the builder given to
	 * the device receiver.
	 */
	private boolean recordTimeSpan;
	private JTextArea textArea;
	/**
	 * Stays null until run loads it; pauseRecord checks for null because pausing can happen before
	 * loading.
	 */
	private JniService  jniService = null;
	/**
	 * Stays null when init gets no snapshot from the device, which is the case getInstance checks
	 * for.
	 */
	private ImagePanel imagePanel;          //右下图控件
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	/**
	 * Script text of the current session. run creates a fresh one each session, the listeners
	 * append to it and stopRecord hands it to OpenScriptPane.
	 */
	private StringBuilder sb;
	
	
	/**
	 * Icon paths are built when the fields are initialised, so the ResourcePath value must be set
	 * before the dialog is constructed.
	 */
	private String resPath=Manager_Config.getString("ResourcePath");
	private JButton btnPause = new JButton(new ImageIcon(resPath + "PauseRecord.gif"));
	private JButton btnContinue= new JButton(new ImageIcon(resPath + "ContinueRecord.gif"));
	private JButton getSnapshot= new JButton(new ImageIcon(resPath + "getSnapshot.gif"));
	private JButton checkImage= new JButton(new ImageIcon(resPath + "CheckImagePoint.gif"));
	private JButton switchScreen=new JButton(new ImageIcon(resPath+"SwitchScreen.gif"));
	private JButton defaultScreen=new JButton(new ImageIcon(resPath+"DefaultScreen.gif"));
	/**
	 * True while the landscape view is selected; every panel-to-device coordinate mapping in
	 * mouseReleased switches to the rotated formula when it is set.
	 */
	private boolean isChangeScreen=false;
	
	private JButton HOME=new JButton("HOME");
	private JButton SEARCH=new JButton("SEARCH");
	private JButton MENU=new JButton("MENU");
	private JButton BACK=new JButton("BACK");
	private JButton ENTER=new JButton("ENTER");
	private JButton enterText=new JButton("文本");
	private JButton VOLUME_UP=new JButton("音量+");
	private JButton VOLUME_DOWN=new JButton("音量-");
	private JButton POWER=new JButton("POWER");
	private JButton ACTIVITY=new JButton("APP");
	
	/**
	 * Device controller from AndroidAR.getInstance, shared by snapshotting, touches, key presses
	 * and stopRecord.
	 */
	private AndroidAR demo=null;
	private PictureMatchingDialog matchingDialog;

	GroupLayout jPanel3Layout;
	GroupLayout.ParallelGroup parallelGroup ;
	/**
	 * mouse的监听
	 */
	boolean mouseMove=false;
	/**
	 * Set by mousePressed and mouseDragged, then read and reset by mouseReleased; together they
	 * pick tap versus drag.
	 */
	boolean mouseDown=false;
	/**
	 * Press and release points in screen-panel coordinates, not device pixels.
	 */
	Point sPoint,ePoint;
	/**
	 * Event timestamps in milliseconds; a press held more than 3000 ms becomes a long touch.
	 */
	long sTime,eTime;
	/**
	 * Kept as fields so pauseRecord can remove these exact instances and continueRecord can add
	 * them back.
	 */
	MouseListener ml;
	MouseMotionListener mml;
	/**
	 * Kept as fields for the same remove and re-add pairing as the mouse listeners.
	 */
	ActionListener alHOME,alSEARCH,alMENU,alBACK,alENTER,alenterText,alVOLUME_UP,alVOLUME_DOWN,
	alPOWER,alACTIVITY;
	/**
	 * Device snapshot size in pixels, taken from the first snapshot in init; the mapping
	 * multiplies by these values.
	 */
	int initWeight=0;
	int initHeight=0;
	/**
	 * Displayed screen size from whichRatio, width then height; the mapping divides by these
	 * values, so they must be non-zero.
	 */
	int ratioSize[]=new int[2];
	/**
	 * Static, so numbering continues across dialog instances and is never reset; it supplies the
	 * file names in getSnapshots.
	 */
	static int snapshotNo=0;//截图序号


	
	/**
	 *  单件模式，不是线程安全
	 * @return
	 */
	public static DlgRecord getInstance(Frame owner){
		// The owner is used only on the first call that finds a device. Later calls return the
		// existing dialog and ignore their argument; one built with no device is built again.
		if( self==null || self.imagePanel==null )
			self = new DlgRecord(owner);
		// The call is not synchronized, so two threads racing here could each build a dialog.
		return self;
	}
	
	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Null until run starts a session.
	 */
	public StringBuilder getSb() {
		return sb;
	}

	/**
	 * demo is returned through the IAndroidRunner interface, so callers see only that contract.
	 */
	public IAndroidRunner getAndroid() {
		return demo;
	}

	public DlgRecord() {
		init();
	}
	/**
	 * Non-modal, so the owner window keeps taking input while the dialog is open.
	 */
	private DlgRecord(Frame owner) {
		super(owner, false);
		init();
	}
	/**
	 * Must run before the UI is built, because init sizes the screen panel from a snapshot taken
	 * through demo.
	 */
	private void initDemo(){
		demo = AndroidAR.getInstance();
	}
	public ImagePanel getImagePanel() {
		return imagePanel;
	}
	
	
	public AndroidAR getDemo() {
		return demo;
	}
	/**
	 * Builds three areas: the toolbar, the script text and the screen panel. If no snapshot is
	 * available it returns after creating the panels but before the image panel, the content
	 * layout, the listeners and the title, which leaves the dialog empty; getInstance then
	 * rebuilds it on the next call.
	 */
	private void init() {
		initDemo();
		//主窗体分为三部分，上边为工具栏，左边为滚动条显示的操作语句，右侧为监控屏幕
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		jScrollPane1 = new JScrollPane();
		textArea = new JTextArea();
		textArea.setEditable(true);  
		textArea.setText("");
		jPanel3 = new JPanel();
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// The stop button reaches the same stopRecord as closing the window.
		JButton btn = new JButton(new ImageIcon(Manager_Config
				.getString("ResourcePath") + "StopRecord.gif"));
		btn.setToolTipText(StringManager.getSringById("DlgRecord.StopRecord"));
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DlgRecord.this.stopRecord();
			}
		});
		toolBar.add(btn);
		//暂停，继续按钮，暂停时移除事件响应。
		btnPause.setToolTipText(StringManager.getSringById("DlgRecord.PauseRecord"));
		btnPause.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DlgRecord.this.pauseRecord();
				// Only one of pause and continue is clickable at a time; calling continueRecord
				// twice would register every listener again and record each action twice.
				btnPause.setEnabled(false);
				btnContinue.setEnabled(true);
			}
		});
		toolBar.add(btnPause);
		btnContinue.setToolTipText(StringManager.getSringById("DlgRecord.ResumeRecord"));
		btnContinue.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DlgRecord.this.continueRecord();
				btnPause.setEnabled(true);
				btnContinue.setEnabled(false);
			}
		});
		toolBar.add(btnContinue);
		// A session starts unpaused, so continue starts out disabled.
		btnContinue.setEnabled(false);
		//获取按钮，获取屏幕快照，保存到指定路径下
		getSnapshot.setToolTipText(StringManager.getSringById("DlgRecord.getSnapshot"));
		getSnapshot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DlgRecord.this.getSnapshots();
			}
		});
		toolBar.add(getSnapshot);
		checkImage.setToolTipText(StringManager.getSringById("DlgRecord.checkImagePoint"));
		checkImage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DlgRecord.this.addCheckPoint();
			}
		});
		toolBar.add(checkImage);
		switchScreen.setToolTipText("横屏切换");
		//点击横屏切换，先把DefaultScreen置为可用，然后切换屏幕显示方向
		toolBar.add(switchScreen);
		switchScreen.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				defaultScreen.setEnabled(true);
				switchScreen.setEnabled(false);
				// The panel is told to draw rotated, and isChangeScreen switches the click mapping
				// to the rotated formula.
				imagePanel.setIfSwitchScreen(true);
				isChangeScreen=true;
				try {
					// setBound reads the panel image only after a three-second sleep; the sleep
					// runs on the thread handling the click, so the dialog does not respond during
					// that time.
					Thread.sleep(3000);
					setBound(imagePanel.getImg());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
		// The display starts in the default orientation, so this button is enabled only after a
		// switch.
		defaultScreen.setToolTipText("默认显示方向");
		defaultScreen.setEnabled(false);
		toolBar.add(defaultScreen);
		defaultScreen.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				defaultScreen.setEnabled(false);
				switchScreen.setEnabled(true);
				imagePanel.setIfSwitchScreen(false);
				isChangeScreen=false;
				try {
					Thread.sleep(3000);
					setBound(imagePanel.getImg());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
		// These ten buttons get their listeners in addKeyListener and lose them during a pause.
		toolBar.add(HOME);
		toolBar.add(SEARCH);
		toolBar.add(MENU);
		toolBar.add(BACK);
		toolBar.add(ENTER);
		toolBar.add(enterText);
		toolBar.add(VOLUME_UP);
		toolBar.add(VOLUME_DOWN);
		toolBar.add(POWER);
		toolBar.add(ACTIVITY);
		
		// Only windowClosing does anything; with HIDE_ON_CLOSE the dialog is hidden rather than
		// disposed, so the singleton can be shown again.
		addWindowListener(new WindowListener() {
			
			@Override
			public void windowOpened(WindowEvent e) {
				
			}
			
			@Override
			public void windowIconified(WindowEvent e) {
				
			}
			
			@Override
			public void windowDeiconified(WindowEvent e) {
				
			}
			
			@Override
			public void windowDeactivated(WindowEvent e) {
				
			}
			/**
			 * 关闭时，停录制
			 */
			@Override
			public void windowClosing(WindowEvent e) {
				
				DlgRecord.this.stopRecord();
				
			}
			
			@Override
			public void windowClosed(WindowEvent e) {
				
			}
			
			@Override
			public void windowActivated(WindowEvent e) {
				
			}
		});
		jPanel1.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));

		toolBar.setRollover(true);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(toolBar));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(toolBar));
		//把toolBar添加到基本panel上面
		jPanel1.add(toolBar);

		jPanel2.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));

		// Made read-only here, which overrides the editable setting made when the text area was
		// created.
		textArea.setLineWrap(true);
		textArea.setEditable(false);  
		jScrollPane1.setViewportView(textArea);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
				400, Short.MAX_VALUE));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
				150, Short.MAX_VALUE));
	//左侧布局完成
		jPanel2.add(jScrollPane1);

		jPanel3.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
		
		jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		//获取一个ImagePanel
		BufferedImage image=demo.getSnapshotBI();
		if(image==null){
			return;
		}
		// For a 1080x1920 device, initWeight is 1080 and initHeight is 1920.
		initWeight=image.getWidth();
		initHeight=image.getHeight();
		//whichRatio写死了
		int[] size=whichRatio(initWeight, initHeight);
		ratioSize=size;
		//这里根据size创建一个bufferedImage
		BufferedImage _image=new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
		_image.getGraphics().drawImage(image, 0, 0, size[0], size[1], null);
		imagePanel=new ImagePanel(_image);
		// The panel size comes from ratioSize, which is the same array the click mapping divides
		// by.
		imagePanel.setIPSize(size);
		jPanel3.add(imagePanel);
		jPanel3.setSize(new Dimension(imagePanel.getWidth(), imagePanel.getHeight()));
		jPanel3.setPreferredSize(new Dimension(imagePanel.getWidth(), imagePanel.getHeight()));
        //右侧控制界面完成
        /*以下为对基本panel的设置*/
        
		
		/**
		 * jpanel1放置工具条,基本panel:case 1:设置水平布局
		 * jPanel2和jPanel3水平分布
		 */
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        
                            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        
	                )
                );
       
        /**
         * 基本panel:case 2:设置垂直布局,上侧添加工具条
         * 
         */
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel3,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		this.setTitle(StringManager.getSringById("DlgRecord.Title"));
		// The listeners are attached only once jPanel3 exists; addKeyListener wires the toolbar
		// key buttons, not the keyboard.
		addMouseMotionListener();
		addMouseListener();
		addKeyListener();
		// The dialog is packed but left hidden; run makes it visible only once recording is under
		// way.
		this.pack();
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setResizable(true);
		this.setAlwaysOnTop(true);
		this.setVisible(false);
	}
	/**
	 * 应用线程：创建jniService.doRecorder，线程为ImagePanel的refresh提供数据。
	 * 须保证AndroidAR连接成功。
	 */
	@Override
	public void run() {
		 try {
			// The device check runs only after a five-second wait on this worker thread.
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// With no device the session ends here: recording is cleared so startRecord can be called
		// again.
		if (demo.getChimpDevice()!= null) {
			JOptionPane.showMessageDialog(this,"连接设备成功");
			StringBuilder textHide = new StringBuilder();
			if(recordTimeSpan){
				textHide.append("ar.setTimeSpan(0);\n");
			}
			Container ctnParent=getParent();
			// The parent window stays hidden while the recorder starts and is shown again on the
			// failure path or right after doRecorder.
			ctnParent.setVisible(false);
			
			ObjectRepository repository = new ObjectRepository();
			String strScript = OpenScriptPane.getScriptOfSelected();
			// The last four characters are cut off, which fits a name ending in a dot and three
			// letters: a name like "case1.abc" becomes "case1". A name shorter than four
			// characters throws here.
			String strTmp = strScript.substring(0, strScript.length()-4);
			// The workspace path is joined directly to the project name, so the configured value
			// must end in a separator; the repository file and the image folder share the script's
			// base name.
			String strFile = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected()+ File.separator + strTmp+".xml";
			String strImgDir=Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected()+ File.separator + strTmp+".img";
			String strErrorImgDir=strImgDir+File.separator+"errorImage";
			File fImgDir = new File(strImgDir);
			// mkdir creates only the last level, so the image folder has to exist before
			// errorImage is created inside it.
			if(!fImgDir.exists())fImgDir.mkdir();
			File ferrImgDir=new File(strErrorImgDir);
			if(!ferrImgDir.exists())ferrImgDir.mkdir();
            if(recordType!=0){
            	repository.readFromFile(strFile);
            }
            
            if(androidRecord){
                try{
                	// The device receiver gets the builder prepared above, which holds the
                	// time-span line when recordTimeSpan is set.
                	demo.setRecordReceiver(textHide);
                	imagePanel.setDemo(demo);
                }catch(Exception e){
                	e.printStackTrace();
                }
                
				try{
					// A native library that fails to load throws UnsatisfiedLinkError, which
					// leaves jniService null and leads to the error dialog below.
					jniService = JniService.getInstance();
				    Thread.sleep(100);
				}catch(UnsatisfiedLinkError e){
					e.printStackTrace();
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				if(jniService == null){
					recording=false;
					ctnParent.setVisible(true);
					JOptionPane.showMessageDialog(ctnParent,
							StringManager.getSringById("load TaldeVio.dll failed"),
							StringManager.getSringById("prompt.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The flags form a bit mask: special keyboard adds 1 and time span adds 2, so both
				// together give 3.
				int iType = 0;
				if(recordSpecialKeyboard) iType++;
				if(recordTimeSpan) iType+=2;
				ProjectTree.ProjectTreeNode node = ProjectTree.GetProject();
				String strProgram = "";
				// An empty program name is passed when the project covers everything.
				if(!node.isRangeAll())
					strProgram = node.getProgram();
				
				// Any non-zero result stops the session before the dialog is shown.
				if (jniService.doRecorder(iType, strProgram) != 0) {
					recording = false;
				}
				ctnParent.setVisible(true);
            }
            
            
            // Calling imagePanel.run directly makes this worker thread the panel's refresh loop,
            // so run returns only when that loop ends.
            if(recording){
            	/**
            	 * 录制屏幕
            	 */
            	sb=new StringBuilder();
            	imagePanel.setRunning(true);
            	setVisible(true);
            	imagePanel.run();
            }
		} else {
			recording=false;
			JOptionPane.showMessageDialog(this,"请连接设备");
		}
		
	}
	/**
	 * 开始录制
	 * @param iRecordType
	 * @param bAndroidRecord
	 * @param bRecordSpecialKeyboard
	 * @param bRecordTimeSpan
	 */
	public void startRecord(int iRecordType, boolean bAndroidRecord, boolean bRecordSpecialKeyboard, boolean bRecordTimeSpan,String apkPath){

		// The guard prevents a second worker thread while one session is active. The options are
		// stored before start, so the new thread sees them.
		if( !recording ) {
			recording = true;
			this.recordType  = iRecordType;
			this.androidRecord = bAndroidRecord;
			this.recordSpecialKeyboard = bRecordSpecialKeyboard;
			this.recordTimeSpan = bRecordTimeSpan;
			
			//启动新线程执行录制
			new Thread(this).start();
		}
	}
	
	/**
	 * 各种事件的监听.针对屏幕面板的监听事件
	 */
	public void addMouseListener(){
		 ml=new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					eTime=e.getWhen();
					ePoint=e.getPoint();
					String script=null;
					// A press with no drag is a tap. The element under the press point is cropped
					// from a full-size snapshot and saved, and its rectangle goes into the script
					// line.
					if(mouseDown&&!mouseMove){
						
						BufferedImage image=demo.getSnapshotBI();
						// The file name is the time of day to the second, so two taps in the same
						// second share a name and the later image replaces the earlier one.
						SimpleDateFormat sdf=new SimpleDateFormat("HHmmss");
						String fileName=sdf.format(new Date());
						String strScript = OpenScriptPane.getScriptOfSelected();
						String strTmp = strScript.substring(0, strScript.length()-4);
						String dirName = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected()+ File.separator + strTmp+".img";
						
						//此处进行区域录制，取得点击处控件所在的矩形
						BufferedImage elementImage = null;
						// The press point is mapped from panel coordinates to device pixels (rotated
						// in landscape, as for the tap below) before the element under it is
						// searched on the full-size snapshot.
						int sPointX = isChangeScreen ? (int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight) : (int)(sPoint.getX() * ((float)initWeight /  ratioSize[0]));
						// Example at 423x752 over 1080x1920 with a press at (211,376): the default
						// mapping gives (538,960); the rotated mapping gives
						// x=(423-376)/423*1080=120 and y=211/752*1920=538.
						int sPointY = isChangeScreen ? (int)(sPoint.getX()/ratioSize[1]*initHeight) : (int)(sPoint.getY() * ((float)initHeight / ratioSize[1]));
						Rectangle elementrectangle = ImageTools.getElementRectangle(image, sPointX, sPointY);
						// When no element is found, a zero rectangle is used so the script line
						// still carries 0,0,0,0.
						if (elementrectangle != null)
						{
							elementImage = image.getSubimage((int) elementrectangle.getX(), (int) elementrectangle.getY(),
									(int) elementrectangle.getWidth(), (int) elementrectangle.getHeight());
							// The crop is drawn into a new RGB image so the saved image is a
							// separate copy of just that region.
							BufferedImage objectImage = new BufferedImage(elementImage.getWidth(),
									elementImage.getHeight(), BufferedImage.TYPE_INT_RGB);
							Graphics2D g2d = objectImage.createGraphics();
							g2d.drawImage(elementImage, 0, 0, null);
							g2d.dispose();
							
							// The same base-name-plus-time name is written into the script line,
							// which ties the line to this file.
							String filePath = dirName + File.separator + strTmp + fileName + ".jpg";
							File dir = new File(dirName);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File f = new File(filePath);
							
							try {
								ImageIO.write(objectImage, "PNG", f);
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
						else
						{
							elementrectangle = new Rectangle(0, 0, 0, 0);
						}
						// A press held more than 3000 ms is sent as a long touch carrying the held
						// duration; anything shorter is a plain touch. Both lines list image name,
						// rectangle, device x and y, then a one-second sleep.
						if(eTime-sTime>3000){
							if(isChangeScreen){
								demo.longTouch((int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight), (int)(sPoint.getX()/ratioSize[1]*initHeight), eTime-sTime);
								script="mr.longTouch("+strTmp + fileName + ".jpg"+","+(int)elementrectangle.getX()+","+(int)elementrectangle.getY()
										+","+(int)elementrectangle.getWidth()+","+(int)elementrectangle.getHeight()+","
										+(int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight)+","+(int)(sPoint.getX()/ratioSize[1]*initHeight)+","+(eTime-sTime)+")"+"\n"+
										"mr.sleep(1000)"+"\n";
							}else{
								demo.longTouch((int)(sPoint.getX()*((float)initWeight/ratioSize[0])), (int)(sPoint.getY()*((float)initHeight/ratioSize[1])), eTime-sTime);
								script="mr.longTouch("+strTmp + fileName + ".jpg"+","+(int)elementrectangle.getX()+","+(int)elementrectangle.getY()
										+","+(int)elementrectangle.getWidth()+","+(int)elementrectangle.getHeight()+","
										+(int)(sPoint.getX()*((float)initWeight/ratioSize[0]))+","+(int)(sPoint.getY()*((float)initHeight/ratioSize[1]))+","+(eTime-sTime)+")"+"\n"+
										"mr.sleep(1000)"+"\n";
							}
						
						}else{
							if(isChangeScreen){
								demo.touch((int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight), (int)(sPoint.getX()/ratioSize[1]*initHeight));
								script="mr.touch("+strTmp + fileName + ".jpg"+","+(int)elementrectangle.getX()+","+(int)elementrectangle.getY()
										+","+(int)elementrectangle.getWidth()+","+(int)elementrectangle.getHeight()+","
										+(int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight)+","+(int)(sPoint.getX()/ratioSize[1]*initHeight)+")"+"\n"+
										"mr.sleep(1000)"+"\n";
							}else{

								demo.touch((int)(sPoint.getX()*((float)initWeight/ratioSize[0])), (int)(sPoint.getY()*((float)initHeight/ratioSize[1])));
								script="mr.touch("+strTmp + fileName + ".jpg"+","+(int)elementrectangle.getX()+","+(int)elementrectangle.getY()
										+","+(int)elementrectangle.getWidth()+","+(int)elementrectangle.getHeight()+","
										+(int)(sPoint.getX()*((float)initWeight/ratioSize[0]))+","+(int)(sPoint.getY()*((float)initHeight/ratioSize[1]))+")"+"\n"+
										"mr.sleep(1000)"+"\n";
								
							}
						}
						
						
						
					}else if(mouseDown&&mouseMove){
						if(isChangeScreen){
							demo.touchMove((int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight), (int)(sPoint.getX()/ratioSize[1]*initHeight), 
									(int)((ratioSize[0]-ePoint.getY())/ratioSize[0]*initWeight), (int)(ePoint.getX()/ratioSize[1]*initHeight),10, eTime-sTime);
							// If the release lands on the same whole-pixel point as the press, the
							// script records a longTouch even though the device was sent a
							// touchMove.
							if((int)sPoint.getX()==(int)ePoint.getX()&&(int)sPoint.getY()==(int)ePoint.getY()){
								script="mr.longTouch("+
										(int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight)+","+(int)(sPoint.getX()/ratioSize[1]*initHeight)+","+
										(eTime-sTime)+")"+"\n"+
										"mr.sleep(1000)"+"\n";
							}else
							script="mr.touchMove("+
							(int)((ratioSize[0]-sPoint.getY())/ratioSize[0]*initWeight)+","+(int)(sPoint.getX()/ratioSize[1]*initHeight)+","+
							(int)((ratioSize[0]-ePoint.getY())/ratioSize[0]*initWeight)+","+(int)(ePoint.getX()/ratioSize[1]*initHeight)+","+
							(eTime-sTime)+")"+"\n"
							+"mr.sleep(1000)"+"\n";
						}else{
							demo.touchMove((int)(sPoint.getX()*((float)initWeight/ratioSize[0])), (int)(sPoint.getY()*((float)initHeight/ratioSize[1])), 
									(int)(ePoint.getX()*((float)initWeight/ratioSize[0])), (int)(ePoint.getY()*((float)initHeight/ratioSize[1])),10, eTime-sTime);
							if((int)sPoint.getX()==(int)ePoint.getX()&&(int)sPoint.getY()==(int)ePoint.getY()){
								script="mr.longTouch("+
										(int)(sPoint.getX()*((float)initWeight/ratioSize[0]))+","+(int)(sPoint.getY()*((float)initHeight/ratioSize[1]))+","+
										(eTime-sTime)+")"+"\n"+
										"mr.sleep(1000)"+"\n";
							}else
							script="mr.touchMove("+
							(int)(sPoint.getX()*((float)initWeight/ratioSize[0]))+","+(int)(sPoint.getY()*((float)initHeight/ratioSize[1]))+","+
							(int)(ePoint.getX()*((float)initWeight/ratioSize[0]))+","+(int)(ePoint.getY()*((float)initHeight/ratioSize[1]))+","+
							(eTime-sTime)+")"+"\n"
							+"mr.sleep(1000)"+"\n";
						}
						
					}
					textArea.append(script);
					sb.append(script);
					// Both flags are cleared so the next press starts a fresh gesture.
					mouseMove=false;
					mouseDown=false;
					
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					mouseDown=true;
					// The start point and time are overwritten on every press; mouseReleased pairs
					// them with the release.
					sPoint=e.getPoint();
					sTime=e.getWhen();
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
				}
			};
			jPanel3.addMouseListener(ml);
	}
	public void addMouseMotionListener(){
		mml=new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				// A single drag event of any length turns the gesture into a swipe.
				mouseMove=true;
				
			}
		};
		jPanel3.addMouseMotionListener(mml);
		
	}
	/**
	 * Each key button presses its key on the device, then appends a touchKey line and a one-second
	 * sleep to both the text area and sb.
	 */
	public void addKeyListener(){
		 alHOME=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("HOME");
				String keyScript="mr.touchKey(HOME)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		HOME.addActionListener(alHOME);
		 alSEARCH=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("SEARCH");
				String keyScript="mr.touchKey(SEARCH)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		SEARCH.addActionListener(alSEARCH);
		alMENU=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("MENU");
				String keyScript="mr.touchKey(MENU)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		MENU.addActionListener(alMENU);
		alBACK=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("BACK");
				String keyScript="mr.touchKey(BACK)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		BACK.addActionListener(alBACK);
		alENTER=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("ENTER");
				String keyScript="mr.touchKey(ENTER)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		ENTER.addActionListener(alENTER);
		alenterText=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				String str=JOptionPane.showInputDialog(self, "输入的内容：");
				// Cancelling the prompt or leaving it empty records nothing and sends nothing.
				if(str==null||"".equals(str)){
					return;
				}
				// The text is typed on the device and recorded as raw text inside enterContext's
				// parentheses.
				demo.clickKeys(str);
				String keyScript="mr.enterContext"+"("+str+")"+"\n"
				+"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		enterText.addActionListener(alenterText);
		alVOLUME_UP=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("VOLUME_UP");
				String keyScript="mr.touchKey(VOLUME_UP)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		VOLUME_UP.addActionListener(alVOLUME_UP);
		alVOLUME_DOWN=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("VOLUME_DOWN");
				String keyScript="mr.touchKey(VOLUME_DOWN)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		VOLUME_DOWN.addActionListener(alVOLUME_DOWN);
		alPOWER=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				demo.clickKey("POWER");
				String keyScript="mr.touchKey(POWER)"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		POWER.addActionListener(alPOWER);
		alACTIVITY=new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String str=JOptionPane.showInputDialog(self, "APP包名：");
				if(str==null||"".equals(str)){
					return;
				}
				// The entered package name is launched on the device and recorded unchanged in the
				// startActivity line.
				demo.startActivity(str);
				String keyScript="mr.startActivity"+"("+str+")"+"\n"+
				"mr.sleep(1000)"+"\n";
				textArea.append(keyScript);
				sb.append(keyScript);
			}
		};
		ACTIVITY.addActionListener(alACTIVITY);
		
	
	}
	/**
	 * Only recordType 0 or 1 hands the script over, with false or true respectively; other values
	 * discard it. Stopping the panel loop lets the worker thread in run return, and the device is
	 * then released through setDeviceNull.
	 */
	public void stopRecord(){
		recording = false;
		if( recordType==0 ){
			if( sb!=null )
				OpenScriptPane.setRecordedResult(sb.toString(), false);
		}else if( recordType ==1 ){
			if( sb!=null )
				OpenScriptPane.setRecordedResult(sb.toString(), true);
		}
		imagePanel.setRunning(false);
		// The service is fetched again rather than using the field, which may still be null if run
		// never loaded it.
		jniService = JniService.getInstance();
		jniService.stopRecorder();
		textArea.setText("");
		demo.setDeviceNull();
		setVisible(false);
		getParent().setVisible(true);
	}
	/**
	 * Input is ignored during a pause because every mouse and key listener is detached, while the
	 * image panel keeps refreshing.
	 */
	public void pauseRecord(){
		if(jniService != null)
			jniService.pauseContinueRecorder();
		jPanel3.removeMouseListener(ml);
		jPanel3.removeMouseMotionListener(mml);
		HOME.removeActionListener(alHOME);
		SEARCH.removeActionListener(alSEARCH);
		MENU.removeActionListener(alMENU);
		BACK.removeActionListener(alBACK);
		ENTER.removeActionListener(alENTER);
		enterText.removeActionListener(alenterText);
		VOLUME_UP.removeActionListener(alVOLUME_UP);
		VOLUME_DOWN.removeActionListener(alVOLUME_DOWN);
		POWER.removeActionListener(alPOWER);
		ACTIVITY.removeActionListener(alACTIVITY);
	}
	/**
	 * Re-adds the same listener instances that pauseRecord removed; calling this without a pause
	 * first would register them twice.
	 */
	public void continueRecord(){
		jPanel3.addMouseListener(ml);
		jPanel3.addMouseMotionListener(mml);
		HOME.addActionListener(alHOME);
		SEARCH.addActionListener(alSEARCH);
		MENU.addActionListener(alMENU);
		BACK.addActionListener(alBACK);
		ENTER.addActionListener(alENTER);
		enterText.addActionListener(alenterText);
		VOLUME_UP.addActionListener(alVOLUME_UP);
		VOLUME_DOWN.addActionListener(alVOLUME_DOWN);
		POWER.addActionListener(alPOWER);
		ACTIVITY.addActionListener(alACTIVITY);
	}
	
	/**
	 * The snapshot is saved only if the script's image folder already exists, which run creates,
	 * but the counter advances either way. The image is then opened in a matching dialog owned by
	 * the main frame.
	 */
	public void getSnapshots(){
		BufferedImage image=demo.getSnapshotBI();
		snapshotNo++;//截图序号
		String strScript = OpenScriptPane.getScriptOfSelected();
		String strTmp = strScript.substring(0, strScript.length()-4);
		String dirName = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected()+ File.separator + strTmp+".img";
		String filePath = dirName + File.separator + strTmp + snapshotNo + ".jpg";
		File dir = new File(dirName);
		if (dir.exists()) {
			File f = new File(filePath);
			try {
				ImageIO.write(image, "PNG", f);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		PictureMatchingPanel matchingPanel = new PictureMatchingPanel(image);
		MainFrame mf = MainFrame.getInstance();
		matchingDialog = new PictureMatchingDialog(mf, false, matchingPanel);
		matchingDialog.setAlwaysOnTop(true);
		matchingPanel.setVisible(true);
		matchingDialog.setVisible(true);
	}
	public void addCheckPoint(){
		// The file chooser opens in the selected project's folder.
		String strFile = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected();
		returnImgPath(strFile);
	}
	
	/**
	 * Returns the chosen file's path, or null for a cancel or a chooser error. Answering yes
	 * appends a checkPoint line covering the whole image by file name; answering no opens the
	 * image in a matching dialog instead, and nothing is appended here.
	 */
	public String returnImgPath(String strFile){
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(new File(strFile));
		String extj = "jpg";
		FileFilter filter = new FileNameExtensionFilter(".jpg", extj);
		chooser.setFileFilter(filter);
		chooser.setDialogTitle("请选择文件");
		int returnVal = chooser.showOpenDialog(this);
		String imgPath = null;
		String imgAbs = null;
		if(returnVal==JFileChooser.APPROVE_OPTION){
			File file = chooser.getSelectedFile();
			imgPath = file.getPath();
			imgAbs = file.getName();
			int select = JOptionPane.showConfirmDialog(this, "是否截取全图", "请选择", JOptionPane.YES_NO_OPTION);
			if(select == JOptionPane.YES_OPTION){
				BufferedImage image = PictureMatchingPanel.getImg(imgPath);
				textArea.append("mr.checkPoint"+"("+imgAbs+","+0+","+0+","+image.getWidth()+","+image.getHeight()+")"+"\n");
				sb.append("mr.checkPoint"+"("+imgAbs+","+0+","+0+","+image.getWidth()+","+image.getHeight()+")"+"\n");
			}else{
				BufferedImage image = PictureMatchingPanel.getImg(imgPath);
				PictureMatchingPanel matchingPanel = new PictureMatchingPanel(image);
				MainFrame mf = MainFrame.getInstance();
				matchingDialog = new PictureMatchingDialog(mf, false, matchingPanel);
				matchingDialog.setAlwaysOnTop(true);
				matchingPanel.setVisible(true);
				matchingDialog.setVisible(true);
			}
		}
		if(returnVal==JFileChooser.CANCEL_OPTION){
			return null;
		}
		return imgPath;
	}
	
	/**
	 * 根据截图长宽比选择显示尺寸
	 * @param weight
	 * @param height
	 * @return
	 */
	public int[] whichRatio(int weight,int height){
		int[] size=new int[2];
		float standard1=1.7777778F;
		float standard2=1.6F;
		float standard3=1.3333334F;
		if(standard1==(float)weight/(float)height||standard1==(float)height/(float)weight){
			size[0]=423;
			size[1]=752;
		}else if(standard2==(float)weight/(float)height||standard2==(float)height/(float)weight){
			size[0]=470;
			size[1]=752;
		}else if(standard3==(float)weight/(float)height||standard3==(float)height/(float)weight){	
			//4:3的截图，实际窗口大小为：1000*750
			size[0]=1000;
			size[1]=750;
		}else{
			size[0]=450;
			size[1]=752;
		}
		return size;
	}
	/**
	 * 对窗体边界的设置
	 * @param image
	 */

	private void setBound(BufferedImage image) {
		// Moves the dialog to the screen's top-left corner and sizes it to the image plus 420
		// pixels of width and 100 of height.
		setBounds(0, 0, image.getWidth() + 420, image.getHeight() + 100);
		
	}
	
}
