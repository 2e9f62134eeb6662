/*
 * Keeps the editor's open scripts as tabs of one static tabbed pane, each holding a sub-pane whose
 * tab 0 is a scrolled BreakpointsTextPane and whose tab 1, when present, is the single shared
 * KeywordView. A parallel list of ScriptItem records maps each sub-pane to its project and script
 * name. The open, close and remove methods here update root and list together, so list position i
 * describes tab i; renameScript, close, closeOthers and writeToFile rely on that. Listeners on
 * root move the keyword view to whichever script is selected, mark unsaved tabs with an asterisk,
 * scroll the tab strip and switch menu items on or off. writeToFile and readFromFile save and
 * restore the open tab set in OpenScript.cfg under the workspace path, and compileScriptOfSelected
 * compiles the selected script's file.
 */
package com.ixvavex.taldevio.gui;

import com.taldevio.keywordview.gui.KeywordView;
import com.ixvavex.taldevio.action.ActionMenuItem_Close;
import com.ixvavex.taldevio.action.ActionMenuItem_CloseAll;
import com.ixvavex.taldevio.action.ActionMenuItem_CloseOthers;
import com.ixvavex.taldevio.action.ActionMenuItem_Redo;
import com.ixvavex.taldevio.action.ActionMenuItem_Undo;
import com.ixvavex.util.ColoredStyledEditorKit;
import com.ixvavex.util.CompilerUtil;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 打开脚本：选项卡窗口。
 * 每一个选项卡下放置1个子选项卡窗口。
 * */
public class OpenScriptPane {
	

	// 项目、脚本 数据类
	private static class ScriptItem{
		/**
		 * Project folder name; the path builders put it directly after the configured workspace
		 * path.
		 */
		private String project; // 项目
		/**
		 * Script file name with its four-character extension, e.g. "login.bsh"; refresh and the
		 * path builders cut off the last four characters, so the name must be at least that long.
		 */
		private String script; // 脚本
		/**
		 * The sub-pane this record belongs to; lookups compare it by identity with root's selected
		 * component, never by tab title.
		 */
		private JTabbedPane pane; // 子选项卡窗口
		public ScriptItem(String pr,String sc,JTabbedPane pa){
			this.project=pr;
			this.script=sc;
			this.pane=pa;
		}
		public String getProject(){ return project; }		
		public String getScript(){ return script; }
		public JTabbedPane getPane(){ return pane; }
		public void setProject(String pr){ this.project=pr; }
		public void setScript(String sc){ this.script=sc; }
		/**
		 * After a rename, gives the text pane the same name addScript set: project, separator,
		 * then script without extension, so "demo" and "login.bsh" give "demo" + separator +
		 * "login". The casts expect tab 0 to hold a JScrollPane viewing a BreakpointsTextPane, as
		 * addScript builds it.
		 */
		public void refresh(){
			JScrollPane scrollPane=(JScrollPane)pane.getComponentAt(0);
			BreakpointsTextPane btp=(BreakpointsTextPane)scrollPane.getViewport().getView();
			btp.setName(project+File.separator+script.substring(0,script.length()-4));
		}
	}
	
	// 主选项卡
	private static final JTabbedPane root=new JTabbedPane(SwingConstants.TOP,JTabbedPane.SCROLL_TAB_LAYOUT){
		private static final long serialVersionUID = 1L;
		// Each added tab passes the file and toolbar item ids below to
		// Manager_MenuItem.enableThese_Only with true.
		public void insertTab(String title, Icon icon, Component component, String tip, int index) {
			super.insertTab(title, icon, component, tip, index);
			String items[]=new String[]{
				   "RunProgram","Save","SaveAs","Close","CloseAll",//文件
				   "StartRecord","StartRun","CurrentRun","StartDebug","ObjectRepository"//设置工具条
			};
			Manager_MenuItem.enableThese_Only(items,true);
		}
		public void removeTabAt(int index) {
			super.removeTabAt(index);
			// Once getTabRunCount reports zero, every file, toolbar, edit, keyword and table item
			// listed is passed with false.
			if(this.getTabRunCount()==0){
				String items[]=new String[]{
					   "Save","SaveAs","Close","CloseAll",//文件
					   "StartRecord","StartRun","CurrentRun","StartDebug","ObjectRepository",//设置工具条
					   "Undo","Redo","FindReplace","FindNext","Cut","Copy","Paste", //编辑
					   "CompleteWord",//编辑，智能提示
					   "CallScript","CheckProperty","CheckDatabase", 
					   "CheckMessageBox","CheckRectText","CheckFileText",
					   "CheckExcelFile","CheckRegex",
					   "LoopParameterTable","PrintToOutput",//选择关键字
					   "ParameterTablePanel.Reload","ParameterTablePanel.InsertFirstColumn",
					   "ParameterTablePanel.InsertLastColumn","ParameterTablePanel.DeleteFirstColumn",
					   "ParameterTablePanel.DeleteLastColumn",
					   "ParameterTablePanel.InsertFirstRow","ParameterTablePanel.InsertLastRow",
					   "ParameterTablePanel.DeleteFirstRow","ParameterTablePanel.DeleteLastRow",
					   "ParameterTablePanel.SortByAscent","ParameterTablePanel.SortByDescent"//表格
				};
				Manager_MenuItem.enableThese_Only(items,false);
			}
		}
		// The keyword view is one panel for all scripts. A script showing it goes back to its text
		// tab before another script is selected, so that tab's listener writes the steps back and
		// saves them while this script is still the selected one.
		public void setSelectedIndex(int index) {
			JTabbedPane pane=(JTabbedPane)getSelectedComponent();
			// Only a real switch to another tab triggers the switch-back; reselecting the same
			// index leaves the keyword view showing.
			if(pane!=null&&index!=getSelectedIndex()&&pane.getSelectedIndex()==1){
				pane.setSelectedIndex(0);
			}
			super.setSelectedIndex(index);
		}
	};
	
