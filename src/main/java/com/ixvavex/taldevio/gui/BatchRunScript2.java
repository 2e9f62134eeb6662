/*
 * Collects BeanShell script paths (.bsh) into a text area, one at a time from a file picker or all
 * at once from a chosen directory. When the batch button is pressed, it asks where to save a
 * report, builds a PlaybackScriptPlanLog from the listed paths, and hands that plan to an
 * ActionMenuItem_StartRunBatch. The count field and the yes/no radio pair decide whether that
 * action runs at once or later through a java.util.Timer and the inner ScriptTask. The text area
 * is the only store of chosen scripts. The chooser, StringBuilder and task are rebuilt on every
 * click. The cancel button hides the enclosing window and empties the list.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.android.PlayBackRecord;
import com.ixvavex.android.PlaybackScriptLog;
import com.ixvavex.android.PlaybackScriptPlanLog;
import com.ixvavex.taldevio.action.ActionMenuItem_StartRunBatch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 批量运行脚本
 */
public class BatchRunScript2 extends JPanel {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * The four buttons are, in order: pick file, pick directory, run batch, cancel. Their handlers
	 * are wired in addListener.
	 */
	private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    /**
     * Groups the two radio buttons so that selecting one deselects the other; exactly one of them
     * is selected at any time.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    
    // 添加事件监听
    private ActionListener aljButton1;
    private ActionListener aljButton2;
    private ActionListener aljButton3;
    private ActionListener aljButton4;
    // 选择文件并添加到文本
    private StringBuilder sb;
    // 选择路径
    private KFileChooser jFileChooser1; 
    // 主界面
    private MainFrame mf = MainFrame.getInstance();
    
    /**
     * Assigned in addListener, so it is non-null only after initComponents has finished; both the
     * immediate path and ScriptTask call into this one instance.
     */
    private ActionMenuItem_StartRunBatch actionMenuItem_StartRunBatch;
    
    /**
     * Replaced by a fresh task on every batch run, so this initial instance is never scheduled.
     */
    private ScriptTask scriptTask = new ScriptTask();
    
    // 方案对象
    private PlaybackScriptPlanLog playbackScriptPlan;
    
    /**
     * Creates new form BatchRunScript2
     */
    public BatchRunScript2() {
        initComponents();
    }
    
    /**
     * Timer payload for the delayed path. run calls the same action as the immediate path, but on
     * the Timer's background thread instead of the Swing event thread. It uses whatever event was
     * stored through setE.
     */
    class ScriptTask extends TimerTask {
    	
    	ActionEvent e;
    	
    	/**
    	 * Stores the run count copied from the count field.
    	 */
    	int count = 0;
    	
    	public void setE(ActionEvent e) {
    		this.e = e;
    	}
    	
		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public void run() {
			
			// 运行
			actionMenuItem_StartRunBatch.actionPerformed(e);
			
		}
    	
    }

