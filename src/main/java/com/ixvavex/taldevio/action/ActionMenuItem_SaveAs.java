/*
 * Saves the selected script under a new name. An input dialog repeats until the user cancels or a
 * name passes every check and the files are written. The name must be non-empty, contain no slash
 * or backslash, not be a Java, product or forbidden keyword, and match an identifier pattern. No
 * .bsh file of that name may already exist in the tree's current project. The pane's text and
 * table are then written to new .bsh and .xls files, the old script's .xml is copied beside them,
 * and the new script is added to the project tree.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.taldevio.gui.ProjectTree;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_SaveAs implements ActionListener
{
    public ActionMenuItem_SaveAs() {}

    public void actionPerformed(ActionEvent e)
    {
        //--- 得到选定Tab中文件内容区的引用
        BreakpointsTextPane ntp
            = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (null == ntp) return;

        ntp.requestFocusInWindow();

        // A failed check shows an error and re-enters the loop to ask again. The loop is left only
        // by cancelling or by completing the save.
        while (true)
        {
            MainFrame mf = MainFrame.getInstance();

            String strNameNew = JOptionPane.showInputDialog(
                mf,
                StringManager.getSringById("enter script name")
            );

            //--- 以下的输入要严加检查！！！【名字不能为空、没有路径形式、是否已经存在相同名字的文件、输入格式正确】
            //--- 按取消则退出
            if (null == strNameNew) return;
            //--- 名字不能为空
            if (0 == strNameNew.length())
            {
                JOptionPane.showMessageDialog(
                    mf,
                    StringManager.getSringById("input cannot be empty"), //--- 输入不能为空
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
                continue;
            }
            //--- 没有路径形式
            if (-1 != strNameNew.indexOf('\\') || -1 != strNameNew.indexOf('/'))
            {
                JOptionPane.showMessageDialog(
                    mf,
                    StringManager.getSringById("cannot new multilevel script"),
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
                continue;
            }
            //--- 不能输入Java 和 厂家SDK中的关键字
            if (Keyword.isJava(strNameNew)
                || Keyword.isProduct(strNameNew)
                || Keyword.isForbidden(strNameNew)
            )
            {
                JOptionPane.showMessageDialog(
                    mf,
                    StringManager.getSringById("can not input a keyword"), //--- 输入名字不能是关键字
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
                continue;
            }
            //--- 输入格式不正确
            if (!strNameNew.matches("^[a-zA-Z_][\\w_]*"))
            {
                JOptionPane.showMessageDialog(
                    mf,
                    StringManager.getSringById("input not match script rule"), //--- 输入格式不正确
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
                continue;
            }

            //--- 工程路径
            String openProjectPath = Manager_Config.getString("WorkspacePath") +
                OpenScriptPane.getProjectOfSelected() + java.io.File.separator;
            //--- 工程名
            String currentProject  = ProjectTree.getCurrentProject()
                                   + java.io.File.separator;
            //--- 打开的旧文件名
            String strNameOld = OpenScriptPane.getScriptOfSelected();
            // Drops the last four characters from the tab's script name, e.g. "login.bsh" becomes
            // "login", to build the .xml source path.
            strNameOld = strNameOld.substring(0, strNameOld.length() - 4);
            //--- 新的脚本文件名
            String strJavaNew = strNameNew + ".bsh";
            //--- 目标工程
            String destProject = Manager_Config.getString("WorkspacePath") +
                                 currentProject;
            //--- 得到File句柄
            File fJava = new File(destProject + strJavaNew);

            //--- 判断要新建的文件是否已经存在
            if (fJava.exists())
            {
                JOptionPane.showMessageDialog(
                    mf,
                    StringManager.getSringById("script has existed"), //--- 脚本已存在
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
                continue;
            }
            //--- 开始文件保存操作
            try
            {
                // createNewFile returns false when the file already exists, for example if it
                // appeared after the exists() check. The loop then asks again without showing a
                // message.
                if (!fJava.createNewFile()) continue;

                //--- 保存脚本主文件[文件名.bsh]
                ntp.storeTextToFile(destProject + strJavaNew);
                //--- 保存表格数据文件[Excel文件名.xls]
                ntp.storeTableToFile(destProject + strNameNew + ".xls");
                //--- 复制XML文件[文件名.xml]
                File fXmlSrc = new File(openProjectPath + strNameOld + ".xml");
                // The .xml is copied from the open script's project folder. The .bsh and .xls are
                // written from the pane's contents.
                File fXmlDst = new File(destProject + strNameNew + ".xml");
                // The destination folder comes from ProjectTree's current project, not the
                // selected tab's project. The new script therefore lands in the tree's project
                // even when the two differ.
                FileUtil.copyFile(fXmlSrc, fXmlDst);

                //--- 在树中加入新脚本
                ProjectTree.addScript(strJavaNew);
            }
            catch (IOException ex)
            {
                // Once createNewFile has succeeded, the new .bsh file is on disk. Retrying the
                // same name after an error here therefore stops at the "script has existed" check.
                ex.printStackTrace();
                JOptionPane.showMessageDialog(
                    mf,
                    StringManager.getSringById("input not match script rule"),
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
                continue;
            }
            //--- 成功结束修改后退出
            return;
        } //--- while
    }
}
