/*
 * Reads and writes the keyword view's XML files with dom4j. initKeywordViewConfig parses
 * keywordview.cfg and turns each config section into a tree or list (flow control groups, built-in
 * function groups, component functions), stored in a map under the matching TYPE_ key.
 * loadObjectTreeNode builds a two-level object tree from another file under a fixed root node.
 * Both go through loadXMLDocument, which prints a parse failure and returns null instead of
 * throwing. saveXMLDocument writes a document back as pretty-printed UTF-8 and reports success as
 * a boolean.
 */
package com.taldevio.keywordview.utils;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.ixvavex.util.StringManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 
 * XML相关辅助方法，主要为关键字视图配置文件<br>
 * 或者其他功能XML文件的辅助读写
 *
 */
public class XMLUtils {
	
	/**
	 * Relative path, so the file is looked up against the process's working directory, not the
	 * class path.
	 */
	private static String cfgPath = "keywordview.cfg";
	
	/**
	 * Each value is both the type attribute a config element carries and the map key under which
	 * initKeywordViewConfig stores that section's result.
	 */
	public static String TYPE_FLOW_CONTROL = "FLOWCONTROL";
	public static String TYPE_INNERFUNCTION_CONTROL = "INNERFUNCTION";
	public static String TYPE_COMPONENT_FUNCTION = "COMPONENTFUNCTION";
	
	
	/**
	 * 加载keywordview的配置信息，按配置类型返回各配置数据
	 * @return Map
	 */
	public static Map<String,Object> initKeywordViewConfig(){
		Map<String,Object> result = new HashMap<String,Object>();
		// The file is read again on every call, so each call builds fresh trees.
		Document doc = loadXMLDocument(cfgPath);
		if(doc == null){
			// A missing or malformed file leaves both palettes and the function list empty.
			Element empty = DocumentHelper.createElement("config");
			result.put(TYPE_FLOW_CONTROL, getFlowControlConfig(empty));
			result.put(TYPE_INNERFUNCTION_CONTROL, getFunctionControlConfig(empty));
			result.put(TYPE_COMPONENT_FUNCTION, getComponentFunctionConfig(empty));
			return result;
		}
		Element root = doc.getRootElement();
		// Only direct config children of the root are read, and each must have a type attribute
		// because type.equals is called on it. Unknown types are skipped and a repeated type
		// replaces the earlier result. A type that never appears leaves no key in the map, unlike
		// the branch for a missing file above.
		List<Element> configs = root.elements("config");
		for(Element config:configs){
			String type = config.attributeValue("type");
			if(type.equals(TYPE_FLOW_CONTROL)){
				//流程设计面板工具树
				result.put(TYPE_FLOW_CONTROL, getFlowControlConfig(config));
			}
			else if(type.equals(TYPE_INNERFUNCTION_CONTROL)){
				//内置函数树
				result.put(TYPE_INNERFUNCTION_CONTROL, getFunctionControlConfig(config));
			}
			else if(type.equals(TYPE_COMPONENT_FUNCTION)){
				//组建方法
				result.put(TYPE_COMPONENT_FUNCTION,getComponentFunctionConfig(config));
			}
		}
		return result;
	}
	
