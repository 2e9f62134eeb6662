/*
 * Builds a checkRectText script line through a dialog and inserts it at the caret of the selected
 * script pane. It reads the object repository file paired with the open script and lists every
 * window and each of its controls in one combo box. It then asks for a rectangle's left, top,
 * right and bottom, plus an expected value. The chosen combo index is mapped back to a window or
 * control by walking the repository in the same order it was listed, giving a line of the form
 * ar.window("W").checkRectText("O", l, t, r, b, "V"); with a trailing newline.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.CommonEditMenuUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_CheckRectText implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// With no script pane selected there is nowhere to insert the line, so the action stops
		// before any file is read.
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		if(ntp == null)
			return;
		
		ObjectRepository repository=new ObjectRepository();
		String strScript = OpenScriptPane.getScriptOfSelected();
		// The repository path is the workspace path, then the project folder, then the script name
		// with its last four characters replaced by .xml; a script demo.txt in project P maps to
		// the workspace path followed by P, the separator and demo.xml.
		String strFile = Manager_Config.getString("WorkspacePath")+OpenScriptPane.getProjectOfSelected()+File.separator+strScript.substring(0, strScript.length()-4)+".xml";
		repository.readFromFile(strFile);
		TreeSet<ObjectElement> windowSet = repository.getElementSet();
		Iterator<ObjectElement> itrWindow = windowSet.iterator();
		// The list is flat: each window's full name comes first, followed by one "window :
		// control" entry per control, so a combo index is a position in this window-then-controls
		// order.
		LinkedList<String> strList = new LinkedList<String>();
		while(itrWindow.hasNext())
		{
			ObjectElement oeWindow =  itrWindow.next();
			String strWindow = oeWindow.getFullName();
			strList.add(strWindow);
			strWindow += " : ";
			Iterator<ObjectElement> itrControl = oeWindow.getSubElementSet().iterator();
			while(itrControl.hasNext())
			{
				ObjectElement oeControl = itrControl.next();
				strList.add(strWindow + oeControl.getFullName());
			}
		}
		
		final JComboBox cbObjectName = new JComboBox();
		final JTextField tfLeft = new JTextField();
		final JTextField tfTop = new JTextField();
		final JTextField tfRight = new JTextField();
		final JTextField tfBottom = new JTextField();
		final JTextField tfExpectantValue = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(tfLeft);
		CommonEditMenuUtil.addPopupMenuTo(tfTop);
		CommonEditMenuUtil.addPopupMenuTo(tfRight);
		CommonEditMenuUtil.addPopupMenuTo(tfBottom);
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		// The coordinate fields use an integer document, and their text is later placed unquoted
		// in the command as numeric arguments.
		tfLeft.setDocument(new NumericalDocument.Doc_Integer());
		tfTop.setDocument(new NumericalDocument.Doc_Integer());
		tfRight.setDocument(new NumericalDocument.Doc_Integer());
		tfBottom.setDocument(new NumericalDocument.Doc_Integer());
		for(String itrStr: strList)
			cbObjectName.addItem(itrStr);
		
		JPanel panelObjectName = new JPanel();
		panelObjectName.setLayout(new BorderLayout(0, 0));
		panelObjectName.add(new JLabel(StringManager.getSringById("DlgCheckRectText.ObjectName")), BorderLayout.NORTH);
		panelObjectName.add(cbObjectName, BorderLayout.CENTER);
		
		JPanel panelLeftTop = new JPanel();
		panelLeftTop.setLayout(new BorderLayout(0, 0));
		panelLeftTop.add(new JLabel(StringManager.getSringById("DlgCheckRectText.LeftTop")), BorderLayout.NORTH);
		JPanel panelLeftTopInner = new JPanel();
		panelLeftTopInner.setLayout(new BoxLayout(panelLeftTopInner, BoxLayout.LINE_AXIS));
		panelLeftTopInner.add(new JLabel(" ("));
		panelLeftTopInner.add(tfLeft);
		panelLeftTopInner.add(new JLabel(" , "));
		panelLeftTopInner.add(tfTop);
		panelLeftTopInner.add(new JLabel(") "));
		panelLeftTop.add(panelLeftTopInner, BorderLayout.CENTER);
		
		JPanel panelRightBottom = new JPanel();
		panelRightBottom.setLayout(new BorderLayout(0, 0));
		panelRightBottom.add(new JLabel(StringManager.getSringById("DlgCheckRectText.RightBottom")), BorderLayout.NORTH);
		JPanel panelRightBottomInner = new JPanel();
		panelRightBottomInner.setLayout(new BoxLayout(panelRightBottomInner, BoxLayout.LINE_AXIS));
		panelRightBottomInner.add(new JLabel(" ("));
		panelRightBottomInner.add(tfRight);
		panelRightBottomInner.add(new JLabel(" , "));
		panelRightBottomInner.add(tfBottom);
		panelRightBottomInner.add(new JLabel(") "));
		panelRightBottom.add(panelRightBottomInner, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0, 0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckRectText.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		Object[] show = { panelObjectName, panelLeftTop, panelRightBottom, panelExpectantValue };
		// Cancelling or closing the dialog returns without touching the script.
		if(JOptionPane.showConfirmDialog(MainFrame.getInstance(), show, StringManager.getSringById("DlgCheckRectText.Title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)!=JOptionPane.OK_OPTION)
			return;
		
		// The index is -1 when the combo is empty; then nothing matches below and the empty strCmd
		// is passed to insertLineAtCaretPosition.
		int iObjectName = cbObjectName.getSelectedIndex();
		String strCmd = "";
		
		int i=0;
		// A fresh iterator over the same TreeSet replays the listing order, so i advances exactly
		// as entries were added: with window A holding controls c1 and c2, index 0 is A, 1 is A :
		// c1, 2 is A : c2 and 3 is the next window.
		itrWindow = windowSet.iterator();
		String strExpectantValue = tfExpectantValue.getText();
		while(itrWindow.hasNext())
		{
			ObjectElement oeWindow =  itrWindow.next();
			
			// A window itself was chosen, so its full name fills both the window and object
			// arguments; the loop breaks and the line is inserted after the loops.
			if(i==iObjectName)
			{
				strCmd = String.format("ar.window(\"%s\").checkRectText(\"%s\", %s, %s, %s, %s, \"%s\");\n", StringUtil.invisibleToBacklash_ForCompiler(oeWindow.getFullName()),
						StringUtil.invisibleToBacklash_ForCompiler(oeWindow.getFullName()),
						 tfLeft.getText(), tfTop.getText(), tfRight.getText(), tfBottom.getText(),
						StringUtil.invisibleToBacklash_ForCompiler(strExpectantValue));
				break;
			}
			
			i++;
			
			Iterator<ObjectElement> itrControl = oeWindow.getSubElementSet().iterator();
			while(itrControl.hasNext())
			{
				ObjectElement oeControl = itrControl.next();
				
				// A control matched: the window name goes to ar.window and the control name to
				// checkRectText, and the line is inserted here and the method returns at once.
				if(i==iObjectName)
				{
					strCmd = String.format("ar.window(\"%s\").checkRectText(\"%s\", %s, %s, %s, %s, \"%s\");\n", StringUtil.invisibleToBacklash_ForCompiler(oeWindow.getFullName()),
							StringUtil.invisibleToBacklash_ForCompiler(oeControl.getFullName()),
							 tfLeft.getText(), tfTop.getText(), tfRight.getText(), tfBottom.getText(),
							StringUtil.invisibleToBacklash_ForCompiler(strExpectantValue));
					ntp.insertLineAtCaretPosition(strCmd);
					return;
				}
				
				i++;
			}
		}
		
		ntp.insertLineAtCaretPosition(strCmd);
	}

}
