/*
 * Modal login dialog that collects an account, a password, an optional customer type and a
 * remember flag, then logs in through the native service. init lays out the form with absolute
 * positions and prefills the fields from the config when remembering was on. Document and item
 * listeners keep the strAccount, strPassword, iTypeIndex and bRememver fields in step with the
 * widgets. The OK button validates these fields and calls login; on a result of 1 it writes the
 * choices back to the config and hides the dialog, and the caller reads the outcome through the
 * getters.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.StringManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * 自动化运行平台登陆窗口，需要传递的项：
 * 	 strAccount：账号。
 *   strPassword：密码。
 *   iTypeIndex：客户类型：博云网平台客户/云平台客户。
 *   bRememver：记住账号信息到配置文件中。
 *
 */
public class DlgCloudLogon extends JDialog {			
	private static final long serialVersionUID = 1L;
	
	/** 云登录窗口实例。 */
	private static DlgCloudLogon self;
	
	/** 云登录账号。 */
	private String strAccount = "";																							
	/** 云登录密码。 */
	private String strPassword = "";
	/** 客户类型下拉框。 */
	private JComboBox comboxCustomer;
	/** 默认客户类型（云平台客户）。 */
	private int iTypeIndex = 0;
	/** 记住账号信息。 */
	private boolean bRememver = false;
	/**  登录结果，1：登录成功。 */
	private int iLoginResoult = 0;
	
	/**
	 * 获取自动化运行平台登录窗口单例。
	 * 
	 * @param owner 拥有者窗口。
	 * 
	 * @return 自动化运行平台登录窗口实例。
	 */
	public static DlgCloudLogon getInstance(Frame owner) {
		// The owner from the first call is kept; later calls return the same instance whatever
		// owner they pass.
		if (self == null) {
			self = new DlgCloudLogon(owner);
		}
		return self;
	}
	
	/**
	 * 创建自动化运行平台登录窗口。
	 * 
	 * @param owner 拥有者窗口。
	 */
	protected DlgCloudLogon(Frame owner) {
		super(owner);
		// All widgets are built during construction, so the config is read once, when the shared
		// instance is first created.
		init();
	}
	
	/**
	 * 创建自动化运行平台登录窗口。
	 */
	protected DlgCloudLogon() {
		init();
	}
	
	/**
	 * 获取文本事件的文本。
	 * 
	 * @param e 文本事件。
	 * 
	 * @return 文本。
	 */
	protected String getDocumentText(DocumentEvent e) {
		// Returns the whole document text, or an empty string if getText throws.
		String str = "";
	       
        Document doc = e.getDocument(); 
        try {
			// Reading from 0 for the full length gives the entire content after each edit, not
			// just the changed part.
			str = doc.getText(0, doc.getLength());
		} catch (BadLocationException e1) {
			
			e1.printStackTrace();
		}
        
        return str;
	}
	
	/**
	 * 创建窗口组件。
	 */
	protected void init() {
		setTitle(StringManager.getSringById("DlgLogin.Title"));
		setBounds(100, 100, 266, 325);
		// A null layout means every component below is placed only by its setBounds call, so the y
		// offsets alone keep rows from overlapping.
		getContentPane().setLayout(null);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Being modal, setVisible(true) blocks the caller until the dialog is hidden by a
		// successful OK, Cancel or closing.
		setModal(true);							
		
		Dimension dim = getToolkit().getScreenSize(); 
		Rectangle abounds = this.getBounds(); 
		  
		// Centers the dialog; e.g. on a 1920x1080 screen the 266x325 box lands at (827, 377) after
		// integer division.
		this.setLocation((dim.width-abounds.width)/2,(dim.height-abounds.height)/2);
		 
		JButton btnOK = new JButton(StringManager.getSringById("DlgLogin.OK"));		
		btnOK.addMouseListener(new MouseAdapter() {
			// Validation reads the fields kept current by the document listeners rather than the
			// text components themselves.
			public void mouseClicked(MouseEvent arg0) {
				// An empty account or password stops here with an error message and no login call.
				if (strAccount.equals("")) {
					JOptionPane.showMessageDialog(getParent(), StringManager.getSringById("DlgLogin.Account cannot be empty"), StringManager.getSringById("prompt.error"), JOptionPane.OK_OPTION);
					return;
				}
				if (strPassword.equals("")) {
					JOptionPane.showMessageDialog(getParent(), StringManager.getSringById("DlgLogin.Password cannot be empty"), StringManager.getSringById("prompt.error"),JOptionPane.OK_OPTION);
					return;
				}
				
				// Only a result of 1 counts as success; any other value is shown through the
				// error-code format string.
				iLoginResoult = JniService.getInstance().login(strAccount, strPassword);
				if (iLoginResoult != 1) {
					JOptionPane.showMessageDialog(getParent(), String.format(StringManager.getSringById("DlgLogin.Error code"), iLoginResoult), StringManager.getSringById("prompt.error"),JOptionPane.OK_OPTION);
				} else {
					// On success the account and customer type are always written, while the
					// remember flag decides whether the password is stored.
					Manager_Config.putString("KeepAccountPassword", bRememver ? "true" : "false");
					Manager_Config.putString("Account", strAccount);								
					// When remembering is off, an empty string replaces any stored password.
					Manager_Config.putString("Password", bRememver ? strPassword : "");
					Manager_Config.putString("CustomerType", new Integer(iTypeIndex).toString());
					
					// Hides without disposing, so the instance and its fields stay readable
					// through the getters.
					setVisible(false);
				}								
			}
		});		
		btnOK.setBounds(56, 251, 78, 30);
		getContentPane().add(btnOK);
		btnOK.setActionCommand("OK");	
		getRootPane().setDefaultButton(btnOK);

		JButton btnCancel = new JButton(StringManager.getSringById("DlgLogin.Cancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {						
				// Cancel leaves iLoginResoult at its last value, which is 0 if no login was tried.
				setVisible(false);
				dispose();
			}
		});
		btnCancel.setBounds(158, 251, 78, 30);
		getContentPane().add(btnCancel);
		btnCancel.setActionCommand("Cancel");	
		