	/**
	 * Folder prefix for image files, joined to file names with no separator added, so the
	 * configured value must end with one.
	 */
	private static final String resPath=Manager_Config.getString("ResourcePath");
	/**
	 * Icon shown on every script tab that addScript creates.
	 */
	private static final ImageIcon icon = new ImageIcon(resPath+"Script.gif");
	
	/**
	 * addScript appends an entry right after creating and selecting the tab, and each removal here
	 * drops the same position from both, so index i of this list describes tab i of root.
	 */
	private static final LinkedList<ScriptItem> list=new LinkedList<ScriptItem>(); // 保存脚本列表，与root协同工作
	
	
	static{
		
		// A right-click on a tab label opens Close, Close Others and Close All, then selects that
		// tab so those actions act on it; a double left-click calls MainFrame.adjustLayout.
		root.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int iButton=e.getButton();
				if(iButton==MouseEvent.BUTTON3){// 敲击右键
					int x=e.getX();
					int y=e.getY();
					// indexAtLocation gives -1 for clicks on the strip outside any tab label, and
					// those are ignored.
					int index=root.indexAtLocation(x, y);
					if(index!=-1){// 点在了TAB标签上
						JPopupMenu popupMenu = new JPopupMenu();
						JMenuItem miClose = new JMenuItem(StringManager.getSringById("OpenScriptPane.Popupmenu.Close"));
						miClose.addActionListener(new ActionMenuItem_Close());
						popupMenu.add(miClose);
						JMenuItem miCloseOthers = new JMenuItem(StringManager.getSringById("OpenScriptPane.Popupmenu.CloseOthers"));
						miCloseOthers.addActionListener(new ActionMenuItem_CloseOthers());
						popupMenu.add(miCloseOthers);
						JMenuItem miCloseAll = new JMenuItem(StringManager.getSringById("OpenScriptPane.Popupmenu.CloseAll"));
						miCloseAll.addActionListener(new ActionMenuItem_CloseAll());
						popupMenu.add(miCloseAll);
						popupMenu.show(root, x, y);
						root.setSelectedIndex(index); // 选中popupmenu的当前项
					}
				}
				else if(iButton==MouseEvent.BUTTON1){
					if(e.getClickCount()==2){
						MainFrame.getInstance().adjustLayout();
					}
				}
				
			}
		});
		
		// 自动翻页
		root.addComponentListener(new ComponentAdapter(){
			// When root moves and the scroll-forward action is enabled, steps forward one tab at a
			// time until the selected tab's right edge fits within root's width, at most index+1
			// steps. Example: width 600, selected tab at x 580 and width 80 ends at 660, so one
			// step is taken and the bounds are read again.
			public void componentMoved(ComponentEvent e) {			
				Action action=root.getActionMap().get("scrollTabsForwardAction");
				if(!action.isEnabled()) {
					return;
				}
		        int index=root.getSelectedIndex();
				int rootWidth=root.getWidth();
				for(int i=0;i<=index;i++) {
					Rectangle rc=root.getBoundsAt(index);
					if(rc.x+rc.width<=rootWidth) {
						return;
					}
					else{
						// A tab at least as wide as root that already starts within 30 pixels of
						// the left edge can never fit, so scrolling stops there instead of
						// stepping through the remaining tabs.
						if(rc.width>=rootWidth&&rc.x<30){
							return;
						}
					}
					// Calls the look and feel's scroll action directly, with root as the event
					// source, the same step a click on the forward arrow takes.
					action.actionPerformed(new ActionEvent(root,ActionEvent.ACTION_PERFORMED,""));
				}
			}
		});
		//翻页代码结束
	    
		// 选项卡变化事件
		root.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// The keyword view follows the selected script as its sub-tab 1.
				JTabbedPane selected=(JTabbedPane)root.getSelectedComponent();
				// Swing allows a component only one parent, so adding the shared view here also
				// takes it off the previously selected script's sub-pane; the index check stops a
				// second add when the same script is selected again.
				if(selected!=null&&selected.indexOfComponent(KeywordView.getInstance())==-1){
					selected.addTab(StringManager.getSringById("OpenScriptPane.Keyword"),KeywordView.getInstance());
				}
				// A width of 0 means root has not been laid out, and then the parameter table is
				// not refreshed.
				if(root.getWidth()>0){
					ParameterTablePanel.refresh(false);
					JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();
					String project=getProjectOfSelected(); // 项目 
					String script=getScriptOfSelected(); // 脚本
					// Empty names come up while addScript is still building a tab, because its
					// ScriptItem joins list only after the tab is added and selected.
					if(project.length()==0||script.length()==0){
						return;
					}
				}				
			}			
		});
		
		// 有新文本输入或文本被删除，则显示一个星号
		root.addPropertyChangeListener("NumberTextPane.textChanged", new PropertyChangeListener(){
            // The new value is a Boolean change flag, and it is applied to the selected tab's
            // title: true appends one "*" if missing, false strips a trailing "*". For example
            // "login.bsh" becomes "login.bsh*" and back.
            public void propertyChange(PropertyChangeEvent evt){            	
            	// 找到改变的选项卡
            	int index=root.getSelectedIndex();
            	if(index==-1) return;
                String str = root.getTitleAt(index);
                int len=str.length()-1;
                char ch=str.charAt(len);
                //修改
                if((Boolean)evt.getNewValue()){
                	if(ch!='*'){
                		//标题末尾增加一个星号
                		root.setTitleAt(index, str+"*");
                	}
                }
                else{ // 不修改
                	if(ch=='*'){
                		//去掉末尾的星号
                		root.setTitleAt(index, str.substring(0, len));
                	}
                }
            }
		});				
	}

	
	
	/**
	 * Only static members; instances are never made.
	 */
	private OpenScriptPane(){}
	
	/**
	 * 返回此类的JTabbedPane实例
	 * @return JTabbedPane实例
	 * */
	public static JTabbedPane getTabbedPane(){
		// Returns the shared root pane itself; list is kept in step only by the methods of this
		// class.
		return root;
	}
			
	
	/**
	 * 保存编辑过的代码到到内存中，并统一保存到硬盘
	 * */
    public static void saveCurrentScript(){
    	// Expects a selected tab: with none, pane is null and the next line throws.
    	JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();    	
    	// Sub-tab 0 is the text editor, so its text and table are stored from the pane. Otherwise
    	// the keyword view is showing, and its generated code replaces the whole text through
    	// setRecordedResult, which then clicks Save.
    	if(pane.getSelectedIndex()==0){
    		BreakpointsTextPane ntp=(BreakpointsTextPane)getNumberTextPaneOfSelected(false);
    		if(ntp!=null){
    			ntp.requestFocusInWindow();// 获得焦点
    			ntp.storeText();
    			ntp.storeTable();
    		}    		
		}
    	else{
    		setRecordedResult(KeywordView.getInstance().returnInversionCode(),false);
    	}    	
    }
    
    
    
    /**
	 * 载入已保存的代码到屏幕上
	 * */
    public static void loadCurrentScript(){
    	JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();
    	BreakpointsTextPane ntp=(BreakpointsTextPane)getNumberTextPaneOfSelected(false);
    	if(ntp!=null){
			ntp.requestFocusInWindow();// 获得焦点
			ntp.loadText();
			ntp.loadTable();
		}
    	
    	// With the keyword view showing, it is rebuilt from the text just reloaded and the
    	// script's object XML; if loading fails, the selected script falls back to its text
    	// sub-tab and the view's error stack goes to the output area.
    	if(pane.getSelectedIndex()==1){			
			String project=getProjectOfSelected(); // 项目 
			String script=getScriptOfSelected(); // 脚本
			if(project.length()==0||script.length()==0){
				return;
			}
    		// Example: workspace path W, project "demo", script "login.bsh" give W + "demo" +
    		// separator + "login", and ".xml" is added for the object file.
    		String keywvNeedPath=Manager_Config.getString("WorkspacePath")+project+File.separator+script.substring(0,script.length()-4);
    		 KeywordView keywordView=KeywordView.getInstance();
    		 keywordView.loadObjectXML(keywvNeedPath+".xml");
    		 boolean bool=keywordView.loadText(getNumberTextPaneOfSelected(false).getText());
    		 if(!bool){
    		 	pane.setSelectedIndex(0);
    		 	MainFrame.getInstance().setTextToOutput(keywordView.getErrorStackMessage().toString());    		 	
    		 }
    		 else{
    			 MainFrame.getInstance().setTextToOutput("");
    		 }
		}
    }
     
    /**
     * 新增脚本，如果脚本已存在，则选中。
     * @param project 项目
     * @param script 脚本包含扩展名，beanshell的类型为.bsh
     * */
    public static void addScript(String project,String script){
    	// 判断是否存在
    	for(ScriptItem si:list){
    		// Matching needs both project and script name, so the same script name in two projects
    		// opens two tabs.
    		if(si.getProject().equals(project)&&si.getScript().equals(script)){
    			root.setSelectedComponent(si.getPane());
    			return;
    		}
    	}
    	File f=new File(Manager_Config.getString("WorkspacePath")+project+File.separator+script);
    	// A missing file returns quietly, with no message and no tab.
    	if(!f.exists()) return; // 文件不存在则不打开
    	    	    	    	
    	JTabbedPane pane=new JTabbedPane(SwingConstants.BOTTOM);
    	// Fires when this script's sub-tab selection changes. On sub-tab 0 the editing and table
    	// items are enabled, and if the keyword view is attached its code is written back through
    	// setRecordedResult, which also clicks Save. On sub-tab 1 only the table items listed are
    	// enabled and the keyword view is loaded from the selected script's text.
    	pane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				String items[]=new String[]{
					   "Undo","Redo","FindReplace","FindNext","Cut","Copy","Paste", //编辑
					   "CompleteWord",//编辑，智能提示
					   "CallScript","CheckProperty","CheckDatabase", 
					   "CheckMessageBox","CheckRectText","CheckFileText",
					   "CheckExcelFile","CheckRegex",
					   "LoopParameterTable","PrintToOutput",//选择关键字
					   "ParameterTablePanel.Reload","ParameterTablePanel.InsertFirstColumn",
					   "ParameterTablePanel.InsertLastColumn","ParameterTablePanel.DeleteFirstColumn",
					   "ParameterTablePanel.DeleteLastColumn",
					   "ParameterTablePanel.InsertFirstRow","ParameterTablePanel.InsertLastRow",
					   "ParameterTablePanel.DeleteFirstRow","ParameterTablePanel.DeleteLastRow",
					   "ParameterTablePanel.SortByAscent","ParameterTablePanel.SortByDescent"//表格
				};
				if(pane.getSelectedIndex() == 0){
					Manager_MenuItem.enableThese_Only(items,true);
					// A second tab is only ever the keyword view, added by root's change listener,
					// so this means the view is attached here.
					if(pane.getTabCount()>1){
						setRecordedResult(KeywordView.getInstance().returnInversionCode(),false);
					}
				}else{
					String items_2[]=new String[]{
							   "ParameterTablePanel.InsertFirstColumn",
							   "ParameterTablePanel.InsertLastColumn","ParameterTablePanel.DeleteFirstColumn",
							   "ParameterTablePanel.DeleteLastColumn",
							   "ParameterTablePanel.InsertFirstRow","ParameterTablePanel.InsertLastRow",
							   "ParameterTablePanel.DeleteFirstRow","ParameterTablePanel.DeleteLastRow",
							   "ParameterTablePanel.SortByAscent","ParameterTablePanel.SortByDescent"//表格
						};
					Manager_MenuItem.enableThese_Only(items_2,true);
					
					// This local hides the sub-pane captured from addScript and names root's
					// selected sub-pane instead.
					JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();		    	
					String project=getProjectOfSelected(); // 项目 
					String script=getScriptOfSelected(); // 脚本
					if(project.length()==0||script.length()==0){
						return;
					}
				    
					String keywvNeedPath=Manager_Config.getString("WorkspacePath")+project+File.separator+script.substring(0,script.length()-4);
					KeywordView keywordView=KeywordView.getInstance();
					keywordView.loadObjectXML(keywvNeedPath+".xml");
					
					// 载入东西: 关键字Pane的 LineToBreakString 每行保存的字符串
					String code=getNumberTextPaneOfSelected(false).getText();
					boolean bool=keywordView.loadText(code);																
					if(!bool){
						// Falling back to sub-tab 0 fires this listener again with the text tab
						// selected.
						pane.setSelectedIndex(0);						
						MainFrame.getInstance().setTextToOutput(keywordView.getErrorStackMessage().toString());
					}
					else{
						MainFrame.getInstance().setTextToOutput("");
					}
				}
			}			
		});
    	BreakpointsTextPane btp=new BreakpointsTextPane(); // 脚本
    	ColoredStyledEditorKit csek=new ColoredStyledEditorKit();
    	btp.setEditorKit(csek);
    	btp.setFont(new Font("monospaced", Font.PLAIN, Manager_Config.fontSize));
    	// Same naming rule as ScriptItem.refresh, set before loadText and loadTable are called.
    	btp.setName(project+File.separator+script.substring(0,script.length()-4));
    	btp.loadText();
    	btp.loadTable();
    	btp.setOwner(root);
    	setMenuToTextPane(btp);
    	
    	
    	// 智能提示
    	new CodeHelper(btp);
    	
    	// Tab 0 of the sub-pane; doGetNumberTextPane depends on this JScrollPane, JViewport, text
    	// pane nesting.
    	pane.addTab(StringManager.getSringById("OpenScriptPane.Script"), new JScrollPane(btp));
        String keywvNeedPath=Manager_Config.getString("WorkspacePath")+project+File.separator+script.substring(0,script.length()-4);
        KeywordView keywordView=KeywordView.getInstance();
		    	    	
    	// Title is the script name and tooltip the project-relative path; the insertTab override
    	// enables the file and toolbar items, and root selects a tab by itself when it is the
    	// first one.
    	root.addTab(script,icon,pane,project+File.separator+script);
    	// Goes through the setSelectedIndex override, so a previously selected script showing the
    	// keyword view is switched back to its text tab first.
    	root.setSelectedComponent(pane);
    	// 自动翻页
        int rootWidth=root.getWidth();
		// Same stepwise scrolling as the componentMoved listener, aimed at the newly appended last
		// tab; skipped while root has no width.
		if(rootWidth>0){
			Action action=root.getActionMap().get("scrollTabsForwardAction");
			if(action.isEnabled()){
				int index=root.getTabCount()-1;
				for(int i=0;i<=index;i++){
					Rectangle rc=root.getBoundsAt(index);
					if(rc.x+rc.width<=rootWidth) {
						break;
					}
					else{
						if(rc.width>=rootWidth&&rc.x<30){
							break;
						}
					}
					
					action.actionPerformed(new ActionEvent(root,ActionEvent.ACTION_PERFORMED,""));
				}
			}						
		}
		//翻页代码结束
        ScriptItem si=new ScriptItem(project,script,pane);
        // Appended after the tab exists, keeping list order equal to tab order; during the
        // selection events above the new tab has no entry yet.
        list.add(si);
        // The recent-files entry is the full path: workspace path, project, separator, script file
        // name.
        Manager_MenuItem.offerToRecentFiles(Manager_Config.getString("WorkspacePath")+project+File.separator+script);
    }
    
    
    
    // 移除脚本
    public static boolean removeScript(String project,String script,boolean delete){
    	MainFrame mf = MainFrame.getInstance();
    	// With delete set, nothing happens unless the user confirms; with delete false, only the
    	// tab is closed and true is returned.
    	if(delete&&JOptionPane.OK_OPTION!=JOptionPane.showConfirmDialog(mf, 
				StringManager.getSringById("sure to delete"),
				StringManager.getSringById("prompt.question"), 
				JOptionPane.OK_CANCEL_OPTION)){			// 1、删除的话，是否真的要删除
			return false;
		}
		// Deletes the script, then its companions sharing the base name in this order: .xml, .xls,
		// .log, .cap, .img. The first failure shows an error and returns false; files deleted
		// before it stay deleted and the tab stays open.
		if(delete){
			String strProject=Manager_Config.getString("WorkspacePath")+project+File.separator;
			File fJava=new File(strProject+script);			// 2、删除脚本
			if(!FileUtil.deleteFile(fJava)){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("delete script failed"),		// 脚本删除失败！
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Cuts the four-character extension: "login.bsh" gives "login".
			String tmp=script.substring(0,script.length()-4);
			File fXml=new File(strProject+tmp+".xml");		// 2、删除xml文件
			if(!FileUtil.deleteFile(fXml)){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("delete script failed"),		// 脚本删除失败！
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			File fExcel=new File(strProject+tmp+".xls");	// 3、删除excel文件
			if(!FileUtil.deleteFile(fExcel)){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("delete script failed"),		// 脚本删除失败！
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			File fLog=new File(strProject+tmp+".log");		// 4、删除log文件
			if(!FileUtil.deleteFile(fLog)){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("delete script failed"),		// 脚本删除失败！
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			File fCap=new File(strProject+tmp+".cap");		// 5、删除cap文件
			if(!FileUtil.deleteFile(fCap)){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("delete script failed"),		// 脚本删除失败！
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			File fImg=new File(strProject+tmp+".img");		// 6、删除img文件
			if(!FileUtil.deleteFile(fImg)){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("delete script failed"),		// 脚本删除失败！
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
    	// Closes the matching tab if one is open; true is returned even when the script had no
    	// tab.
    	Iterator<ScriptItem> itr=list.iterator();
    	while(itr.hasNext()){
    		ScriptItem si=itr.next();
    		if(si.getProject().equals(project)&&si.getScript().equals(script)){
    			root.remove(si.getPane());
    			itr.remove();
    			break;
    		}
    	}
    	return true;
    }

    // 移除项目
    public static boolean removeProject(String project,boolean delete){
    	MainFrame mf = MainFrame.getInstance();
    	if(delete&&JOptionPane.OK_OPTION!=JOptionPane.showConfirmDialog(mf, 
				StringManager.getSringById("sure to delete"),
				StringManager.getSringById("prompt.question"), 
				JOptionPane.OK_CANCEL_OPTION)){			// 1、删除的话，是否真的要删除
			return false;
		}
    	
    	// Every tab of the project is closed before the folder is deleted, and stays closed even
    	// if deletion then fails.
    	Iterator<ScriptItem> itr=list.iterator();
    	while(itr.hasNext()){
    		ScriptItem si=itr.next();
    		if(si.getProject().equals(project)){
    			root.remove(si.getPane());
    			itr.remove();
    		}
    	}
    	
    	if(delete){
    		File f=new File(Manager_Config.getString("WorkspacePath")+project);
    		// A failed deletion only shows a message; the method still returns true.
    		if(!FileUtil.deleteFile(f)){
    			JOptionPane.showMessageDialog(mf, 
    					StringManager.getSringById("delete project failed"),						// 删除项目出错
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
    		}
    	}
    	
        return true;
    }
    
    /**
     * 重命名《脚本》
     * @return 返回 新脚本的名字。null: 取消输入 notnull: 新脚本的名字
     * */
    public static String renameScript(String project,String scriptOld){
    	String scriptNew = null;
    	MainFrame mf = MainFrame.getInstance();
    	while(true){
			// 输入新名字
    		scriptNew = JOptionPane.showInputDialog(
   			     mf,
   			     StringManager.getSringById("enter script name")				// 为脚本输入新的名称：
   		    ); 
		    // Cancel returns null; every invalid input shows an error and asks again.
		    if(scriptNew==null)
		    	return scriptNew;
		    // 注意：scriptNew中未包括.bsh扩展名，加上再载入
			if(scriptNew.length()==0){ // 未输入字符串
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("input cannot be empty"),
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if(scriptNew.indexOf('\\')!=-1||scriptNew.indexOf('/')!=-1){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("cannot new multilevel folder"),
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// 与脚本命名规则冲突，输入错误！
			if(!scriptNew.matches("^[a-zA-Z_][\\w_]*")){
				JOptionPane.showMessageDialog(mf,  
					    StringManager.getSringById("input not match script rule"),
					    StringManager.getSringById("prompt.error"), 
					    JOptionPane.ERROR_MESSAGE);
				continue;
			}
			String projPath=Manager_Config.getString("WorkspacePath")+project+File.separator;
			// The prompt asks for a base name and ".bsh" is added here, so "login" becomes
			// "login.bsh".
			scriptNew=scriptNew+".bsh";
			File fJavaOld=new File(projPath+scriptOld);
			File fJavaNew=new File(projPath+scriptNew);
			String strTmpOld=scriptOld.substring(0,scriptOld.length()-4); // 屏蔽.bsh
			String strTmpNew=scriptNew.substring(0,scriptNew.length()-4); // 屏蔽.bsh
			File fExcelOld=new File(projPath+strTmpOld+".xls");
			File fExcelNew=new File(projPath+strTmpNew+".xls");
			File fXmlOld=new File(projPath+strTmpOld+".xml");
			File fXmlNew=new File(projPath+strTmpNew+".xml");
			File fCapOld=new File(projPath+strTmpOld+".cap");
			File fCapNew=new File(projPath+strTmpNew+".cap");
			File fLogOld=new File(projPath+strTmpOld+".log");
			File fLogNew=new File(projPath+strTmpNew+".log");		
			File fImgOld=new File(projPath+strTmpOld+".img");
			File fImgNew=new File(projPath+strTmpNew+".img");
			// If any of the six target files exists, nothing is renamed and the user is asked
			// again.
			if(fJavaNew.exists()||fExcelNew.exists()||fXmlNew.exists()||
					fCapNew.exists()||fLogNew.exists()||fImgNew.exists()){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("script has existed"),
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;									
			}
			// Renames run in this order and stop at the first failure; renames already done stay
			// done and the user is asked again. Old files that do not exist are skipped.
			if((fJavaOld.exists()&&!fJavaOld.renameTo(fJavaNew))||
				(fExcelOld.exists()&&!fExcelOld.renameTo(fExcelNew))||
				(fXmlOld.exists()&&!fXmlOld.renameTo(fXmlNew))||
				(fCapOld.exists()&&!fCapOld.renameTo(fCapNew))||
				(fLogOld.exists()&&!fLogOld.renameTo(fLogNew))||
				(fImgOld.exists()&&!fImgOld.renameTo(fImgNew))
			){
				JOptionPane.showMessageDialog(mf,  
					    StringManager.getSringById("input not match script rule"),
					    StringManager.getSringById("prompt.error"), 
					    JOptionPane.ERROR_MESSAGE);
				continue;
			}			
			
			// 更新选项卡
			Iterator<ScriptItem> itr=list.iterator();
	    	int i=0;
	    	while(itr.hasNext()){
	    		ScriptItem si=itr.next();
	    		if(si.getProject().equals(project)&&si.getScript().equals(scriptOld)){
	    			// 更新选项卡文本
	    			si.setScript(scriptNew);
	    			//更新脚本中所有用到脚本名的地方
	    			si.refresh();
	    			root.setTitleAt(i, scriptNew);
	    			// 更新选项卡Tip
	    			root.setToolTipTextAt(i, project+File.separator+scriptNew);				
	    			break;
	    		}
	    		i++;
	    	}
	    	
	    	// Returns the new name with ".bsh", whether or not the script had an open tab.
	    	return scriptNew;
    	}
    }
    /**
     * 重命名《项目》
     * @return 新项目的名字。null: 取消输入 notnull: 新项目的名字
     * */
    public static String renameProject(String projectOld){
    	String projectNew = null;
    	MainFrame mf = MainFrame.getInstance();
    	while(true){
			// 输入新名字
    		projectNew = JOptionPane.showInputDialog(
   			     mf,
   			     StringManager.getSringById("enter project name")				// 为项目输入新的名称：
   		    ); 
		    if(projectNew==null)
		    	return projectNew;
			if(projectNew.length()==0){ // 未输入字符串
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("input cannot be empty"),
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if(projectNew.indexOf('\\')!=-1||projectNew.indexOf('/')!=-1){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("cannot new multilevel folder"),
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}			
			
			// Unlike script names, project names are not checked against the identifier pattern;
			// the whole folder is renamed in one step.
			File fOld=new File(Manager_Config.getString("WorkspacePath")+projectOld);
			File fNew=new File(Manager_Config.getString("WorkspacePath")+projectNew);
			if(fNew.exists()){
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("folder has existed"),
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if(!fOld.renameTo(fNew)){
				JOptionPane.showMessageDialog(mf,  
					    StringManager.getSringById("input not match folder rule"),
					    StringManager.getSringById("prompt.error"), 
					    JOptionPane.ERROR_MESSAGE);
				continue;
			}			
			
			// 更新所有选项卡Tip	
			Iterator<ScriptItem> itr=list.iterator();
	    	int i=0;
	    	while(itr.hasNext()){
	    		ScriptItem si=itr.next();
	    		// Every open tab of the old project is updated; titles hold only script names, so
	    		// just the tooltip and the text pane name change.
	    		if(si.getProject().equals(projectOld)){
	    			// 更新选项卡对应的项目
	    			si.setProject(projectNew);
	    			//更新脚本中所有用到项目名的地方
	    			si.refresh();
	    			// 更新选项卡Tip
	    			root.setToolTipTextAt(i, projectNew+File.separator+si.getScript());			    		
	    		}
	    		i++;
	    	}
	    	
	    	return projectNew;
    	}
    }
    
    
    /**
     * 关闭当前选项卡，脚本未保存时询问是否关闭
     * */
    public static void close(){    	
    	// With true, null comes back when the keyword sub-tab is showing, so the tab then closes
    	// without the unsaved-changes prompt.
    	NumberTextPane ntp=getNumberTextPaneOfSelected(true);	
    	if(ntp!=null&&ntp.isChanged()){
    		// 询问是否关闭
    		if(JOptionPane.OK_OPTION!=JOptionPane.showConfirmDialog(MainFrame.getInstance(), 
				     StringManager.getSringById("script not saved, sure to close"),
				     StringManager.getSringById("prompt.question"), 
				     JOptionPane.OK_CANCEL_OPTION)){
    			return;// 不关闭，直接退出
    		}
    	}

    	int index=root.getSelectedIndex(); 
    	if(index!=-1){  
    		// Removing the same index from root and list keeps them aligned; root.remove goes
    		// through the removeTabAt override, which updates menus.
    		root.remove(index);
    		list.remove(index);
    	}
    }
    
    
    /**
     * 全部关闭
     * @return 是否关闭OK，true：是。
     * */
    public static boolean closeAll(){
    	// existUnsavedScript checks every tab's text pane whatever sub-tab shows, and one prompt
    	// covers them all.
    	if(existUnsavedScript()){
    		// 询问 存在未保存的文件时是否关闭
    		if(JOptionPane.OK_OPTION!=JOptionPane.showConfirmDialog(MainFrame.getInstance(),
   						StringManager.getSringById("script not saved, sure to close"),
   						StringManager.getSringById("prompt.question"), 
   						JOptionPane.OK_CANCEL_OPTION)){
    			return false;
    		}    		
    	}
    	root.removeAll();
    	list.clear();
    	return true;
    }    
    
    //关闭其他
    public static void closeOthers(){
    	int iSel=root.getSelectedIndex();
    	// 逆序循环删除 保证期间选项卡的index变化与要删除选项卡的序号一致
    	for(int i=root.getTabCount()-1;i>=0;i--){
    		if(i!=iSel){
    			// Tabs whose text pane cannot be found stay open.
    			NumberTextPane ntp=getNumberTextPaneByIndex(i);
    			if(ntp==null){
    				continue;
    			}
    	    	if(ntp.isChanged()){
    	    		// 询问是否关闭
    	    		if(JOptionPane.OK_OPTION!=JOptionPane.showConfirmDialog(MainFrame.getInstance(), 
    				     StringManager.getSringById("script not saved, sure to close"),
    				     StringManager.getSringById("prompt.question"), 
    				     JOptionPane.OK_CANCEL_OPTION)){
    	    			continue; // 不删除跳过本次
    	    		}
    	    	}
				root.remove(i);
				list.remove(i);
    		}
    	}
    }
    
    
    /**
     * 获得子选项卡窗口内NumberTextPane的实例
     * @param pane 子选项卡窗口
     * @param needShow 是否需要显示
     * @return null: 出错 notnull: NumberTextPane的实例
     * */
    private static NumberTextPane doGetNumberTextPane(JTabbedPane pane,boolean needShow){
    	// Returns null instead of throwing for no pane, a hidden text tab when needShow is true,
    	// or any nesting step that does not match.
    	if(pane==null)
    		return null;
    	if(needShow&&pane.getSelectedIndex()!=0) // 选项卡不是“脚本”窗口
    		return null;
    	// 结构：JTabbedPane->JScrollPane->JViewport->NumberTextPane
    	JComponent scrollPane=(JComponent)pane.getComponentAt(0);
    	// Exact class comparison: a subclass of JScrollPane or JViewport counts as a mismatch.
    	if(!scrollPane.getClass().equals(JScrollPane.class))
    		return null;
    	JComponent viewport=(JComponent)scrollPane.getComponent(0);
    	if(!viewport.getClass().equals(JViewport.class))
    		return null;
    	Component numberTextPane=((JViewport)viewport).getView();
    	if(!(numberTextPane instanceof NumberTextPane))
    		return null;
    	return (NumberTextPane)numberTextPane;
    }
    
    
    /**
     * 根据选项卡号获得选项卡内NumberTextPane的实例
     * @param index 可取值从0开始到container.getTabCount()-1
     * @return null: 出错 notnull: NumberTextPane的实例
     * */
    private static NumberTextPane getNumberTextPaneByIndex(int index){
    	// The cast expects every root tab to be a sub-pane; index must lie between 0 and the tab
    	// count minus 1.
    	JTabbedPane pane=(JTabbedPane)root.getComponentAt(index);
    	return doGetNumberTextPane(pane,false);
    }
    
    
    /**
     * 获取选中的选项卡内NumberTextPane的实例
     * @param bShow 被选中的选项卡是否需要显示（true为需要显示，此时只有《脚本》才返回。false为不需要显示）
     * @return null: 出错 notnull: NumberTextPane的实例
     * */
    public static NumberTextPane getNumberTextPaneOfSelected(boolean bShow){
    	JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();
    	return doGetNumberTextPane(pane,bShow);
    }
    
    // 选中第index个选项卡
    public static void setSelectedIndex(int index){
    	root.setSelectedIndex(index);
    }
    
    
    /**
     * 获得当前选项卡的脚本
     * @return 当前未选中，返回空字符串
     * */
    public static String getScriptOfSelected(){
    	// The sub-pane is matched by identity against list, so a tab with no entry yet, as during
    	// addScript, gives "".
    	JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();
    	if(pane==null) return "";
    	Iterator<ScriptItem> itr=list.iterator();
    	while(itr.hasNext()){
    		ScriptItem si=itr.next();
    		if(si.getPane()==pane){
    			return si.getScript();    			
    		}
    	}
    	return "";
    }
    
    /**
     * 获得当前选项卡所属的项目
     * @return 当前未选中，返回空字符串
     * */
    public static String getProjectOfSelected(){
    	JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();
    	if(pane==null) return "";
    	Iterator<ScriptItem> itr=list.iterator();
    	while(itr.hasNext()){ 
    		ScriptItem si=itr.next();
    		if(si.getPane()==pane){
    			return si.getProject();    			
    		}
    	}
    	return "";
    }
    
    private static void setMenuToTextPane(final NumberTextPane ntp){
    	// A new popup is built on each right-button release: Undo and Redo with their icons, then
    	// the shared edit items from CommonEditMenuUtil.
    	ntp.addMouseListener(new MouseAdapter(){
        	public void mouseReleased(MouseEvent e) {
    			if(e.getButton()==MouseEvent.BUTTON3){// 敲击右键
    				JPopupMenu popupMenu = new JPopupMenu();
    				    				
    				ImageIcon iconUndo=new ImageIcon(resPath+"Undo.gif");
    				JMenuItem mntmUndo = new JMenuItem(StringManager.getSringById("OpenScriptPane.TextPane.Undo")+"   Ctrl-Z",iconUndo);
    				mntmUndo.addActionListener(new ActionMenuItem_Undo());
    				popupMenu.add(mntmUndo);
    				
    				ImageIcon iconRedo=new ImageIcon(resPath+"Redo.gif");
    				JMenuItem mntmRedo = new JMenuItem(StringManager.getSringById("OpenScriptPane.TextPane.Redo")+"   Ctrl-Y",iconRedo);
    				mntmRedo.addActionListener(new ActionMenuItem_Redo());
    				popupMenu.add(mntmRedo);
    				popupMenu.addSeparator();
    				
    				CommonEditMenuUtil.createPopupMenu(popupMenu);
    				popupMenu.addSeparator();
    				
    				popupMenu.show(ntp, e.getX(), e.getY());
    			}
    		}
        });
    }
    
    /**
     * 保存打开的脚本列表
     * **/
    public static void writeToFile(){
    	// Builds a root OpenScript element with projectSelected and scriptSelected attributes and
    	// one Script child per tab, in tab order, each with project and name; with no tabs both
    	// attributes are empty and there are no children.
    	Document doc = DocumentHelper.createDocument(); // 創建文檔    	
    	Element domRoot = doc.addElement( "OpenScript" ); // 添加根節點
    	int count=root.getTabCount();
    	if(count!=0){
    		// Indexes list with root's selected index, which relies on list following tab order.
    		ScriptItem si=list.get(root.getSelectedIndex());
    		domRoot.addAttribute("projectSelected", si.getProject());
    		domRoot.addAttribute("scriptSelected", si.getScript());    		    		
    		for(int i=0;i<count;i++){
    			Element ele = domRoot.addElement( "Script" );
    			si=list.get(i);
    			ele.addAttribute("project", si.getProject());
    			ele.addAttribute("name", si.getScript());
    		}
    	}
    	else{
    		domRoot.addAttribute("projectSelected", "");
    		domRoot.addAttribute("scriptSelected", "");
    	}
    	
    	XMLWriter writer = null;
    	try{
    	    // Overwrites OpenScript.cfg under the workspace path; failures are printed and shown
    	    // in a dialog, and the writer is closed in finally if it was created.
    	    writer = new XMLWriter(new FileOutputStream(Manager_Config.getString("WorkspacePath")+"OpenScript.cfg"));
    	    writer.write(doc);
    	}catch(IOException e){
    		e.printStackTrace();		
    		JOptionPane.showMessageDialog(MainFrame.getInstance(), 
    				e,"error",
    				JOptionPane.ERROR_MESSAGE);
    	}
    	finally{
    		try{
				if(writer!=null) writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(MainFrame.getInstance(), 
	    				e,"error",
	    				JOptionPane.ERROR_MESSAGE);
			}
    	}
    }        
    
    /**
     * 从外部文件读入
     * **/
    public static void readFromFile(){
    	String strWorkspacePath=Manager_Config.getString("WorkspacePath");
    	String cfgFile=strWorkspacePath+"OpenScript.cfg";    	
    	File f=new File(cfgFile);
    	if(!f.exists())
    		return;

    	SAXReader saxr = new SAXReader(); // 產生解析對象
    	try{
    		// 禁止DOCTYPE，防止外部实体注入
    		saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	}catch(SAXException e){
    		e.printStackTrace();
    	}

    	try{
    		Document doc = saxr.read( f );
    		Element domRoot = doc.getRootElement(); // 獲取OpenScript元素对象    		
    		String projectSelected="";
    		String scriptSelected="";
    		boolean bSelected=false;
    		int index=0;
    		
    		projectSelected=domRoot.attributeValue("projectSelected");
    		scriptSelected=domRoot.attributeValue("scriptSelected");
    		// Each child element is reopened through ProjectTree.openRecentFiles, which reports
    		// whether that entry opened.
    		Iterator itr=domRoot.elementIterator(); 
    		while(itr.hasNext()){
    			Element ele = (Element)itr.next();
    			String projectName=ele.attributeValue("project");    			
    			String scriptName=ele.attributeValue("name");
    			// 打开文件，但选项卡是否能显示由ProjectTree.openRecentFiles返回来决定
    			boolean bOpen=ProjectTree.openRecentFiles(projectName, scriptName);
    			// index counts entries that opened before the saved selection. Example: A opened,
    			// B failed, C selected and opened gives index 1, the single opened entry before C.
    			if(projectSelected.equals(projectName)&&scriptSelected.equals(scriptName)&&bOpen){
    				bSelected=true;
    			}
    			if(!bSelected&&bOpen)
    				index++;
    		}
    		
    		// 取消这里的关键字初始化
    		if(bSelected){
    			root.setSelectedIndex(index);
    			
    			JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();		    	
				String project=getProjectOfSelected(); // 项目 
				String script=getScriptOfSelected(); // 脚本
				if(project.length()==0||script.length()==0){
					return;
				}
			    
				BreakpointsTextPane btp=(BreakpointsTextPane)getNumberTextPaneOfSelected(false);
				String keywvNeedPath=Manager_Config.getString("WorkspacePath")+project+File.separator+script.substring(0,script.length()-4);
				KeywordView keywordView=KeywordView.getInstance();
				
				btp.loadTable();
			}
    	}catch(DocumentException e){
    		e.printStackTrace();
    		
    		JOptionPane.showMessageDialog(MainFrame.getInstance(), 
    				e,"error",
    				JOptionPane.ERROR_MESSAGE);
    	}    	 
    }        
    
    /**
     * 设置记录的结果
     * @param str 录制的代码
     * @param bInsertAtCaretPosition 是否在光标处添加代码。false否，代码填入，覆盖原先数据
     * */
    public static void setRecordedResult(String str,boolean bInsertAtCaretPosition){
    	JTabbedPane pane=(JTabbedPane)root.getSelectedComponent();    	
    	if(pane==null) return; // 没有选中的选项卡则不处理
    	BreakpointsTextPane ntp=(BreakpointsTextPane)getNumberTextPaneOfSelected(false);
    	if(ntp==null) return;
    	// true inserts str as a line at the caret; false replaces the whole text. Save is clicked
    	// afterwards either way.
    	if(bInsertAtCaretPosition){
    		ntp.insertLineAtCaretPosition(str);
    	}
    	else{
    		ntp.setText(str);
    	}
    	ntp.repaint();    	
		clickSaveMenuItem();	
    }
    
    /**
     * 是否存在未保存的脚本文件
     * @return true是，存在
     * */
    public static boolean existUnsavedScript(){
    	boolean b=false;
    	int count=root.getTabCount();
    	for(int i=0;i<count;i++){
    		// False for needShow, so every tab counts whichever sub-tab is showing; stops at the
    		// first changed one.
    		NumberTextPane ntp=getNumberTextPaneByIndex(i);
    		if(ntp!=null&&ntp.isChanged()){
    			b=true;
    			break;
    		}
    	}
    	return b;
    }
    
    /** 点中保存菜单的菜单项
     * **/
    public static void clickSaveMenuItem(){
    	// Takes the first component registered under "Save" and enables it before doClick, since
    	// doClick has no effect on a disabled button. At least one item must be registered, or
    	// next() throws.
    	Set<JComponent> set=Manager_MenuItem.getItemById("Save");
    	Iterator<JComponent> itrSet=set.iterator();
    	JComponent cmp=itrSet.next();
	    cmp.setEnabled(true);
    	((AbstractButton)cmp).doClick();
    }
    
    
    /**
     * 编译被选中的脚本
     * @return true:编译成功 false:编译不通过
     * **/
    public static boolean compileScriptOfSelected(){    	
    	
    	// Returns false when no tab is selected or its text pane cannot be found.
    	int index=root.getSelectedIndex();
    	if(index==-1) return false;
    	NumberTextPane ntp=getNumberTextPaneByIndex(index);
    	if(ntp==null) return false;
    	ntp.requestFocusInWindow();
    	// Unsaved text goes through the Save item before compiling.
    	if(ntp.isChanged()){
            clickSaveMenuItem();
    	}    		
		
		// The lib folder under the process's working directory.
		String strLib=System.getProperty("user.dir")+File.separator+"lib"+File.separator; // ./lib/
		String strSourcePath=Manager_Config.getString("WorkspacePath")+getProjectOfSelected(); //./workspace/somproject
		String strFile=strSourcePath+File.separator+getScriptOfSelected(); // ./workspace/somproject/somscript.bsh 
		// Entries are joined with ";", the Windows path separator: three jars from lib, then the
		// project folder.
		String strClassPath=strLib+"dom4j-1.6.1.jar;"+strLib+"IxvavexUtil.jar;"+strLib+"TaldeVioKernel.jar"+";"+strSourcePath;
		StringWriter sw=new StringWriter();		
		// A nonzero result from CompilerUtil.compile means failure; the output area then gets the
		// current date, the localized failure message and the captured compiler messages, and on
		// success it is cleared.
		if(CompilerUtil.compile(strSourcePath, strClassPath, strFile, new PrintWriter(sw))!=0){
			String strInfo=new Date().toString()+"\n"+StringManager.getSringById("compile failed")+"\n"+sw;
			MainFrame.getInstance().setTextToOutput(strInfo);
			return false;
		}
		else{
			MainFrame.getInstance().setTextToOutput("");
		}
		return true;
    }
}