    /**
     * Builds three sub-panels with GroupLayout: the script list on the left, the count and
     * schedule settings in the middle, and the buttons on the right. It then attaches the
     * listeners through addListener.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jLabel3 = new JLabel();
        jTextField2 = new JTextField();
        jLabel4 = new JLabel();
        jTextField3 = new JTextField();
        jLabel5 = new JLabel();

        jTextArea1.setFont(new Font("宋体", Font.BOLD, 12));
        jScrollPane1.setViewportView(jTextArea1);
        // The run count defaults to 1, which passes the positive-integer check in isValidate.
        jTextField1.setText("1");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jButton1.setText("jButton1");

        jButton2.setText("jButton2");

        jButton3.setText("jButton3");

        jButton4.setText("jButton4");

        jButton1.setText("选择文件");
        jButton2.setText("选择目录");
        jButton3.setText("批量执行");
        jButton4.setText("取消执行");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(jButton2)
                    .addComponent(jButton4))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(jButton1)
                .addGap(27, 27, 27)
                .addComponent(jButton2)
                .addGap(31, 31, 31)
                .addComponent(jButton3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                .addComponent(jButton4)
                .addGap(28, 28, 28))
        );

        jLabel1.setText("设置执行次数");

        jLabel2.setText("是否定时执行");

        jRadioButton1.setText("是");
        // Timed execution is the default choice, so the hour and minute fields start enabled.
        jRadioButton1.setSelected(true);
        jRadioButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Choosing timed execution re-enables the hour and minute fields and blanks them.
				// Blank fields count as a zero delay when the batch is scheduled.
				jTextField2.setEnabled(true);
				jTextField3.setEnabled(true);
				jTextField2.setText("");
				jTextField3.setText("");
				jTextField2.setBackground(Color.WHITE);
				jTextField3.setBackground(Color.WHITE);
				
			}
        });

        jRadioButton2.setText("否");
        jRadioButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Choosing immediate execution greys out and clears the schedule fields. Their
				// contents are ignored anyway once runNow is true.
				jTextField2.setEnabled(false);
				jTextField3.setEnabled(false);
				jTextField2.setText("");
				jTextField3.setText("");
				jTextField2.setBackground(new Color(200,200,200));
				jTextField3.setBackground(new Color(200,200,200));
				
			}
        });
        
        buttonGroup.add(jRadioButton1);
        buttonGroup.add(jRadioButton2);

        jLabel3.setText("开始时间");

        jLabel4.setText("时");

        jLabel5.setText("分");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButton2, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(6, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jRadioButton1)
                    .addComponent(jRadioButton2))
                .addGap(30, 30, 30)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sets the panel to 520x290 pixels.
        setSize(520, 290);
        
        addListener();
        
    }
    
    /**
     * 添加监听事件
     */
    public void addListener() {
    	
    	// Opens a chooser limited to files with the bsh extension and appends the selected
    	// absolute path, followed by a newline, to the text area. Repeated clicks add to the list,
    	// and duplicates are kept.
    	aljButton1 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// 初始化
				sb = new StringBuilder();
				
				jFileChooser1 = new KFileChooser();
				
				jFileChooser1.setDialogTitle("请选择文件");
				
				// 设置文件格式
				jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// 定义过滤文件的类
				FileNameExtensionFilter ffl = new FileNameExtensionFilter(".bsh", "bsh");
				
				jFileChooser1.setFileFilter(ffl);
				
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();  
				// Positions the dialog to the right of screen centre. On a 1920x1080 screen, xR =
				// (1920+300)/2 = 1110 and yR = 540-300 = 240, so the dialog opens at (1210, 240).
				int xR = (int) ((d.getWidth() + 300.0) / 2.0);
				int yR = (int) (d.getHeight() / 2.0 - 300.0);
				
				int result = jFileChooser1.showOpenDialog(mf, new Point(xR + 100, yR), new Dimension(450, 300));
				
				if (result == JFileChooser.APPROVE_OPTION) {
					File file = jFileChooser1.getSelectedFile();
					
					sb.append(file.getAbsolutePath()+"\n");
					
					
				}
				
				// On cancel, sb is still empty, so this append leaves the text unchanged.
				jTextArea1.append(sb.toString());
				
			}
		};
		jButton1.addActionListener(aljButton1);
		
		
		// Lets the user pick a directory and appends every matching script in it to the list.
		// Subdirectories are not searched, and paths appear in whatever order listFiles returns
		// them.
		aljButton2 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// 初始化
				sb = new StringBuilder();
				
				jFileChooser1 = new KFileChooser();
				
				jFileChooser1.setDialogTitle("请选择目录");
				
				// 设置文件格式
				jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();  
				int xR = (int) ((d.getWidth() + 300.0) / 2.0);  
				int yR = (int) (d.getHeight() / 2.0 - 300.0);
				
				int result = jFileChooser1.showOpenDialog(mf, new Point(xR + 100, yR), new Dimension(450, 300));
				
				if (result == JFileChooser.APPROVE_OPTION) {
					File file = jFileChooser1.getSelectedFile();
					
					// 遍历该文件夹中所有文件
					File[] subFiles = file.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							
							// Keeps names ending in .bsh, but excludes those ending in .bsh.bsh.
							// For example, a.bsh is listed and a.bsh.bsh is skipped.
							if (pathname.getName().endsWith(".bsh") && !pathname.getName().endsWith(".bsh.bsh")) {
								return true;
							}
							return false;
					}});
					
					// 添加脚本路径到脚本面板
					for (File subFile : subFiles) {
						// Echoes each path to standard output, as well as adding it to the text
						// area.
						System.out.println(subFile.getAbsolutePath());
						
						sb.append(subFile.getAbsolutePath()+"\n");
						
					}
					
					jTextArea1.append(sb.toString());
					
				}
				
			}
		};
		jButton2.addActionListener(aljButton2);
		
		actionMenuItem_StartRunBatch = new ActionMenuItem_StartRunBatch();
		
		// 批量执行
		aljButton3 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// A new plan is built for every press, so settings never carry over from an
				// earlier run.
				playbackScriptPlan = new PlaybackScriptPlanLog();
				
				jFileChooser1 = new KFileChooser();
				
				jFileChooser1.setDialogTitle("请保存执行报告");
				
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();  
				int xR = (int) ((d.getWidth() + 300.0) / 2.0);  
				int yR = (int) (d.getHeight() / 2.0 - 300.0);
				
				int result = jFileChooser1.showSaveDialog(mf, new Point(xR + 100, yR), new Dimension(450, 300));
				
				String writePath = "";
				
				// Cancelling the save dialog stops the batch before any input is checked.
				if (result == JFileChooser.CANCEL_OPTION) {
					return;
				} else if (result == JFileChooser.APPROVE_OPTION) {
					File file = jFileChooser1.getSelectedFile();
					
					String saveFile = jFileChooser1.getName(file);
					
					// The report path joins the chooser's current directory with the name
					// KFileChooser.getName gives for the selected file. The plan name is set to
					// adbLog.log in that same directory.
					writePath = jFileChooser1.getCurrentDirectory().getAbsolutePath() + File.separator + saveFile;
					
					playbackScriptPlan.setPlanName(jFileChooser1.getCurrentDirectory().getAbsolutePath() +  File.separator + "adbLog.log");
				}
				
				playbackScriptPlan.setWritePath(writePath);
				
				String s1 = jTextArea1.getText();
				boolean jTextArea1Flag = isNull(s1);
				
				boolean jTextField1Flag = isValidate(jTextField1.getText());
				
				boolean runNow = jRadioButton2.isSelected();
				
				PlaybackScriptLog playbackScript = null;
				
				// An empty script list and a count that is not a positive integer both stop the
				// batch with the same prompt.
				if (jTextArea1Flag || !jTextField1Flag) {
					JOptionPane.showMessageDialog(mf, "请选择要执行的脚本");
				} else {
					// Each line of the text area is treated as one script path. String.split drops
					// trailing empty strings, so the final newline does not create an extra entry.
					String[] scripts = s1.split("\n");
					List<PlaybackScriptLog> list = new ArrayList<PlaybackScriptLog>();
					for (String str: scripts) {
						File file = new File(str);
						
						if (!file.exists()) {
							JOptionPane.showMessageDialog(mf, "脚本文件" + str + "不存在");
							// The first path that does not exist aborts the batch; nothing runs.
							return;
						}
						
						playbackScript = new PlaybackScriptLog();
						playbackScript.setScriptFileName(str);
						// Stores the line list returned by PlayBackRecord.playBackEventScript for
						// this path as the script's content. Every script is loaded before
						// anything runs.
						List<String> scriptDetailList = PlayBackRecord.playBackEventScript(str);
						playbackScript.setContentlist(scriptDetailList);
						list.add(playbackScript);
						
					}
					playbackScriptPlan.setList(list);
					playbackScriptPlan.setScriptCount(list.size());
					// 执行脚本之间延时时间
					playbackScriptPlan.setScriptDelay(1);
					// 设置执行方案
					actionMenuItem_StartRunBatch.setPlaybackScriptPlan(playbackScriptPlan);
					
					// The regex in isValidate has already ruled out empty, zero and negative text
					// before this parse.
					int count = Integer.parseInt(jTextField1.getText());
					// 执行次数
					playbackScriptPlan.setCount(count);
					
					// 定时任务只能调度一次，每次执行使用新的任务
					scriptTask = new ScriptTask();
					scriptTask.setCount(count);
					
					
					// runNow is true only when the "否" button is selected. The immediate run
					// happens on the event thread with the button's own event, and then the window
					// is hidden.
					if (runNow) {// 立即执行
						actionMenuItem_StartRunBatch.actionPerformed(e);
						parentHide();
					} else {// 定时执行
						// 使用TimerTask定时任务-Timer
						Timer timer = new Timer();
						int second = 0;
						int hourToSecond = 0;
						int minuteToSecond = 0;
						// Each schedule field is converted only when it has text; an empty field
						// adds nothing to the delay.
						if (jTextField2.getText() != null && !"".equals(jTextField2.getText())) {
							hourToSecond = Integer.parseInt(jTextField2.getText())*3600;
						}
						if (jTextField3.getText() != null && !"".equals(jTextField3.getText())) {
							minuteToSecond = Integer.parseInt(jTextField3.getText())*60;
						}
						// 秒为单位
						second = hourToSecond + minuteToSecond;
						// 毫秒
						timer.schedule(scriptTask, second * 1000);
						
						// The window is hidden straight after scheduling. The task still fires
						// later, because the Timer thread keeps running independently of the
						// window.
						parentHide();
					}
					
				}
			}
		};
		jButton3.addActionListener(aljButton3);
		
		// 取消
		aljButton4 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		};
		jButton4.addActionListener(aljButton4);
		
    }
    
    /**
     * 页面的最外层设置为不可见
     */
    public void parentHide() {
    	// The root pane's parent is the window that holds this panel. That window is hidden with
    	// setVisible(false), not disposed, so it can be shown again.
    	this.getRootPane().getParent().setVisible(false);
    }
    
    /**
     * 退出
     */
    public void exit() {
    	// Unlike parentHide, this also hides the panel itself and empties the script list. The
    	// panel therefore stays invisible until something calls setVisible(true) on it again.
    	this.setVisible(false);
		this.getRootPane().getParent().setVisible(false);
		
		// 清空
		jTextArea1.setText("");
		sb = null;
    }

    /**
     * 执行次数正则判断--正整数
     */
    public boolean isValidate(String data) {
    	// Accepts an optional leading plus followed by a digit from 1 to 9 and then any digits.
    	// "3" and "+12" match; "0", "05", "-1" and "" do not.
    	Pattern pattern = Pattern.compile("^\\+?[1-9][0-9]*$");
    	Matcher matcher = pattern.matcher(data);
    	return matcher.matches();
    }
    
    /**
     * 脚本为空判断
     */
    public boolean isNull(String data) {
    	// Returns true only for null or the empty string; text made only of spaces or newlines
    	// counts as not empty.
    	if (data != null && !"".equals(data)) {
    		return false;
    	}
    	return true;		
    }
    
    /**
     * Prints true, because the test string is empty. It exercises the same empty check that isNull
     * makes.
     */
    public static void main(String[] args) {
    		String data = "";
    		System.out.println(data == null || "".equals(data));
    }
}
