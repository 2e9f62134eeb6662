/*
 * Shows a dialog for playback settings, with four option checkboxes, a speed slider and a
 * per-command timeout field. A caller fills fs and calls SaveStates, which copies fs into the
 * controls and shows the dialog modally. The slider's change listener keeps JsliderValue current.
 * OK parses the timeout, reads the controls into Manager_Config, stores run speed as 2000 minus
 * the slider value and writes the config to file, while Cancel closes the dialog without saving.
 */
package com.ixvavex.taldevio.form;

import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlayBackForm extends JDialog implements ChangeListener {

	/**
	 * fs is created in initGUI and is public so a caller can fill it before calling SaveStates.
	 */
	public FormState fs = null; // 状态类，用以记录/显示状态
	private static final long serialVersionUID = 1L;
	/**
	 * JsliderValue mirrors the slider position (0 to 2000) and is refreshed by stateChanged.
	 */
	private int JsliderValue; // 滑块值
	/**
	 * The anonymous button listeners reach this dialog's controls through this reference.
	 */
	private PlayBackForm dialog = null; // 主对话框
	// 各个分页
	private JPanel outer;
	private JPanel outer1;
	private JPanel outer2;
	private JPanel outer3;

	private JLabel one; // 记录回放日志
	private JLabel two; // 出错时停止
	private JLabel three; // 检查失败自动截图
	private JSlider s; // 回放速度配置
	private JTextField jTime; // 单条指令超时配置
	// 选择框
	private JCheckBox c1;
	private JCheckBox c2;
	private JCheckBox c3;
	private JCheckBox c4;
	// 按钮
	private JButton ok;
	private JButton cancle;
	// Frame属性
	static final int WIDTH = 500;
	static final int HEIGHT = 350;

	public PlayBackForm(final JFrame frame) {
		super(frame);
		initialize(); // 设定窗口初始大小和标题
		dialog = this;
		initGUI(); // 初始化窗口界面，并设置大小。

		// 设置对话框显示居中
		Dimension dim = this.getToolkit().getScreenSize();
		// The bounds include the 428x430 size set in initGUI, so on a 1920x1080 screen the dialog
		// is placed at (746, 325).
		Rectangle abounds = this.getBounds();
		this.setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
	}

	private void initialize() {
		

		// initGUI later replaces this size with 428x430.
		this.setSize(248, 192); // -------- 设定本窗口大小
		this.setTitle((StringManager.getSringById("system.Playbackset"))); // -------- 设定本窗口标题
	}

	private void initGUI() {

		fs = new FormState(); // 状态类(用以记录/显示状态)
		
		try {
			// With a null layout, every panel and control is placed by its explicit setBounds
			// values.
			this.getContentPane().setLayout(null);

			outer = new JPanel();
			outer1 = new JPanel();
			outer2 = new JPanel();
			outer3 = new JPanel(); // "确定"按钮及"取消"按钮

			this.getContentPane().add(outer);
			this.getContentPane().add(outer1);
			this.getContentPane().add(outer2);
			this.getContentPane().add(outer3);
			outer.setBounds(41, 18, 340, 120);
			outer1.setBounds(41, 148, 340, 80);
			outer2.setBounds(41, 238, 340, 80);
			outer3.setBounds(62, 328, 340, 80);

			// 设置边框和边框标题
			outer.setBorder(BorderFactory.createTitledBorder((StringManager.getSringById("systemsetting.option"))));
			outer1.setBorder(BorderFactory.createTitledBorder((StringManager.getSringById("systemsetting.playspeed"))));
			outer2.setBorder(BorderFactory.createTitledBorder((StringManager.getSringById("systemsetting.playovertime"))));

			outer.setLayout(null);
			c1 = new JCheckBox(); // 记录回放日志
			outer.add(c1);
			c1.setBounds(14, 26, 20, 15);
			c2 = new JCheckBox(); // 出错时停止
			outer.add(c2);
			c2.setBounds(14, 46, 20, 15);
			c3 = new JCheckBox(); // 检查失败自动截图
			outer.add(c3);
			c3.setBounds(14, 66, 20, 15);
			c4 = new JCheckBox(); // 回放中自动录制
			outer.add(c4);
			c4.setBounds(14, 86, 20, 15);
			one = new JLabel();
			outer.add(one);
			one.setText((StringManager.getSringById("option.setWritingLog")));
			one.setBounds(40, 22, 300, 22);
			two = new JLabel();
			outer.add(two);
			two.setText((StringManager.getSringById("option.setErrorToStop")));
			two.setBounds(40, 42, 300, 22);
			three = new JLabel();
			outer.add(three);
			three.setText((StringManager.getSringById("option.setFailToScreenshots")));
			three.setBounds(40, 62, 300, 22);
			// The fourth label reuses the field three, so after this three refers to the c4 label.
			three = new JLabel();
			outer.add(three);
			three.setText((StringManager.getSringById("option.setPlaybackToRecording")));
			three.setBounds(40, 82, 300, 22);
			
			outer1.setLayout(null);
			JLabel l = new JLabel();
			JLabel l2 = new JLabel();
			l.setText((StringManager.getSringById("playspeed.slow")));
			l.setBounds(21, 30, 50, 22);
			outer1.add(l);
			final int initValue = 100; // 初始化滑块位置
			// The right end is labelled fast, and the saved run speed is 2000 minus the position,
			// so position 100 saves 1900 and 2000 saves 0.
			s = new JSlider(JSlider.HORIZONTAL, 0, 2000, initValue);
			s.setBounds(51, 30, 200, 35);
			s.setMinimum(0);
			s.setMaximum(2000);
			s.setMajorTickSpacing(500);
			s.setMinorTickSpacing(250);
			s.setPaintTicks(true);
			s.addChangeListener(this);
			// JsliderValue is seeded here because the listener only fires on later changes.
			JsliderValue = s.getValue();
			outer1.add(s);

			l2.setText(StringManager.getSringById("playspeed.fast"));
			l2.setBounds(255, 30, 50, 22);
			outer1.add(l2);

			outer2.setLayout(null);
			JLabel l21 = new JLabel();
			l21.setText(StringManager.getSringById("playovertime.a.single.command"));
			l21.setBounds(30, 30, 150, 22);
			outer2.add(l21);
			jTime = new JTextField();
			jTime.setBounds(190, 30, 50, 22);
			outer2.add(jTime);
			l21 = new JLabel();
			l21.setText(StringManager.getSringById("playovertime.ms"));
			l21.setBounds(250, 30, 50, 22);
			outer2.add(l21);
			
			outer3.setLayout(null);
			ok = new JButton();
			ok.setText(StringManager.getSringById("btn.set.ok"));
			ok.setBounds(135, 21, 75, 22);
			outer3.add(ok);
			ok.addActionListener(new ActionListener() { // 定义“确认”按钮事件监听器
				public void actionPerformed(ActionEvent e) {
					
					int timeInterval = 0;
					// An empty field shows a message and nothing is saved; the dialog stays open.
					if (dialog.jTime.getText().trim() == null
							|| "".equals(dialog.jTime.getText().trim())) {
						JOptionPane
						.showMessageDialog(
								null,
								(StringManager.getSringById("showMessageDialog.time_not_null")));
						return;
					} else {
						// Text that is not an integer, such as "1.5", makes parseInt throw before
						// any setting is saved.
						timeInterval = Integer.parseInt(dialog.jTime
								.getText().trim());
					}
					
					boolean writingLog = dialog.isChecked(dialog.c1);
					boolean errorToStop = dialog.isChecked(dialog.c2);
					boolean failToScreenshots = dialog.isChecked(dialog.c3);
					boolean playbackToRecording = dialog.isChecked(dialog.c4);
					// The slider value comes from the listener-kept field rather than from s.
					int j_value = dialog.JsliderValue;
					
					Manager_Config.setCaptureScreen(failToScreenshots);
					Manager_Config.setErrorStop(errorToStop);
					Manager_Config.setRunVR(playbackToRecording);
					Manager_Config.setWriteLog(writingLog);
					Manager_Config.setCmdTimeout(timeInterval);
					// Slider 300 saves run speed 1700, and FormState.setJsliderValue(1700) maps it
					// back to 300 when the dialog is filled again.
					Manager_Config.setRunSpeed(2000 - j_value);
					// All Manager_Config setters run first, so the file write persists the whole
					// set together.
					Manager_Config.writeToFile();

					// 摧毁开启的子对话框
					dialog.setVisible(false);
					dialog.dispose();
					
				}
			});
			cancle = new JButton();
			cancle.setText(StringManager.getSringById("btn.set.cancel"));
			cancle.setBounds(240, 21, 75, 22);
			outer3.add(cancle);
			cancle.addActionListener(new ActionListener() { // 定义“取消”按钮事件监听器
				public void actionPerformed(ActionEvent e) {
					// 摧毁开启的子对话框
					dialog.setVisible(false);
					dialog.dispose();
				}
			});

			this.setSize(428, 430); // 本对话框大小
			this.setResizable(false); // 设置为不可改变大小
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据保存的状态改变界面数据
	public void SaveStates() {
		// These checks only select boxes and never clear them, so a flag that is false leaves its
		// box as created, unselected.
		if (fs.isWritingLog())
			c1.setSelected(true);
		if (fs.isErrorToStop())
			c2.setSelected(true);
		if (fs.isFailToScreenshots())
			c3.setSelected(true);
		if (fs.isPlaybackToRecording())
			c4.setSelected(true);
		// A negative stored value leaves the slider at 100; for example a run speed of 2100
		// becomes -100 and is skipped.
		if (fs.getJsliderValue() >= 0)
			s.setValue(fs.getJsliderValue());
		// A negative timeout leaves the field empty, so pressing OK would show the empty-time
		// message.
		if (fs.getTimeInterval() >= 0)
			jTime.setText(fs.getTimeInterval() + "");

		// Modality is set before showing, so setVisible blocks the caller until OK or Cancel
		// disposes the dialog.
		this.setModal(true);
		this.setVisible(true);
	}

	// 判断复选框是否被选中
	public boolean isChecked(JCheckBox box) {
		boolean flag = false;
		if (box.isSelected()) {
			flag = true;
		}
		return flag;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		// Only events from the speed slider update the stored value.
		if (event.getSource() == s) {
			JsliderValue = s.getValue();
		}
	}
}
