/*
 * Builds one ar.window(...).checkProperty(...) call for either a window or one of its controls,
 * and inserts it at the caret of the selected script editor. It reads the ObjectRepository file
 * next to the script and flattens it into one list: each window, followed by its controls as
 * "window : control". A local listener refills the property combo box with the keys of whichever
 * entry is selected. After OK, the chosen index is mapped back to an element by walking windowSet
 * again in the same order. The object combo box, the listener and the final loop all depend on
 * these three walks visiting the elements identically.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.CommonEditMenuUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_CheckProperty implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = 
			(BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( null == ntp )
		{
			return;
		}
		// The XML path is derived as in the other repository-based actions: the WorkspacePath
		// setting, the project name, the file separator, then the script name with its last four
		// characters replaced by .xml.
		ObjectRepository repository = new ObjectRepository();
		String strScript = OpenScriptPane.getScriptOfSelected();
		String strFile = new StringBuilder().append(Manager_Config.getString("WorkspacePath")).append(
				OpenScriptPane.getProjectOfSelected()).append(File.separator).append(
						strScript.substring(0, strScript.length()-4)).append(".xml").toString();
		repository.readFromFile(strFile);
		// Iterating a TreeSet always yields its sorted order, which keeps the flat index
		// consistent between the list built here and the two later walks.
		TreeSet<ObjectElement> windowSet = repository.getElementSet();
		Iterator<ObjectElement> itrWindow = windowSet.iterator();
		// Example: window A with controls b and c, then window D, gives entries A, A : b, A : c, D
		// at indices 0 to 3.
		LinkedList<String> strList = new LinkedList<String>();
		for(; itrWindow.hasNext();)
		{
			ObjectElement oeWindow = itrWindow.next();
			String strWindow = oeWindow.getFullName();
			strList.add(strWindow);
			// The separator is appended once per window, so every control entry below it shares
			// the same "window : " prefix.
			strWindow += " : ";
			for(Iterator<ObjectElement> itrControl = oeWindow.getSubElementSet().iterator(); itrControl.hasNext();)
			{
				ObjectElement oeControl = itrControl.next();
				strList.add(strWindow + oeControl.getFullName());
			}
		}
		JComboBox cbObjectName = new JComboBox();
		JComboBox cbPropertyName = new JComboBox();
		JTextField tfExpectantValue = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		// The local class reads cbPropertyName, cbObjectName and windowSet from the enclosing
		// method, so these must stay effectively final.
		class ObjectNameListener implements ActionListener
		{
			/**
			 * Adds every property key of the given element. The caller clears the combo box first,
			 * so keys do not accumulate.
			 */
			private void update_cbPropertyName(ObjectElement oe)
			{
				for(Iterator<ObjectElement.ElementProperty> itrProperty = oe.getPropertySet().iterator(); 
					itrProperty.hasNext(); )
				{
					ObjectElement.ElementProperty property = itrProperty.next();
					cbPropertyName.addItem(property.key);
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				cbPropertyName.removeAllItems();
				// Each window takes one index, followed by one index per control. In the example
				// above, index 2 resolves to control c of window A.
				int iSel = cbObjectName.getSelectedIndex();
				int i = 0;
				for(Iterator<ObjectElement> itrWindow = windowSet.iterator(); itrWindow.hasNext();)
				{
					ObjectElement oeWindow = itrWindow.next();
					if( i == iSel )
					{
						update_cbPropertyName(oeWindow);
						return;
					}
					++i;
					for(Iterator<ObjectElement> itrControl = oeWindow.getSubElementSet().iterator(); 
						itrControl.hasNext();)
					{
						ObjectElement oeControl = itrControl.next();
						if( i == iSel )
						{
							update_cbPropertyName(oeControl);
							return;
						}
						++i;
					}
				}
			}
		}
		// The listener is attached before the items are added. Adding the first item selects it
		// and fires the listener, so the property list is already filled for the first entry when
		// the dialog opens.
		cbObjectName.addActionListener(new ObjectNameListener());
		for(Iterator<String> itrStr = strList.iterator(); itrStr.hasNext();)
		{
			String iStr = itrStr.next();
			cbObjectName.addItem(iStr);
		}
		
		JPanel panelObjectName = new JPanel();
		panelObjectName.setLayout(new BorderLayout(0, 0));
		panelObjectName.add(new JLabel(StringManager.getSringById("DlgCheckProperty.ObjectName")), BorderLayout.NORTH);
		panelObjectName.add(cbObjectName, BorderLayout.CENTER);
		
		JPanel panelPropertyName = new JPanel();
		panelPropertyName.setLayout(new BorderLayout(0, 0));
		panelPropertyName.add(new JLabel(StringManager.getSringById("DlgCheckProperty.PropertyName")), BorderLayout.NORTH);
		panelPropertyName.add(cbPropertyName, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0, 0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckProperty.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		Object[] show = {panelObjectName, panelPropertyName, panelExpectantValue};
		 if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), show, 
				 StringManager.getSringById("DlgCheckProperty.Title"), 
				 JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) 
		 {
			 return;
		 }
		 
		 // The property is taken by index from the current combo contents, which the listener last
		 // filled for the chosen object.
		 int iObjectName = cbObjectName.getSelectedIndex();
		 int iPropertyName = cbPropertyName.getSelectedIndex();
		 int i = 0;
		 String strExpectantValue = tfExpectantValue.getText();
		 String strCmd = "";
		 // This walk repeats the listener's index counting, so iObjectName resolves to the same
		 // window or control the user saw.
		 for(itrWindow = windowSet.iterator(); itrWindow.hasNext();)
		 {
			 ObjectElement oeWindow = itrWindow.next();
			 if( i == iObjectName )
			 {
				// For a window entry, the window's full name is written as both the window
				// argument and the object argument. The loop then breaks, and the call is inserted
				// after the loop.
				strCmd = String.format("ar.window(\"%s\").checkProperty(\"%s\", \"%s\", \"%s\");\n", 
						StringUtil.invisibleToBacklash_ForCompiler(
								oeWindow.getFullName()), 
						StringUtil.invisibleToBacklash_ForCompiler(
								oeWindow.getFullName()), 
								cbPropertyName.getItemAt(iPropertyName).toString(), 
								StringUtil.invisibleToBacklash_ForCompiler(strExpectantValue));
				break;
			 }
			 ++i;
			 for(Iterator<ObjectElement> itrControl = oeWindow.getSubElementSet().iterator(); 
					 itrControl.hasNext();)
			 {
				 ObjectElement oeControl = itrControl.next();
				 if( i == iObjectName )
				 {
					 // For a control entry, the owning window's name comes first and the control's
					 // name second. The call is inserted here and the method returns at once.
					 strCmd = String.format("ar.window(\"%s\").checkProperty(\"%s\", \"%s\", \"%s\");\n", 
							 StringUtil.invisibleToBacklash_ForCompiler(
									 oeWindow.getFullName()), 
							 StringUtil.invisibleToBacklash_ForCompiler(
									 oeControl.getFullName()), 
									 cbPropertyName.getItemAt(iPropertyName).toString(), 
									 StringUtil.invisibleToBacklash_ForCompiler(strExpectantValue));
					 ntp.insertLineAtCaretPosition(strCmd);
					 return;
				 }
				 ++i;
			 }
		 }
		 // This is reached after a window match, or with strCmd still empty when no index matched.
		 ntp.insertLineAtCaretPosition(strCmd);
	}
}
