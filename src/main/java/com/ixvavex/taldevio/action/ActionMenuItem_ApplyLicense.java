/*
 * Gathers a product choice and a usage count from a confirm dialog, then runs RequestLicense.exe
 * through cmd to produce a request file. The count field accepts at most three digits. Success is
 * reported only when the process exits with 0; an IOException is shown as an error dialog. A
 * separate static helper runs any command under a shared lock and waits for it to finish.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ActionMenuItem_ApplyLicense implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		/* 对象类型 */
		JCheckBox cbMobile = new JCheckBox( StringManager.getSringById( "DlgApplyLicense.MobilePhone" ), true );
		// The box starts ticked and stays editable, so the user can leave the product out.
		cbMobile.setEnabled( true );
        
		JTextField tf = new JTextField();
		/* 只允许输入最多3位数字 */
		tf.setDocument( new PlainDocument() {
			private static final long serialVersionUID = 1L;
			@Override
    		public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
    			String oldText = tf.getText();
    			if( oldText.length() + str.length() <= 3
    					&& str.matches( "\\d+" ) ){
    				super.insertString(offs, str, attrs);
    			}
    		}
		} );
		// setText goes through the filtered document, so the default "12" passes the same check.
		tf.setText("12");
		JPanel panel = new JPanel(new BorderLayout());
		panel.add( new JLabel(new String(StringManager.getSringById( "DlgApplyLicense.Use Time"))), BorderLayout.WEST);
		panel.add(tf , BorderLayout.CENTER);
        Object[] msg = {
                        new String(StringManager.getSringById( "DlgApplyLicense.Object Type")),
                        null, null, null, null, null, null, null,
                        cbMobile,
                        panel
        };
        
        MainFrame mf = MainFrame.getInstance();
        // Any result other than OK, including closing the window, ends the action without running
        // anything.
        if( JOptionPane.showConfirmDialog( mf, msg,
                StringManager.getSringById( "prompt.question" ),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE ) != JOptionPane.OK_OPTION ){
            return;
        }
		//获取选择配置项
		String product = "MobileRunner:";
		
		/* product */
		if( cbMobile.isSelected() ){
			product += "MobilePhone;";
		}
		// Quotes are added so cmd receives the product as one argument. When the box is ticked,
		// this gives "MobileRunner:MobilePhone;".
		product = "\"" +product+"\"";
		
		/* Use Time */
		String text = tf.getText();
        // An empty field falls back to a count of 1.
        if( text.length() == 0 ){
        	text = "1";
        }
        try {
			// With the box ticked and "12" entered, this runs: cmd /C RequestLicense.exe
			// "MobileRunner:MobilePhone;" request 12 1
			String cmd = "cmd /C RequestLicense.exe "+ product + " request "+ text +" 1";
			Process process = Runtime.getRuntime().exec( cmd  );
			// waitFor blocks the calling thread, which is the event thread here, until the tool
			// exits.
			process.waitFor();
			// A non-zero exit code produces no message.
			if (process.exitValue() == 0) {
				JOptionPane.showMessageDialog( mf, StringManager.getSringById( "Successfully created req file" ),
	                    StringManager.getSringById( "prompt.information" ), JOptionPane.INFORMATION_MESSAGE );
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog( mf, ex.getMessage(), StringManager.getSringById( "prompt.error" ), JOptionPane.ERROR_MESSAGE );
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	//createReqFile 使用的锁
	public static Object lock = new Object();
	//通过Runtime.exec这个命令来生成.req文件
	public static void createReqFile(String cmd) throws IOException, InterruptedException{
		synchronized(lock){
			Runtime run = Runtime.getRuntime();
			Process process = null;//记录进程执行的对象
			process = run.exec(cmd);
			process.waitFor();
			System.out.println("11111");
		}
	}
    
}
