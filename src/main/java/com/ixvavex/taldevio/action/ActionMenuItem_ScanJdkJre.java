/*
 * Asks the native JniService to scan for JDK and JRE installations and reports the result in a
 * dialog. If the native library cannot be loaded, getInstance throws UnsatisfiedLinkError. That
 * error is logged and leaves the reference null, so a load-failure message is shown instead and no
 * scan runs. A return of 0 from scanJdkJre counts as success; any other value counts as failure.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_ScanJdkJre implements ActionListener
{
    public ActionMenuItem_ScanJdkJre() {}

    public void actionPerformed(ActionEvent e)
    {
        MainFrame mf = MainFrame.getInstance();
        JniService jniService = null;
        try
        {
            //--- 获取 JniService 的唯一实体
            jniService = JniService.getInstance();
            //--- 休眠100ms
            Thread.sleep(100);
        }
        catch (UnsatisfiedLinkError ex)
        {
            ex.printStackTrace();
        }
        catch (InterruptedException ex)
        {
            // The interruption can only happen after the instance was assigned, so the scan still
            // proceeds.
            ex.printStackTrace();
        }
        if (null == jniService)
        {
            JOptionPane.showMessageDialog(
                mf,
                StringManager.getSringById("load TaldeVio.dll failed"), //--- Load "TaldeVio.dll" failed. 加载"TaldeVio.dll"失败。
                StringManager.getSringById("prompt.error"),
                JOptionPane.ERROR_MESSAGE
            );
            return;
        }

        //=== 扫描JDK+JRE
        if (0 == jniService.scanJdkJre())
        {
            JOptionPane.showMessageDialog(
                mf,
                StringManager.getSringById("scan succeeded"),
                StringManager.getSringById("prompt.information"),
                JOptionPane.INFORMATION_MESSAGE
            );
        }
        else
        {
            JOptionPane.showMessageDialog(
                mf,
                StringManager.getSringById("scan failed"), //--- Scan failed. 扫描系统失败。
                StringManager.getSringById("prompt.error"),
                JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
