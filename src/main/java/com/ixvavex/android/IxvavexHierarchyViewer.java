/*
 * Loads the view tree of a device's focused window, caches it per window title, and searches it
 * for views by screen point, id or focus, or prints it. The constructor calls getFocuseWindow,
 * which takes the title from the superclass's getFocusedWindowName and passes it to
 * getFocuseWindowIndex. That method either reuses a cached tree or loads one, and it sets
 * currentWindow. The lists window and windowView run in parallel, and currentWindow picks the tree
 * that getCurrentWindow hands to every search. getTextFromDevice reloads that tree from the device
 * and overwrites the cached copy before it reads text.
 */
package com.ixvavex.android;

import com.android.chimpchat.hierarchyviewer.HierarchyViewer;
import com.android.ddmlib.IDevice;
import com.android.hierarchyviewerlib.device.DeviceBridge;
import com.android.hierarchyviewerlib.device.ViewNode;
import com.android.hierarchyviewerlib.device.Window;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.graphics.Point;

public class IxvavexHierarchyViewer extends HierarchyViewer{
	/**
	 * Index i of windowView holds the tree loaded for index i of window. The two lists are
	 * appended together and only replaced in place, so their sizes stay equal.
	 */
	private ArrayList<Window> window = new ArrayList<Window>();
	private ArrayList<ViewNode> windowView = new ArrayList<ViewNode>();
	private IDevice mDevice;

	String focusedwindow;
	
	/**
	 * Stays -1 until the constructor's first lookup. getCurrentWindow treats any index outside the
	 * list as no window and returns null.
	 */
	int currentWindow = -1;
	
	public IxvavexHierarchyViewer(IDevice device) {
		super(device);
		mDevice = device;
		getFocuseWindow();
	}
	/**
	 * Returns the list index for this title, loading and appending a view tree only the first time
	 * the title is seen. Later calls with the same title reuse the stored tree without reloading
	 * it. A null title (no window matched) is kept and looked up like any other.
	 */
	private int getFocuseWindowIndex( String title) {
		int i= 0;
		for(i = 0; i<window.size();i++)
		{
			if(Objects.equals(window.get(i).getTitle(), title)) return i;
		}
		// The new Window pairs the title that was passed in with the hash code of whatever window
		// the device reports as focused at this moment.
		int hashCode = DeviceBridge.getFocusedWindow(mDevice);
		Window w = new Window(mDevice, title, hashCode);
		ViewNode windowData = DeviceBridge.loadWindowData(w);
		window.add(w);
		windowView.add(windowData);
		// the new window is stored at the former list size
		currentWindow = i ;
		return currentWindow;
	}
	
	public String getFocuseWindow()
	{
		focusedwindow = super.getFocusedWindowName();
		currentWindow =  getFocuseWindowIndex(focusedwindow);
		return focusedwindow;
	}
	public ViewNode getCurrentWindow()
	{
		if(currentWindow >= 0 && currentWindow < windowView.size())
		{
			return windowView.get(currentWindow);
		}
		return null;
	}
	public void printNode(ViewNode n, int tab)
	{
		if(n == null) return;
		// A view with zero width or height is not printed, but its children are still visited one
		// level deeper.
		if(n.width != 0 && n.height != 0)
		{
			String s = "Pos:(%d, %d) scroll(%d, %d)  Width:%d Height:%d Name:%s Id:%s"  ;
			// The dashes go on before String.format, and "--" holds no % sign. With tab 2 the line
			// starts "----Pos:".
			for(int i = 0; i<tab; i++) s = "--" +  s;
			String r = String.format(s, n.left,n.top,n.scrollX,n.scrollY,n.width,n.height, n.name, n.id);
			for (Map.Entry<String, ViewNode.Property> entry : n.namedProperties.entrySet()) {
	            ViewNode.Property prop = entry.getValue();
	            r = r + " " + prop.toString();
			}
			System.out.println(r);
		}
		for(int i =0 ;i<n.children.size(); i++) printNode(n.children.get(i), tab+1);
	}
	
	public ViewNode findViewByPoint( Point p)
	{
		ViewNode node = getCurrentWindow();
		if(node == null) return null;
		return findViewByPoint(p, node);
	}
	
	public ViewNode findViewByPoint( Point p, ViewNode node)
	{
		if(node == null) return null;
		// Visibility filters only leaves. A hidden leaf falls to the loop over zero children and
		// returns null, and parents are searched whatever their visibility. The first matching
		// leaf in child order wins.
		if(visible(node) && node.children.size() == 0)
		{
			Point pos = getAbsolutePositionOfView(node);
			// The bounds are strict on every side. With pos (10,20) and width 100, only x from 11
			// to 109 matches, so a point on the left or top edge misses.
			if(p.x > pos.x && p.y > pos.y && p.x - pos.x < node.width && p.y-pos.y <node.height)
			{
				return node;
			}
			return null;
		}
		else
		{
			for(ViewNode n : node.children)
			{
				ViewNode findNode = findViewByPoint(p, n);
				if(findNode != null) return findNode;
			}
		}
		return null;
	}
	