	/**
	 * 加载对象树XML数据
	 * @param path 指定文件
	 * @return ObjectItemNode
	 */
	public static ObjectItemNode loadObjectTreeNode(String path){
		ObjectItemNode root = new ObjectItemNode();
		root.setFullName("对象库ROOT");
		File nodePath=new File(path);
		if(!nodePath.exists())
		{
			// The fixed root comes back empty when the file does not exist.
			return root;		
		}
		Document doc = loadXMLDocument(new File(path));
		// A malformed file yields the empty root too.
		if(doc == null)
		{
			return root;
		}
		Element rootElement = doc.getRootElement();
		// Only two levels are read. Element children of the root become top-level nodes and their
		// own Element children become leaves; Element nodes nested deeper are ignored. Order in
		// the file is kept.
		List<Element> elementList = rootElement.elements("Element");
		ObjectItemNode on_1 = null;
		ObjectItemNode on_2 = null;
		for(Element element:elementList){
			on_1 = new ObjectItemNode();
			on_1.setFullName(element.elementTextTrim("FullName"));
			on_1.setImageName(element.elementTextTrim("ImageName"));
			
			//处理该元素的属性
			List<Element> propertyList = element.elements("Property");
			ObjectItemNode.ObjectProperty op = null;
			// Each Property needs key and weight attributes, both trimmed, and its trimmed text
			// content becomes the value.
			for(Element property:propertyList)
			{
				op = on_1.createObjectProperty();
				op.setKey(property.attributeValue("key").trim());
				op.setWeight(property.attributeValue("weight").trim());
				op.setValue(property.getStringValue().trim());
				on_1.getProperties().add(op);
			}
			
			List<Element> elementList2 = element.elements("Element");
			for(Element element2:elementList2){
				on_2 = new ObjectItemNode();
				on_2.setFullName(element2.elementTextTrim("FullName"));
				on_2.setImageName(element2.elementTextTrim("ImageName"));
				
				//处理属性
				List<Element> propertyList2 = element2.elements("Property");
				ObjectItemNode.ObjectProperty op2 = null;
				for(Element property:propertyList2)
				{
					op2 = on_2.createObjectProperty();
					op2.setKey(property.attributeValue("key").trim());
					op2.setWeight(property.attributeValue("weight").trim());
					op2.setValue(property.getStringValue().trim());
					on_2.getProperties().add(op2);
				}
				
				on_1.add(on_2);
			}
			root.add(on_1);
		}
		return root;
	}
	
	
	/**
	 * 加载组件方法
	 * @return <br>
	 * Vector<ComponentFunction>
	 */
	@SuppressWarnings("unchecked")
	private static Vector<ComponentFunction> getComponentFunctionConfig(Element config) {
		// Each function element must have name, parameter, tooltipId and defaultValue attributes,
		// since every one is trimmed. The name and tooltip id are stored as written, without a
		// StringManager lookup.
		Vector<ComponentFunction> result = new Vector<ComponentFunction>();
		ComponentFunction fun = null;
		List<Element> functions = config.elements("function");
		for(Element function:functions){
			fun = new ComponentFunction();
			fun.setName(function.attributeValue("name").trim());
			fun.setParameter(CodeUtils.splitValuesString(function.attributeValue("parameter").trim()));
			fun.setTooltip(function.attributeValue("tooltipId").trim());
			//解析默认值参数
			fun.setDefaultValue(CodeUtils.splitParameterString(function.attributeValue("defaultValue").trim()));
			result.add(fun);
		}
		return result;
	}


	/**
	 * 加载内置函数树数据
	 * @param config
	 * @return <br>
	 * ARFunctionItemNode
	 */
	@SuppressWarnings("unchecked")
	private static ARFunctionItemNode getFunctionControlConfig(
			Element config) {
		ARFunctionItemNode root = new ARFunctionItemNode();
		root.setName("内置函数树");
		ARFunctionItemNode fNode = null;
		ARFunctionItemNode f = null;
		// Group names are resolved through StringManager.getSringById, but a child function's
		// textId goes into setName as written. Each child also keeps its own call name, parameter
		// list, tooltip id and icon path.
		List<Element> functionNodes = config.elements("functionNode");
		for(Element functionNode:functionNodes){
			fNode = new ARFunctionItemNode();
			fNode.setName(StringManager.getSringById(functionNode.attributeValue("textId").trim()));
			fNode.setIconPath(functionNode.attributeValue("icon").trim());
			//子函数节点
			List<Element> functions = functionNode.elements("function");
			for(Element function:functions){
				f = new ARFunctionItemNode();
				f.setName(function.attributeValue("textId").trim());
				f.setFunctionName(function.attributeValue("name").trim());
				f.setParameter(CodeUtils.splitValuesString(function.attributeValue("parameter").trim()));
				f.setToolTip(function.attributeValue("tooltipId").trim());
				f.setIconPath(function.attributeValue("icon").trim());
				//解析默认值参数
				f.setDefaultValue(CodeUtils.splitParameterString(function.attributeValue("defaultValue")));
				fNode.add(f);
			}
			root.add(fNode);
		}
		return root;
	}

