/*
 * Represents one node of an object-library tree: a display name, an image name and a set of
 * key/value/weight properties kept sorted by key. Callers create properties through
 * createObjectProperty, fill them and add them to the set. getPropertyString then reads a value by
 * key, getIcoPath picks an icon file from the category and role properties, and
 * getAllPropertyHTMLString renders every property as HTML.
 */
package com.taldevio.keywordview.gui.objectpanel;

import com.taldevio.keywordview.utils.ImageUtils;

import java.io.Serializable;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class ObjectItemNode extends DefaultMutableTreeNode implements
		Serializable {

	private static final long serialVersionUID = -4897387884674621858L;

	// 对象库每组属性节点，继承序列化接口
	public class ObjectProperty implements Comparable<ObjectProperty>,
			Serializable {
		private String key; // 键
		private String value; // 值
		private String weight; // 权重

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		@Override
		public int compareTo(ObjectProperty o) {
			// Ordering and the TreeSet's duplicate check both use the key alone, so a second
			// property with an existing key is not added, and a property whose key is null throws
			// NullPointerException when compared.
			return key.compareTo(o.getKey());
		}
	}

	private String fullName; // 全名称
	private String imageName = "";
	private TreeSet<ObjectProperty> properties = new TreeSet<ObjectProperty>();

	@Override
	public String toString() {
		// fullName is what the tree displays, and it stays null until setFullName is called.
		return fullName;
	}

	// 对象库属性图标
	public String getIcoPath() {
		String result = "";
		// Nodes at levels 0 and 1 get the package icon; from level 2 the category decides,
		// compared case-insensitively, so category "JavaControl" with role "button" calls
		// ImageUtils.getBigObject_JAVA_ICO("button").
		int level = getLevel();
		if (level == 0) {
			return "kv_objectpanel_package.gif";
		}
		if (getLevel() > 1) {
			// A node without a category property falls through to the default icon.
			String category = String.valueOf(getPropertyString("category"));
			// role may be null and is passed on unchanged.
			String role = getPropertyString("role");
			if (category.equalsIgnoreCase("WINCONTROL")) {
				result = ImageUtils.getBigObject_ICO(role);
			} else if (category.equalsIgnoreCase("IECONTROL")) {
				result = "kv_default.gif";
			} else if (category.equalsIgnoreCase("JAVACONTROL")) {
				result = ImageUtils.getBigObject_JAVA_ICO(role);
			} else if (category.equalsIgnoreCase("FLEXCONTROL")) {
				result = ImageUtils.getBigObject_ICO(role);
			} else if (category.equalsIgnoreCase("WPFCONTROL")) {
				result = ImageUtils.getBigObject_ICO(role);
			} else if (category.equalsIgnoreCase("SILVERLIGTH")) {
				result = ImageUtils.getBigObject_ICO(role);
			} else if (category.equalsIgnoreCase("QT")) {
				result = ImageUtils.getBigObject_ICO(role);
			} else {
				result = "kv_default.gif";
			}
		} else {
			result = "kv_objectpanel_package.gif";
		}
		return result;
	}

	// 属性表达的值
	public String getPropertyString(String property) {
		// A linear scan with a case-sensitive key match; returns null when no property has that
		// key.
		for (ObjectProperty pro : properties) {
			if (pro.getKey().equals(property)) {
				return pro.getValue();
			}
		}
		return null;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Returns the live set, so changes made by the caller change this node.
	 */
	public TreeSet<ObjectProperty> getProperties() {
		return properties;
	}

	public void setProperties(TreeSet<ObjectProperty> properties) {
		this.properties = properties;
	}

	public String getAllPropertyHTMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body>");
		// Properties appear in ascending key order, one div each; key role with value button gives
		// <div>role =  [ button ] </div>, and an empty set gives only the html and body tags.
		for (ObjectProperty op : properties) {
			sb.append("<div>");
			sb.append(op.getKey()).append(" = ");
			sb.append(" [ ").append(op.getValue()).append(" ] ");
			sb.append("</div>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * ObjectProperty is an inner class, so each instance is created through, and tied to, a node.
	 */
	public ObjectProperty createObjectProperty() {
		return new ObjectProperty();
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		// Null is stored as an empty string, so getImageName never returns null.
		if (imageName == null)
			this.imageName = "";
		else
			this.imageName = imageName;
	}

}
