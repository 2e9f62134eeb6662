/*
 * A non-focusable popup that shows suggestion strings in a scrolling JList. setList rebuilds the
 * list and selects the first item. showItem selects the first entry that starts with the given
 * text, or hides the popup when none does. setList must run before the other methods, since they
 * use list.
 */
package com.ixvavex.util;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class PopupPrompt extends JPopupMenu {
	private static final long serialVersionUID = 1L;
	
	private JList list;
	private Object[] array;

	public PopupPrompt() {
		super();
		setPreferredSize(new Dimension(350, 200));
		setFocusable(false);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setList(LinkedList<String> listItem) {
		removeAll();
		array = listItem.toArray();
		list = new JList(array);
		add(new JScrollPane(list));
		setSelectedIndex(0);
		list.setFocusable(false);
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
	}

	public int getItemCount() {
		return list.getModel().getSize();
	}

	public String getSelectedItem(){
		String selected = list.getSelectedValue().toString();
		// Cuts the entry at its last space, e.g. "print value" gives "print"; an entry without a
		// space makes substring throw.
		return selected.substring(0, selected.lastIndexOf(' '));
	}
	
	public void addInnerMouseListener(MouseListener listener) {
		list.addMouseListener(listener);
	}
	
	public void showItem(String item){
		for(int i = 0;i<array.length;i++) {
			if(((String) array[i]).indexOf(item)==0) {
				setSelectedIndex(i);
				return;
			}
		}
		
		setVisible(false);
	}
}