		String strLabel = StringManager.getSringById("DlgLogin.Account");
		JLabel acount = new JLabel(strLabel);
		acount.setBounds(56, 10, 180, 15);
		getContentPane().add(acount);

		JLabel password = new JLabel(StringManager.getSringById("DlgLogin.Password"));
		password.setBounds(56, 58, 180, 15);
		getContentPane().add(password);
		
		String keepAccountPassword = Manager_Config.getString("KeepAccountPassword");
		// Any value other than the exact string "true", including a missing key, turns remembering
		// off.
		if(keepAccountPassword != null && keepAccountPassword.equals("true")) {
			bRememver = true;
		} else {
			bRememver = false;
		}
		
		String saveAccount = Manager_Config.getString("Account");
		String savePassword = Manager_Config.getString("Password");
		if(bRememver) {
			// Set directly because the text components are filled before their listeners are
			// registered, so the listeners never see this initial text.
			strAccount = saveAccount;
			strPassword = savePassword;
		}
		
		JTextField textAccount = new JTextField();
		textAccount.setBounds(56, 27, 180, 21);
		getContentPane().add(textAccount);		
		if(bRememver) {
			textAccount.setText(saveAccount);
		}		
		textAccount.setColumns(10);
		textAccount.getDocument().addDocumentListener( new  DocumentListener() { 
			 public void removeUpdate(DocumentEvent e) { 
				 strAccount = getDocumentText(e);	      
	         } 
	         public void insertUpdate(DocumentEvent e) { 
	        	 strAccount = getDocumentText(e);	  
	         } 
	         // Attribute changes do not alter the plain text, so nothing is updated here.
	         public void changedUpdate(DocumentEvent arg0) { 
	        	 	  
	         } 
		});
				
		JPasswordField textPassword = new JPasswordField();
		textPassword.setBounds(56, 75, 180, 21);
		getContentPane().add(textPassword);
		if(bRememver) {
			textPassword.setText(savePassword);
		}
		textPassword.getDocument().addDocumentListener( new  DocumentListener() { 
			 public void removeUpdate(DocumentEvent e) { 
				 strPassword = getDocumentText(e);
	         } 
	         public void insertUpdate(DocumentEvent e) { 
	        	 strPassword = getDocumentText(e);
	         } 
	         public void changedUpdate(DocumentEvent e) { 
	        	 	 	         } 
		});
				
		String selectCustomerType = Manager_Config.getString("SelectCustomerType");
		boolean bHasType;
		// The customer-type row is shown only when this key is exactly "true"; otherwise
		// iTypeIndex stays 0.
		if(selectCustomerType != null && selectCustomerType.equals("true")) {
			bHasType = true;
		} else {
			bHasType = false;
		}
		
		// nPos is the y of the next link row: 106 without the customer row, 154 with it.
		int nPos = 106;
		if(bHasType) {
		JLabel client = new JLabel(StringManager.getSringById("DlgLogin.Client.Text"));
			client.setBounds(56, nPos, 180, 15);
			getContentPane().add(client);	
			
			comboxCustomer = new JComboBox();
			comboxCustomer.addItemListener( new ItemListener() { 
	            public void itemStateChanged(ItemEvent e) { 
	            	// Only SELECTED events update the index, since deselecting the old item fires
	            	// a separate DESELECTED event.
	            	if(e.getStateChange() == ItemEvent.SELECTED) { 
	            		iTypeIndex = comboxCustomer.getSelectedIndex();
		           	}
	            } 
	        }); 
			comboxCustomer.setBounds(56, 123, 180, 21);
			getContentPane().add(comboxCustomer);
			comboxCustomer.insertItemAt("云平台客户", 0);
			comboxCustomer.insertItemAt("博云网客户", 1);	
				
			String strCustomerType = Manager_Config.getString("CustomerType");
			// A missing key falls back to index 0.
			if(strCustomerType == null) {
				strCustomerType = "0";
			}
			
			// A non-numeric value makes parseInt throw, and a value outside 0..1 makes
			// setSelectedIndex throw, both during construction.
			iTypeIndex = Integer.parseInt(strCustomerType);
			comboxCustomer.setSelectedIndex(iTypeIndex);				
			
			nPos = 154;
		}
		
