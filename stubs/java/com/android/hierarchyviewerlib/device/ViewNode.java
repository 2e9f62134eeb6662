// Stand-in for the old hierarchyviewerlib ViewNode (not served by any registry here): one view of a window's tree,
// read from a line of the view server's DUMP answer: "<class>@<hash> <name>=<length>,<value> ...".
package com.android.hierarchyviewerlib.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewNode {
	public static class Property {
		public String name;
		public String value;

		@Override
		public String toString() {
			return name + '=' + value;
		}
	}

	public String name;
	public String id;
	public int left, top, width, height, scrollX, scrollY;
	public boolean hasFocus;
	public ViewNode parent;
	public List<ViewNode> children = new ArrayList<ViewNode>();
	public Map<String, Property> namedProperties = new HashMap<String, Property>();

	ViewNode(ViewNode parent, String data) {
		this.parent = parent;
		int at = data.indexOf('@');
		name = data.substring(0, at);
		int pos = data.indexOf(' ', at);
		while (pos >= 0 && pos < data.length()) {
			int eq = data.indexOf('=', pos);
			int comma = data.indexOf(',', eq);
			if (eq < 0 || comma < 0) {
				break;
			}
			Property p = new Property();
			p.name = data.substring(pos + 1, eq);
			int start = comma + 1;
			int end = Math.min(data.length(), start + Integer.parseInt(data.substring(eq + 1, comma)));
			p.value = data.substring(start, end);
			namedProperties.put(p.name, p);
			pos = end;
		}
		id = value("mID");
		left = number("mLeft");
		top = number("mTop");
		width = number("getWidth()");
		height = number("getHeight()");
		scrollX = number("mScrollX");
		scrollY = number("mScrollY");
		hasFocus = "true".equals(value("hasFocus()"));
	}

	/** Newer view servers prefix names with a category, e.g. "layout:mLeft". */
	private String value(String key) {
		for (Property p : namedProperties.values()) {
			if (p.name.equals(key) || p.name.endsWith(":" + key)) {
				return p.value;
			}
		}
		return null;
	}

	private int number(String key) {
		String v = value(key);
		return v == null ? 0 : Integer.parseInt(v);
	}
}
