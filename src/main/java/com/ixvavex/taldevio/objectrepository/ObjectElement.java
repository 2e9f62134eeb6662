/*
 * Models a window or control in an object repository: a full name, an image name, a set of
 * weighted key/value properties sorted by key, and, for windows, a sorted set of child elements.
 * An instance is built either from recorded Command XML, where fromCommand derives the full name
 * from a fullNameFormat key list, or from a saved repository file, where fromFile reads names,
 * properties and nested Element children. addToSet inserts into a TreeSet ordered by fullName,
 * first looking for an existing match through the weighted equals and numbering duplicate names.
 * toXmlString and createXmlString write elements back in the layout that fromFile reads.
 */
package com.ixvavex.taldevio.objectrepository;

import com.ixvavex.util.StringUtil;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * @semantic 控制或窗口
 */
public class ObjectElement implements Comparable<ObjectElement> {
	/**
	 * @semantic 控制或窗口属性值权重
	 */
	public static class ElementProperty implements
			Comparable<ElementProperty> {
		public String key;
		public int weight;
		public String value;

		/**
		 * Ordering, and so TreeSet identity, depends only on key, so a second property with a key
		 * already present is not added to propertySet.
		 */
		public int compareTo(ElementProperty o) {
			return key.compareTo(o.key);
		}

	}

	private String fullName = "";
	private String imageName = "";
	private TreeSet<ElementProperty> propertySet = new TreeSet<ElementProperty>();

	// 子控制和子窗口，只用与窗口，为下一级子对象
	private TreeSet<ObjectElement> subElementSet = new TreeSet<ObjectElement>();
	/**
	 * Top-level windows whose children addToSet scans when numbering a command-built element; when
	 * this is null, only the target set is scanned.
	 */
	private TreeSet<ObjectElement> rootSet = null;

	public TreeSet<ObjectElement> getRootSet() {
		return rootSet;
	}

	public void setRootSet(TreeSet<ObjectElement> rootSet) {
		this.rootSet = rootSet;
	}