		// The href only styles the label as a link; clicks are handled by the mouse listener
		// below.
		String strTemp = "<html><a href='" + StringManager.getSringById("DlgLogin.CreateAccount.URL") + "'>" + StringManager.getSringById("DlgLogin.CreateAccount.Text") + "</a></html>" ;
		JLabel labelReqAccount = new JLabel(strTemp);		
		labelReqAccount.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelReqAccount.addMouseListener(new MouseAdapter() {		
	        public void mouseClicked(MouseEvent arg0) {
	        	try {
					// Opens the URL through the Windows shell start command; an IOException is
					// only printed.
					Runtime.getRuntime().exec("cmd.exe /c start " + StringManager.getSringById("DlgLogin.CreateAccount.URL"));
				} catch (IOException e) {
					
					e.printStackTrace();
				}
	        }
	    });		
		labelReqAccount.setBounds(56, nPos, 180, 15);
		getContentPane().add(labelReqAccount);
		
		strTemp = "<html><a href='" + StringManager.getSringById("DlgLogin.ForgetPassword.URL") + "'>" + StringManager.getSringById("DlgLogin.ForgetPassword.Text") + "</a></html>" ;
		JLabel labelForgetPassowrd = new JLabel(strTemp);		
		labelForgetPassowrd.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelForgetPassowrd.addMouseListener(new MouseAdapter() {		
	        public void mouseClicked(MouseEvent arg0) {
	        	try {
					Runtime.getRuntime().exec("cmd.exe /c start " + StringManager.getSringById("DlgLogin.ForgetPassword.URL"));
				} catch (IOException e) {
					
					e.printStackTrace();
				}
	        }
	    });		
		// Each link row sits 25 pixels below the previous one; with the customer row the links
		// land at 154, 179 and 204, without it at 106, 131 and 156.
		nPos += 25;    
		labelForgetPassowrd.setBounds(56, nPos, 180, 15);
		getContentPane().add(labelForgetPassowrd);
		

		strTemp = "<html><a href='" + StringManager.getSringById("DlgLogin.Introduction.URL") + "'>" + StringManager.getSringById("DlgLogin.Introduction.Text") + "</a></html>" ;
		JLabel labelIntroduce = new JLabel(strTemp);		
		labelIntroduce.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelIntroduce.addMouseListener(new MouseAdapter() {		
	        public void mouseClicked(MouseEvent arg0) {
	        	try {
					Runtime.getRuntime().exec("cmd.exe /c start " + StringManager.getSringById("DlgLogin.Introduction.URL"));
				} catch (IOException e) {
					
					e.printStackTrace();
				}
	        }
	    });		
		nPos += 25;    
		labelIntroduce.setBounds(56, nPos, 180, 15);
		getContentPane().add(labelIntroduce);
		
		JCheckBox checkRemember = new JCheckBox(StringManager.getSringById("DlgLogin.KeepAccountPassword"));	
		checkRemember.addItemListener( new ItemListener() { 
			
		            public void itemStateChanged(ItemEvent e) { 
		                if(e.getStateChange() == ItemEvent.SELECTED) { 
		                	bRememver = true;
		                } else {
		                	bRememver = false;
		                }		             
		            } 
		});         
		// Setting the loaded state fires the item listener only when it is true, which stores the
		// same value again.
		checkRemember.setSelected(bRememver);
		// The checkbox goes 21 pixels below the last link, e.g. at 225 with the customer row or
		// 177 without it.
		nPos += 21;  
		checkRemember.setBounds(53, nPos, 199, 20);
		getContentPane().add(checkRemember);
		
		JLabel icon = new JLabel("");
		// Uses the same resource path concatenation as the edit menu icons.
		icon.setIcon(new ImageIcon(Manager_Config.getString("ResourcePath") + "TaldeVio.gif"));		
		icon.setBounds(10, 10, 32, 32);
		getContentPane().add(icon);
	}
	
	/**
	 * 获取登录账号。
	 * 
	 * @return 登录账号。
	 */
	public String getStrintAccount() {
		// Holds the last text typed in the account field, or the remembered account if the field
		// was never edited.
		return strAccount;
	}
	
	/**
	 * 获取登录账号密码。
	 * 
	 * @return 登录账号密码。
	 */
	public String getStrintPassword() {
		return strPassword;
	}
	
	/**
	 * 获取登录账号记忆标志。
	 * 
	 * @return 登录账号记忆标志。
	 */
	public boolean getBooleanRememver() {
		// Tracks the checkbox even when login was cancelled, so it may differ from what the config
		// holds.
		return bRememver;
	}
	
	/**
	 * 获取登录结果。
	 * 
	 * @return 登录结果，1：登录成功。
	 */
	public int getLoginResult() {
		// Returns 1 after a successful login; otherwise the last failure code, or 0 if login was
		// never attempted.
		return iLoginResoult;
	}
}
