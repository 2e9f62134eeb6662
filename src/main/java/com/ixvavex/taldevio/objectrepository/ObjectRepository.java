/*
 * Keeps an in-memory repository of recorded windows and their controls as a sorted set of
 * ObjectElement, and loads and saves that set as XML. Each add call parses one recorded XML step
 * through ElementCommand into a window element, a control element and their two commands. It
 * merges them into the set and keeps them as the current state. The getters read whatever state
 * the last add call left behind. readFromFile merges the top-level elements of a file into the
 * same set, and writeToFile serializes the whole set back out as UTF-8 text.
 */
package com.ixvavex.taldevio.objectrepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 完成xml文件读取和编辑
 */
public class ObjectRepository {
	/**
	 * The window that the previous add merged into. It lasts across calls, so a run of steps in
	 * the same window reuses the stored element instead of inserting the window again.
	 */
	private ObjectElement currentWindowElement = null;
	private ObjectElement currentControlElement = null;
	private ObjectCommand currentWindowCommand = null;
	private ObjectCommand currentControlCommand = null;
	private TreeSet<ObjectElement> repository=new TreeSet<ObjectElement>();
	//输入xml字符串，返回记录编号uuid
	public String add(String strXml){
		ElementCommand ec = new ElementCommand(strXml);
		Element dom_WindowElement = ec.getDOM_WindowElement();
		Element dom_WindowCommand = ec.getDOM_WindowCommand();
		Element dom_ControlElement = ec.getDOM_ControlElement();
		Element dom_ControlCommand = ec.getDOM_ControlCommand();
		ObjectElement oeWindow = new ObjectElement(dom_WindowElement, true);
		ObjectCommand ocWindow = new ObjectCommand(dom_WindowCommand);
		ObjectElement oeControl = new ObjectElement(dom_ControlElement, true);
		oeControl.setRootSet(repository);
		ObjectCommand ocControl = new ObjectCommand(dom_ControlCommand);
		
		// These are assigned before the empty-window check. That way the command getters describe
		// this step even when add returns early.
		currentControlElement = oeControl;
		currentWindowCommand = ocWindow;
		currentControlCommand = ocControl;
		//如果窗口节点名称长度为0，认为是吸附窗口
		if(oeWindow.getFullName().length() == 0){
			// An empty window name marks a docked window. The step is not stored and "" is
			// returned. The new window element is adopted only when no window is current yet.
			if(currentWindowElement == null){
				currentWindowElement = oeWindow;
			}
			return "";
		}
		//若窗口不同，定义为新窗口
		if(oeWindow.equals(currentWindowElement) == false){
			// addToSet hands back the element that ends up in the set, which can be an existing
			// equal window rather than oeWindow. That element's image name is then set to "".
			currentWindowElement = ObjectElement.addToSet(this.repository, oeWindow,true);
			currentWindowElement.setImageName("");
			
		}
		currentWindowCommand.fillElement(currentWindowElement.getFullName());
		//将父窗口和控件插入并返回控件信息
		TreeSet<ObjectElement> ts = currentWindowElement.getSubElementSet();
		// The size of the sub-element set is compared before and after the insert. Growth means
		// the control was new; no growth means an equal control was already present.
		int iCountOld = ts.size();
		//根据窗口信息写入子窗口(控件)
		currentControlElement = currentWindowElement.addToSubElementSet(oeControl,true);
		currentControlCommand.fillElement(currentControlElement.getFullName());
		String strUUID = currentControlElement.getImageName();
		//如果控件不重复，返回uuid
		if(ts.size()>iCountOld){ 
			return strUUID;
		}else{
			//如果控件重复，如果已存在UUID,返回空，否则生成新的UUID并返回
			if(strUUID.length() == 0){
				strUUID = UUID.randomUUID().toString();
				currentControlElement.setImageName(strUUID);
				return strUUID;
			}else{
				return "";
			}
		}
		
	}
	

	public ObjectElement getWindowElement(){
		return currentWindowElement;
	}
	
	public ObjectElement getControlElement(){
		return currentControlElement;
	}
	
	public String getWindowCommandType(){
		return currentWindowCommand.getType();
	}
	
	public String getControlCommandType(){
		return currentControlCommand.getType();
	}
	
	public String getWindowCommandName(){
		return currentWindowCommand.getName();
	}
	
	public String getControlCommandName(){
		return currentControlCommand.getName();
	}
	public String getWindowCommandContent(){
		return currentWindowCommand.getContent();
	}
	
	public String getControlCommandContent(){
		return currentControlCommand.getContent();
	}
	
	/**
	 * The window content loses its last character and is joined to the control content with a dot.
	 * For example, window content "W;" and action control content "C" give "ar.W.C". Any control
	 * type other than "action" gets a leading "//", which turns the line into a script comment.
	 * When the control content is empty, the window content is used whole.
	 */
	public String getTotalCommandContent(){
		String strWindow = currentWindowCommand.getContent();
		String strControl = currentControlCommand.getContent();
		if(strControl.length() > 0){
			if(currentControlCommand.getType().equals("action")){
				//控件有内容且是操作指令
				return "ar."+strWindow.substring(0,strWindow.length()-1)+"."+strControl;
			}
			//控件有内容且是收集指令
			return "//ar."+strWindow.substring(0,strWindow.length()-1)+"."+strControl;
		}
		//控件无内容、窗口是操作指令
		if(currentWindowCommand.getType().equals("action")){
			return "ar."+strWindow;
		}
		//控件无内容、窗口是收集指令
		return "//ar."+strWindow;
	}
	
	public TreeSet<ObjectElement> getElementSet(){
		return this.repository;
	}
	/**
	 * 读取xml文件
	 * 
	 * @param	String				文件名
	 */
	public void readFromFile(String strFile){
		File f = new File(strFile);
		// A missing file, or one shorter than 60 bytes, is skipped and the repository is left
		// unchanged.
		if(f.exists()==false || f.length() < 60){
			return;
		}
		
		SAXReader saxr = new SAXReader();
		// 禁止解析外部实体
		try {
			// General and parameter external entities are turned off before parsing. If the parser
			// rejects a feature, the error is printed and the read still goes ahead.
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			Document doc = saxr.read(f);
			Element root = doc.getRootElement();
			// Each direct child of the root becomes an ObjectElement and is merged into the set.
			Iterator<Element> i = root.elementIterator();
			while (i.hasNext()) {
				Element ele = i.next();
				ObjectElement oe = new ObjectElement(ele, false);
				ObjectElement.addToSet(repository, oe,false);
	        }
		} catch (DocumentException e) {
			// The document is parsed in full before iteration starts. A parse error is therefore
			// only printed, and the repository keeps its earlier content.
			e.printStackTrace();
		}
	}
	/**
	 * 写入xml文件
	 * 
	 * @param	String				文件名
	 */
	public void writeToFile(String strFile){
		FileOutputStream fos;
		try {
			// Opening the stream truncates an existing file. Any IO failure is printed and also
			// shown to the user in an error dialog.
			fos = new FileOutputStream(strFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			try {
				osw.write(ObjectElement.createXmlString(repository,true));
			} finally {
				// Closing in finally releases the file even when serialization or writing throws.
				osw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "error", JOptionPane.ERROR_MESSAGE);
		}
		
	}
}