	@Override
    public  ViewNode findViewById( String id) {
        ViewNode currentNode = getCurrentWindow();
        if (currentNode == null)
        {
        	throw new RuntimeException("Could not dump view");
        }
        return findViewById(id, currentNode);
    }
	@Override
	public ViewNode findViewById( String id, ViewNode currentNode) {
        // Pre-order depth-first search that returns the first node whose id equals the argument. A
        // null currentNode here would throw.
        if (currentNode.id.equals(id)) {
            return currentNode;
        } else {
	        for (ViewNode child : currentNode.children) {
	            ViewNode viewFound = findViewById(id, child);
	            if (viewFound != null) {
	                return viewFound;
	            }
	        }
        }
        return null;
    }
	
	@Override
	public String getFocusedWindowName() {
        // Matches the loaded windows by the focused window's hash code and returns null if none
        // matches.
        int hashCode = DeviceBridge.getFocusedWindow(mDevice);
        String windowName = null;
        Window[] windows = DeviceBridge.loadWindows(mDevice);
        for (Window w : windows) {
            if (w.getHashCode() == hashCode) {
                windowName = w.getTitle();
                break;
            }
        }
        return windowName;
    }
    public static Point getAbsolutePositionOfView(ViewNode v) {
        int left = v.left;
        int top = v.top;
 
        ViewNode parent = v.parent;
        while (parent != null) {
            // Each ancestor adds its own offset minus its own scroll, while the view's own scroll
            // is ignored. For a view with left 5 under a parent with left 10 and scrollX 3, x is
            // 12.
            left += parent.left - parent.scrollX;
            top += parent.top - parent.scrollY;
            parent = parent.parent;
        }
        return new Point(left, top);
    }
    
    public static Point getAbsoluteCenterOfView(ViewNode v) {
        Point p = getAbsolutePositionOfView(v);
        // Integer division: a width of 7 adds 3.
        p.x += v.width / 2;
        p.y += v.height / 2;
        return p;
    }
    @Override
    public boolean visible(ViewNode node)
    {
    	// A node counts as visible only if its getVisibility() property exists and equals VISIBLE,
    	// ignoring case.
    	return node != null && node.namedProperties.containsKey("getVisibility()") && "VISIBLE".equalsIgnoreCase(node.namedProperties.get("getVisibility()").value);
    }
    @Override
    public String getText( ViewNode node)
    {
        if (node == null)
        {
            throw new RuntimeException("Node not found");
        }
        // Prefers "text:mText", falls back to "mText", and throws if neither is present.
        ViewNode.Property prop = node.namedProperties.get("text:mText");
        if (prop == null) {
            prop = node.namedProperties.get("mText");
            if (prop == null) {
                throw new RuntimeException("No text property on node");
            }
        }
        return prop.value;
    }
    public String getTextFromDevice(ViewNode node)
    {
    	if(node == null) return null;
		// Needs a valid currentWindow, which the constructor sets. The fresh tree is searched by
		// the old node's id, and if nothing is found getText throws "Node not found".
		ViewNode windowData = DeviceBridge.loadWindowData( window.get(currentWindow));
		windowView.set(currentWindow, windowData);
    	ViewNode n = this.findViewById(node.id, windowData);
    	return getText(n);
    }
    public ViewNode getFocuseViewNode()
    {
		ViewNode currentNode = getCurrentWindow();
		return getFocuseViewNode(currentNode);
    }
    public ViewNode getFocuseViewNode( ViewNode currentNode)
    {
		if(currentNode == null) return null;
		// Both the hasFocus field and the "focus:isFocused()" property must be true. The search is
		// pre-order and returns the first such node.
		if(currentNode.hasFocus && this.isFocused(currentNode)) return currentNode;
		for(int i =0 ;i<currentNode.children.size(); i++) 
		{
			ViewNode n = getFocuseViewNode(currentNode.children.get(i));
			if(n != null) return n;
		}
		return null;
    }
    
    public boolean isFocused( ViewNode node)
    {
    	if(node == null) return false;
    	if (node != null && node.namedProperties.containsKey("focus:isFocused()")) {
    		String property = node.namedProperties.get("focus:isFocused()").value;
    		if("true".equalsIgnoreCase(property)) return true;
    	}
    	return false;
    }
    public boolean isInput( ViewNode node)
    {
    	if(node == null) return false;
    	// Only an exact class name match counts.
    	if(node.name.equals("android.widget.EditText")) return true;
    	return false;
    }
}