	/**
	 * 加载流程控制树数据
	 * @return <br>
	 * FlowControlItemNode
	 */
	@SuppressWarnings("unchecked")
	private static FlowControlItemNode getFlowControlConfig(
			Element config) {
		FlowControlItemNode root = new FlowControlItemNode();
		root.setName("FLOWROOT");
		// Builds a two-level palette. Each controlNode becomes a group with a resolved name, a
		// tooltip id and an icon, and each control under it becomes a leaf whose name is also
		// resolved through StringManager.
		List<Element> controlNodes = config.elements("controlNode");
		for(Element controlNode:controlNodes){
			FlowControlItemNode groupItem = new FlowControlItemNode();
			groupItem.setName(StringManager.getSringById(controlNode.attributeValue("textId").trim()));
			groupItem.setTooltip(controlNode.attributeValue("tooltipId").trim());
			groupItem.setIconPath(controlNode.attributeValue("icon").trim());
			List<Element> controls = controlNode.elements("control");
			for(Element control:controls){
				FlowControlItemNode controlItem = new FlowControlItemNode();
				controlItem.setName(StringManager.getSringById(control.attributeValue("textId").trim()));
				// type is parsed as a decimal int without trimming, so a value like " 2" or a
				// missing attribute throws NumberFormatException. Nothing here catches it, so it
				// ends initKeywordViewConfig.
				controlItem.setType(Integer.parseInt(control.attributeValue("type")));
				controlItem.setControlName(control.attributeValue("name").trim());
				controlItem.setParameter(CodeUtils.splitValuesString(control.attributeValue("parameter").trim()));
				controlItem.setTooltip(control.attributeValue("tooltipId").trim());
				controlItem.setIconPath(control.attributeValue("icon").trim());
				//解析默认值参数
				controlItem.setDefaultValue(CodeUtils.splitParameterString(control.attributeValue("defaultValue")));
				groupItem.add(controlItem);
			}
			root.add(groupItem);
		}
		return root;
	}
	
	/**
	 * 加载XML文档
	 * @param path 文档路径
	 * @return Document
	 */
	public static Document loadXMLDocument(String path){
		// Wraps the path in a File, so it resolves against the working directory in the same way
		// as cfgPath.
		return loadXMLDocument(new File(path));
	}
	
	/**
	 * 加载XML文档
	 * @param f
	 * @return <br>
	 * Document
	 */
	public static Document loadXMLDocument(File f){
		Document d = null;
		SAXReader reader = new SAXReader();
		//禁止解析外部实体
		try {
			// If one setFeature call throws, the later ones in this block are skipped and the
			// stack trace is printed, but reading still goes ahead.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			// A DocumentException is printed and leaves d null, so callers must check for null
			// before using the result.
			d = reader.read(f);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	
	/**
	 * Wraps path in a File and follows the same result rules as the File overload.
	 */
	public static boolean saveXMLDocument(String path,Document document){
		return saveXMLDocument(new File(path),document);
	}
	
	/**
	 * 保存XML文档
	 * @param f 目标文档
	 * @param document 内存文档
	 * @return <br>
	 * boolean
	 */
	public static boolean saveXMLDocument(File f,Document document){
		// Pretty printing adds indentation and line breaks, so the saved text can differ in
		// whitespace from the file that was read.
		OutputFormat format = OutputFormat.createPrettyPrint();
		// The writer is closed also when writing fails.
		try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(f),"UTF-8")) {
			XMLWriter writer = new XMLWriter(osw,format);
			writer.write(document);
			writer.flush();
			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Reached only when write, flush and both closes succeeded.
		return true;
	}

}
