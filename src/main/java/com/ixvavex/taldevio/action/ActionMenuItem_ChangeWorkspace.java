/*
 * Switches the workspace folder to one picked by the user. It first saves the project tree and
 * open-script state, then closes all scripts. Next it stores the new path with a trailing
 * separator and updates the title. Finally it clears the tree and loads the tree and open scripts
 * from the new location. The order matters: state is written under the old path before the path
 * changes, and read after it changes.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.FileChooserUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.ProjectTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ActionMenuItem_ChangeWorkspace implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        MainFrame mf = MainFrame.getInstance();

        String strWorkspacePath = FileChooserUtil.getAbsolutePath_Directory( mf );
        // An empty path from the chooser means no selection, and nothing changes.
        if (strWorkspacePath.length() == 0) {
            return;
        }

        /* 写入磁盘配置文件 */
        ProjectTree.writeToFile();
        OpenScriptPane.writeToFile();

        /* 关闭所有脚本 */
        if (!OpenScriptPane.closeAll()) {
            return;
        }

        /* 补齐最后的斜杠 */
        int len = strWorkspacePath.length();
        // "D:\work" (length 7) becomes "D:\work\"; paths of length 3 or less, such as "C:\", are
        // left as they are.
        if (len > 3 && strWorkspacePath.charAt( len - 1 ) != File.separatorChar) {
            strWorkspacePath += File.separatorChar;
        }

        // Other actions build project paths by appending names to this value, so it must end in a
        // separator.
        Manager_Config.putString( "WorkspacePath", strWorkspacePath );
        mf.setTitle();

        /* 删除当前工作空间的所有工程及其脚本 */
        ProjectTree.removeAllProject();

        /* 加载当前新的工作空间 */
        ProjectTree.readFromFile();
        OpenScriptPane.readFromFile();

    }
}
