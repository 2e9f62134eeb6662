/*
 * Lets the user pick an executable in a file chooser, then copies qt.conf from the working
 * directory into that executable's folder and reports success or failure. The chooser turns off
 * the all-files filter and lists only directories and files whose names end in .exe, ignoring
 * case.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * 由用户选择QT应用程序，
 * 将qt.conf文件复制到该应用程序所在目录
 */
public class ActionMenuItem_SetQTApplication implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        MainFrame mf = MainFrame.getInstance();

        //=== 创建Java文件系统的文件选择器实例
        JFileChooser fc = new JFileChooser();

        //=== 设置对话框的标题
        fc.setDialogTitle(StringManager.getSringById("choose a QT application"));

        //=== 设置文件选择的模式（只选文件、只选目录、文件和目录都可选）
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        //=== 不使用"所有文件"过滤器
        fc.setAcceptAllFileFilterUsed(false);

        //=== 设置文件扩展名筛选条件
        fc.setFileFilter(new FileFilter()
        {
            //--- 注释见父类
            public String getDescription()
            {
                return "QT application(*.exe)";
            }

            //--- 注释见父类
            public boolean accept(File f)
            {
                if (null == f) return false;
                if (f.isDirectory())
                    return true;  //--- 不论是否符合文件扩展名，所有的目录都要显示

                //--- 如果是文件
                String name = f.getName().toLowerCase();

                // The last ".exe" must sit exactly at the end of the lower-cased name. For
                // example, "App.EXE" is accepted, but "app.exe.bak" is not, because there i is 3
                // while length - 4 is 7.
                int i = name.lastIndexOf(".exe");
                if (i >= 0 && i == name.length() - 4)
                {
                    return true;  //--- 符合文件扩展名，显示
                }
                return false;
            }
        });

        //=== 利用文件选择器显示对话框，指定主窗口为父窗口
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(mf))
            return;

        //=== 拷贝QT的配置文件qt.conf到上述应用程序之所在目录
        File f = fc.getSelectedFile();
        File fSrc = new File(System.getProperty("user.dir")+File.separator+"qt.conf");
        // The chooser approves files only, so getParent is the executable's directory. The dialog
        // shown depends only on the copy's boolean result.
        File fDst = new File(f.getParent()+File.separator+"qt.conf");
        if (FileUtil.copyFile(fSrc, fDst))
        {
            JOptionPane.showMessageDialog(
                mf,
                StringManager.getSringById("config QT application succeeded"), //--- Config QT application successful! 配置QT应用程序成功
                StringManager.getSringById("prompt.information"),
                JOptionPane.INFORMATION_MESSAGE
            );
        }
        else
        {
            JOptionPane.showMessageDialog(
                mf,
                StringManager.getSringById("config QT application failed"), //--- Config QT application failed! 配置QT应用程序失败
                StringManager.getSringById("prompt.error"),
                JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