	@SuppressWarnings("unchecked")
	private void fromCommand(Element elementDOM) {
		if (elementDOM == null)
			return;
		// 属性
		Iterator<Element> i = elementDOM.elementIterator();
		while (i.hasNext()) {
			Element ele = i.next();

			ElementProperty prop = new ElementProperty();
			prop.key = ele.attributeValue("key");
			// The weight attribute must be a decimal integer, or parseInt throws
			// NumberFormatException out of the constructor.
			prop.weight = Integer.parseInt(ele.attributeValue("weight"));
			prop.value = ele.getText();

			propertySet.add(prop);
		}

		// 全属性名
		String fullNamFormat = elementDOM.attributeValue("fullNameFormat");
		int iLen = fullNamFormat.length();
		for (int iStart = 0; iStart < iLen; iStart++) {
			int iIndex = fullNamFormat.indexOf(',', iStart);
			if (iIndex == -1)
				iIndex = iLen;

			String strKey = fullNamFormat.substring(iStart, iIndex);
			// Setting iStart to the comma index, followed by the loop's iStart++, starts the next
			// key just after the comma.
			iStart = iIndex;

			String strTmp = "";
			Iterator<ElementProperty> j = propertySet.iterator();
			while (j.hasNext()) {
				ElementProperty prop = j.next();
				if (strKey.equals(prop.key)) {
					strTmp = prop.value;
					break;
				}
			}

			if (strTmp.length() > 0) {
				if (this.fullName.length() == 0) {
					this.fullName = strTmp;
				} else {
					this.fullName = fullName + "_" + strTmp;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void fromFile(Element elementDOM) {
		if (elementDOM == null)
			return;

		Iterator<Element> i = elementDOM.elementIterator();
		while (i.hasNext()) {
			Element ele = i.next();
			String name = ele.getName();
			if (name.equals("Element")) {
				// Nested Element children are read the same way with bFromCommand false, so they
				// keep their saved names and are not renumbered.
				addToSubElementSet(new ObjectElement(ele, false), false);
			}

			else if (name.equals("FullName")) {
				fullName = ele.getText();
			} else if (name.equals("ImageName")) {
				imageName = ele.getText();
			} else if (name.equals("Property")) {
				ElementProperty prop = new ElementProperty();
				prop.key = ele.attributeValue("key");
				prop.weight = Integer.parseInt(ele.attributeValue("weight"));
				prop.value = ele.getText();

				propertySet.add(prop);
			}
		}
	}

	/**
	 * @semantic 构造控制或窗口
	 * @param elementDOM
	 *            DOM信息
	 * @param bFromCommand
	 *            true表示从Command中读入，否则从File中读入
	 */
	public ObjectElement(Element elementDOM, boolean bFromCommand) {
		if (bFromCommand) {
			fromCommand(elementDOM);
		} else {
			fromFile(elementDOM);
		}
	}

	/**
	 * Builds from the first Element child of strXml as command data; if parsing fails, the DOM is
	 * null and the element stays empty.
	 */
	public ObjectElement(String strXml) {
		this(new ElementCommand(strXml).getDOM_WindowElement(), true);
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * @semantic Set Control的路径.
	 * @param name
	 *            Control的路径.
	 */
	public void setFullName(String name) {
		fullName = name;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * @semantic Set Control的名称.
	 * @param imageName
	 *            Control的名称.
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * @semantic 判断两个控制或窗口的属性权重值之和是否满足相等比较
	 * @param anObject
	 *            与此比较的另一个控制或窗口
	 * @return 是否满足相等的比较
	 */
	@Override
	public boolean equals(Object anObject) {
		// Both property sets are walked side by side in key order. Each weighted property that
		// differs adds its weight to a running sum, and a sum of 100 or more means not equal.
		// Position values x,y count as matching when both coordinates are within 5. For example,
		// mismatches of weight 40 and 60 reach 100 and return false, while a single 40 mismatch
		// returns true.
		final int eIntervalCode = 5;

		if (this == anObject) {
			return true;
		}

		if (null == anObject)
			return false;
		// Exact class check, so a subclass instance never compares equal.
		if (!anObject.getClass().equals(ObjectElement.class))
			return false;

		ObjectElement other = (ObjectElement) anObject;

		// 优化，节约验证时间,先通过属性的条数
		if (this.propertySet.size() != other.propertySet.size())
			return false;

		Iterator<ElementProperty> itr = this.propertySet.iterator();
		Iterator<ElementProperty> itrOther = other.propertySet.iterator();

		int iWeight = 0;
		while (itr.hasNext()) {
			ElementProperty prop = itr.next();
			ElementProperty propOther = itrOther.next();
			// Properties with weight 0 or less never affect the result.
			if (prop.weight > 0) {
				if (prop.key.equals(propOther.key)) {
					// 对于矩形的精度调整
					if (prop.key.equals("position")) {
						// 相同适配
						if (prop.value.equals(propOther.value))
							continue;
						String coordinate1[] = prop.value.split(",");
						String coordinate2[] = propOther.value.split(",");

						if (coordinate1.length == 2 && coordinate2.length == 2) {
							int x1 = 0;
							int y1 = 0;
							int x2 = 0;
							int y2 = 0;
							try {
								x1 = Integer.parseInt(coordinate1[0]);
								y1 = Integer.parseInt(coordinate1[1]);
								x2 = Integer.parseInt(coordinate2[0]);
								y2 = Integer.parseInt(coordinate2[1]);
							} catch (NumberFormatException e) {
								iWeight += prop.weight;
								if (iWeight >= 100)
									return false;
								continue;
							}

							int diffx = x1 - x2;
							int diffy = y1 - y2;
							// 精度为5
							if (diffx <= eIntervalCode
									&& diffx >= -eIntervalCode) {
								if (diffy <= eIntervalCode
										&& diffy >= -eIntervalCode) {
									continue;
								}
							}
						}

						iWeight += prop.weight;
						if (iWeight >= 100)
							return false;
						continue;
					}

					// 其它属性
					if (!prop.value.equals(propOther.value)) {
						iWeight += prop.weight;
						if (iWeight >= 100)
							return false;
					}

					continue;
				}

				// Different keys at the same place in the key order count as a mismatch of this
				// property's weight.
				iWeight += prop.weight;
				if (iWeight >= 100)
					return false;
				continue;
			}
		}

		return true;
	}

	/**
	 * @semantic 加入到子控制或子窗口
	 * @param ele
	 *            窗口
	 * @param bFromCommand
	 *            true表示从Command中读入，否则从File中读入
	 * @return 增加后的最终值,可能是老值，直接返回
	 */
	public ObjectElement addToSubElementSet(ObjectElement ele,
			boolean bFromCommand) {
		return addToSet(this.subElementSet, ele, bFromCommand);
	}

	public TreeSet<ObjectElement> getSubElementSet() {
		return subElementSet;
	}

	public TreeSet<ElementProperty> getPropertySet() {
		return propertySet;
	}

	public String getPropertyValue(String key) {
		ElementProperty ep;
		Iterator<ElementProperty> i = propertySet.iterator();
		while (i.hasNext()) {
			ep = i.next();

			if (ep.key.equals(key)) {
				return ep.value;
			}
		}

		// When the key is absent, this fixed text is returned instead of null.
		return "property not exist";
	}

	public void setPropertyValue(String key, String newValue) {
		ElementProperty ep;
		Iterator<ElementProperty> i = propertySet.iterator();
		while (i.hasNext()) {
			ep = i.next();

			if (ep.key.equals(key)) {
				ep.value = newValue;
				return;
			}
		}
	}

	public int getPropertyWeight(String key) {
		ElementProperty ep;
		Iterator<ElementProperty> i = propertySet.iterator();
		while (i.hasNext()) {
			ep = i.next();

			if (ep.key.equals(key)) {
				return ep.weight;
			}
		}

		return -1;

	}

	public void setPropertyWeight(String key, int newWeight) {
		// Only the weights 0 and 100 are accepted; any other value leaves the property unchanged.
		if (newWeight != 0 && newWeight != 100)
			return;

		ElementProperty ep;
		Iterator<ElementProperty> i = propertySet.iterator();
		while (i.hasNext()) {
			ep = i.next();

			if (ep.key.equals(key)) {
				ep.weight = newWeight;
				return;
			}
		}
	}

	/**
	 * @semantic 加入set
	 * @param set
	 *            要加入的控制或窗口容器
	 * @param oe
	 *            要加入的控制或窗口
	 * @param bFromCommand
	 *            true表示从Command中读入，否则从File中读入
	 * @return 增加后的最终值,可能是老值，也可能是新值，将返回这个引用
	 */
	public static ObjectElement addToSet(TreeSet<ObjectElement> set,
			ObjectElement oe, boolean bFromCommand) {
		// An element with an empty fullName is returned unchanged and is not added.
		int oeLen = oe.fullName.length();
		if (oeLen == 0)
			return oe;

		// 若是Command来的，则还需要编号去重并生成imageName
		if (bFromCommand) {
			int oeIndex = 1;
			if (oe.getRootSet() != null) {
				Iterator<ObjectElement> root = oe.getRootSet().iterator();
				while (root.hasNext()) {
					ObjectElement ele = root.next();
					TreeSet<ObjectElement> subSet = ele.getSubElementSet();
					Iterator<ObjectElement> i = subSet.iterator();
					while (i.hasNext()) {
						ele = i.next();
						// With a root set, every child set of every window feeds the numbering,
						// but a match by equals is returned only from the target set itself.
						if (subSet == set) {
							if (ele.equals(oe)) {
								return ele;
							}
						}

						int eleLen = ele.fullName.length();
						int eleIndex = 0;
						// Prefix test: an exact match counts as index 1, and a longer name with a
						// non-numeric tail, such as Button_OKAY, fails parseInt and counts as 0.
						if (ele.fullName.indexOf(oe.fullName) == 0) {
							if (oeLen == eleLen) {
								eleIndex = 1;
							} else {
								String strSub = ele.fullName
										.substring(oeLen + 1);
								try {
									eleIndex = Integer.parseInt(strSub);
								} catch (NumberFormatException e) {
									eleIndex = 0;
								}
							}
						}

						if (oeIndex <= eleIndex) {
							oeIndex = eleIndex + 1;
						}
					}
				}
			} else {
				Iterator<ObjectElement> i = set.iterator();
				while (i.hasNext()) {
					ObjectElement ele = i.next();
					if (ele.equals(oe))
						return ele;// 已经有能匹配的窗口就返回，不新加

					int eleLen = ele.fullName.length();
					int eleIndex = 0;
					if (ele.fullName.indexOf(oe.fullName) == 0) {
						if (oeLen == eleLen) {
							eleIndex = 1;
						} else {
							String strSub = ele.fullName.substring(oeLen + 1);
							try {
								eleIndex = Integer.parseInt(strSub);
							} catch (NumberFormatException e) {
								eleIndex = 0;
							}
						}
					}

					if (oeIndex <= eleIndex) {
						oeIndex = eleIndex + 1;
					}
				}
			}
			if (oeIndex > 1) {
				oe.fullName = oe.fullName + "_" + oeIndex;
			}

			// UUID确保imagename的唯一性
			oe.imageName = UUID.randomUUID().toString();
		}

		// 加入set
		set.add(oe);

		return oe;
	}

	/**
	 * @semantic 将自身转换为DOM字符串
	 * @return DOM字符串
	 */
	public String toXmlString() {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ObjectRepository");
		// The single element is written without FullName and ImageName children.
		toXmlDOM(root, this, false);

		return transferXmlDocToString(doc);
	}

	/**
	 * @semantic 将容器内所有的控制或窗口转换为一个DOM结构的字符串
	 * @param set
	 *            控制或窗口容器
	 * @param includeSubElement
	 *            将含有下级控制或窗口
	 * @return DOM字符串
	 */
	public static String createXmlString(TreeSet<ObjectElement> set,
			boolean includeSubElement) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ObjectRepository");

		Iterator<ObjectElement> i = set.iterator();
		// With includeSubElement, each element's direct children are nested inside its Element
		// node; deeper levels are not written.
		if (includeSubElement) {
			ObjectElement oe;
			while (i.hasNext()) {
				oe = i.next();
				Element ele = toXmlDOM(root, oe, true);
				TreeSet<ObjectElement> subSet = oe.subElementSet;
				Iterator<ObjectElement> j = subSet.iterator();
				while (j.hasNext()) {
					oe = j.next();
					toXmlDOM(ele, oe, true);
				}
			}
		} else {
			ObjectElement oe;
			while (i.hasNext()) {
				oe = i.next();
				toXmlDOM(root, oe, true);
			}
		}

		return transferXmlDocToString(doc);
	}

	/**
	 * @semantic 按ObjectElement生成xml Element
	 * @param parent
	 *            父Element
	 * @param oe
	 *            控制或窗口
	 * @param includeFullName
	 *            是否包含fullName
	 * @return 生成的子Element
	 */
	private static Element toXmlDOM(Element parent, ObjectElement oe,
			boolean includeFullName) {
		Element ele = parent.addElement("Element");
		if (includeFullName) {
			Element pro = ele.addElement("FullName");
			pro.setText(oe.getFullName());

			pro = ele.addElement("ImageName");
			pro.setText(oe.getImageName());
		}

		Iterator<ElementProperty> i = oe.propertySet.iterator();
		while (i.hasNext()) {
			ElementProperty p = i.next();
			Element pro = ele.addElement("Property");
			pro.addAttribute("key", p.key);
			pro.addAttribute("weight", Integer.toString(p.weight));
			pro.setText(p.value);
		}

		return ele;
	}

	/**
	 * @semantic 转换dom成string，去除第一个element之前和最后一个element之后的字符串
	 * @param doc
	 *            dom
	 * @return xml string
	 */
	private static String transferXmlDocToString(Document doc) {
		StringBuilder sb = new StringBuilder(doc.asXML());
		// The first '>' closes the XML declaration; the text from there up to the next '<' is
		// removed, then everything after the last '>'.
		int i = sb.indexOf(">") + 1;
		sb.delete(i, sb.indexOf("<", i));
		sb.delete(sb.lastIndexOf(">") + 1, sb.length());

		// 里面包含了引用的换行等
		return StringUtil.lfCrToXmlEntity(sb.toString());
	}

	/**
	 * fullName alone orders the TreeSets, so two elements with the same fullName cannot both be in
	 * one set, even when equals treats them as different.
	 */
	public int compareTo(ObjectElement o) {
		return fullName.compareTo(o.fullName);
	}
}
