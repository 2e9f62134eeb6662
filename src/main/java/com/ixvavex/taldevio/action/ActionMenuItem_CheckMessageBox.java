/*
 * Builds one ar.checkMessageBox call and inserts it at the caret of the selected script editor.
 * The object list comes from an ObjectRepository file that sits next to the selected script. Only
 * the full names of the repository's top-level elements are offered; their sub-elements are not
 * listed. After OK, the chosen name and the typed expected value are each escaped and placed in
 * quoted literals.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_CheckMessageBox implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a selected pane the action returns before reading any repository file.
		BreakpointsTextPane ntp = 
			(BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( null == ntp )
		{
			return;
		}
		JComboBox cbObjectName = new JComboBox();
		JTextField tfExpectantValue = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		
		// The repository path is the WorkspacePath setting, then the project name, the file
		// separator, and the script name with its last four characters replaced by .xml. For
		// example, script main.abc maps to main.xml. No separator is added after WorkspacePath,
		// and a script name shorter than four characters makes substring throw.
		ObjectRepository repository = new ObjectRepository();
		String strScript = OpenScriptPane.getScriptOfSelected();
		String strFile = new StringBuilder().append(Manager_Config.getString("WorkspacePath")).append(
				OpenScriptPane.getProjectOfSelected()).append(File.separator).append(
						strScript.substring(0, strScript.length()-4)).append(".xml").toString();
		repository.readFromFile(strFile);
		// Each top-level element adds one entry, in the iteration order of getElementSet. The
		// combo box's selection therefore names one of these elements.
		for(Iterator<ObjectElement> itrWindow = repository.getElementSet().iterator(); itrWindow.hasNext();)
		{
			ObjectElement oeWindow = itrWindow.next();
			cbObjectName.addItem(oeWindow.getFullName());
		}
		
		JPanel panelObjectName = new JPanel();
		panelObjectName.setLayout(new BorderLayout(0, 0));
		panelObjectName.add(new JLabel(StringManager.getSringById("DlgCheckMessageBox.ObjectName")), BorderLayout.NORTH);
		panelObjectName.add(cbObjectName, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0, 0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckMessageBox.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		// The object chooser sits above the expected value field in the dialog.
		Object[] show = {panelObjectName, panelExpectantValue};
		 if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), show, 
				 StringManager.getSringById("DlgCheckMessageBox.Title"), 
				 JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) 
		 {
			 return;
		 }
		 
		 // Both values sit inside string literals, so both go through
		 // invisibleToBacklash_ForCompiler. An empty repository leaves no selection: the call then
		 // gets an empty window name for the user to fill in.
		 String strCmd = String.format("ar.checkMessageBox(\"%s\", \"%s\");\n", 
				 StringUtil.invisibleToBacklash_ForCompiler(null == cbObjectName.getSelectedItem() ? "" : cbObjectName.getSelectedItem().toString()), 
				 StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText()));
		 // The inserted text ends in \n, so the caret line receives one complete call.
		 ntp.insertLineAtCaretPosition(strCmd);
	}
}
