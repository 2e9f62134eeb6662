/*
 * Runs the selected script under DebugHook on a background thread and mirrors each pause in the
 * editor. actionPerformed saves unsaved edits, switches the menus to debug controls, registers
 * this object with DebugHook, and starts run. run sends System.out into a buffer while BshUtil
 * executes the script. DebugHook calls paused with a file, line and variables, and the editor
 * selects that line on the Swing thread. When the run ends, finally ends the hook, restores
 * output, resets the menus and shows the captured text.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.bsh.BshUtil;
import com.ixvavex.taldevio.bsh.DebugHook;
import com.ixvavex.taldevio.gui.DlgRecord;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.taldevio.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;

public class ActionMenuItem_StartDebug implements ActionListener, Runnable, DebugHook.Listener
{
    /**
     * Set on the event thread before the thread starts; Thread.start makes these values visible to
     * run.
     */
    private String projectPath;
    private String strScript;
    // 调试运行的控制台输出
    private ByteArrayOutputStream baos;

    public ActionMenuItem_StartDebug() {

    }

    public void actionPerformed(ActionEvent e)
    {
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
        if (ntp == null)
            return;
        // 运行的是保存的脚本文件
        if (ntp.isChanged())
            OpenScriptPane.clickSaveMenuItem();

        //=== 禁止选中主菜单项，其余的启用
        String[] items1 = {
            "StartRecord",
            "StartRun",
            "CurrentRun",
            "StartDebug",
        };
        Manager_MenuItem.enableThese_Only(items1, false);

        //=== 启用特定的调试控制菜单项，其余的禁用
        String[] items2 = {
            "Resume",
            "StopDebug",
            "StepInto",
            "StepOver",
            "StepReturn",
        };
        Manager_MenuItem.enableThese_Only(items2, true);

        projectPath = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected() + File.separator;
        strScript = OpenScriptPane.getScriptOfSelected();
        // 从第一行起运行，在第一行前暂停
        DebugHook.begin(this);
        // The running thread is published in Manager_Config.runningAR; run's finally block sets it
        // back to null.
        Manager_Config.runningAR = new Thread(this);
        Manager_Config.runningAR.start();
    }

    @Override
    public void run()
    {
        MainFrame mf = MainFrame.getInstance();
        PrintStream out = System.out;
        // A fresh buffer is created for each run. paused reads it only while the script is
        // executing, which happens after this line.
        baos = new ByteArrayOutputStream();
        // System.setOut is process-wide, so prints from any thread go into this buffer until
        // finally restores the previous stream.
        System.setOut(new PrintStream(baos));
        try {
            BshUtil.run(projectPath, strScript, 0, DlgRecord.getInstance(mf).getAndroid(), null,
                    Manager_Config.isWriteLog(), Manager_Config.isErrorStop(), Manager_Config.isCaptureScreen(),
                    Manager_Config.getRunSpeed(), Manager_Config.getCmdTimeout());
        } finally {
            DebugHook.end();
            System.setOut(out);
            Manager_Config.runningAR = null; // 运行结束后赋值为null
            // Reuses the StopDebug handler to restore the menus. Passing a null event relies on
            // that handler not reading its event.
            new ActionMenuItem_StopDebug().actionPerformed(null); // 菜单恢复
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Clearing the watch list and showing the full captured output is deferred to
                    // the Swing thread, because run executes off it.
                    mf.setWatchVariables(new HashMap<String, String>());
                    mf.setTextToOutput(baos.toString());
                }
            });
        }
    }

    // 暂停时选中脚本的当前行，显示变量和已有的输出
    @Override
    public void paused(String file, int line, Map<String, String> variables)
    {
        // Read on the debug thread at the moment of the pause, so the output pane shows what was
        // printed up to this line.
        String output = baos.toString();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                File f = new File(file);
                // Opens or selects the paused file's tab using its parent folder name and its file
                // name; the lookup on the next line expects that tab to be selected.
                OpenScriptPane.addScript(f.getParentFile().getName(), f.getName());
                NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
                Element el = ntp.getDocument().getDefaultRootElement().getElement(line - 1);
                ntp.requestFocusInWindow();
                ntp.select(el.getStartOffset(), el.getEndOffset() - 1);
                MainFrame mf = MainFrame.getInstance();
                mf.setWatchVariables(variables);
                mf.setTextToOutput(output);
            }
        });
    }
}
