/*
 * Toggles net license mode from a checkbox menu item, using LicenseServer.cfg in the working
 * directory. Checking the item opens a dialog for a server IP and port, validates both, and writes
 * them as XML to that file. Unchecking the item deletes the file. A restart notice follows either
 * change, and cancelling or a failed write unchecks the item again.
 */
package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.CommonEditMenuUtil;
import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class ActionMenuItem_SetNetLicenseMode implements ActionListener
{
    public ActionMenuItem_SetNetLicenseMode() {}

    public void actionPerformed(ActionEvent e)
    {
        // When the action fires, the checkbox has already flipped its selected state, so
        // isSelected reports the new choice and picks the branch.
        JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) e.getSource();
        if (cbmi.isSelected())
        {
            if (validSettings()) //=== [/NetLicenseMode为真]及[有正确的服务器端IP与端口参数设置]，才算是Net License模式
            {
                JOptionPane.showMessageDialog(
                    MainFrame.getInstance(),  //--- 如果用(null)父组件，图标为JAVA默认的
                    StringManager.getSringById("effect after restart"), //--- Will effected after restart, or Setting there is no effect! 将在重启后生效，或设置无效！
                    StringManager.getSringById("prompt.information"),
                    JOptionPane.INFORMATION_MESSAGE
                );
            }
            else
            {
                // Runs when the dialog was cancelled or the write failed: the item is unchecked
                // and no restart notice is shown.
                cbmi.setSelected(false);
                return;
            }
        }
        else
        {
            //=== 删除配置文件(没有确认是否已删除该文件)
            File f = new File(System.getProperty("user.dir")+java.io.File.separator+"LicenseServer.cfg");
            f.delete();

            //=== 提示
            JOptionPane.showMessageDialog(
                MainFrame.getInstance(),  //--- 如果用(null)父组件，图标为JAVA默认的
                StringManager.getSringById("effect after restart"), //--- Will effected after restart, or Setting there is no effect! 将在重启后生效，或设置无效！
                StringManager.getSringById("prompt.information"),
                JOptionPane.INFORMATION_MESSAGE
            );
        }
    }

    /**
     * Returns false on cancel or close; otherwise it returns writeFile's result. Invalid input
     * never leaves the loop. Each pass builds new, empty fields, so after an error both values
     * must be typed again.
     */
    private boolean validSettings()
    {
        while(true) //--- 每次询问退出的条件是能正确处理
        {
            //=== 构造输入文本框组件
            final JTextField tfIP = new JTextField();
            final JTextField tfPort = new JTextField();

            //=== 限制输入字符的书写规范
            class IPDocument extends PlainDocument
            {
                private static final long serialVersionUID = 1L;

                /**
                 * Rejects any inserted text that contains a character other than a digit or dot,
                 * including a whole paste: "192.168" is accepted, "192a" is dropped entirely.
                 * Deletions are not filtered.
                 */
                public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException
                {
                    //--- 输入字符必需是{整数、小数点}
                    if (str.matches("[.\\d]+"))
                        super.insertString(offs, str, attrs);
                }
            }
            tfIP.setDocument(new IPDocument());
            // isPort below checks the 1–65535 range itself, independent of what this document lets
            // through.
            tfPort.setDocument(new NumericalDocument.Doc_NonnegativeInteger_LimitMax(65535));

            //=== 为文本框组件添加右键菜单
            CommonEditMenuUtil.addPopupMenuTo(tfIP);
            CommonEditMenuUtil.addPopupMenuTo(tfPort);

            //=== 构造组合容器
            JPanel panelIP = new JPanel();
            panelIP.setLayout(new BorderLayout(0, 0));
            panelIP.add(new JLabel(
                StringManager.getSringById("DlgNetLicenseMode.ServerIPAddress")), //--- Server IP Address
                BorderLayout.NORTH);
            panelIP.add(tfIP, BorderLayout.CENTER);

            JPanel panelPort = new JPanel();
            panelPort.setLayout(new BorderLayout(0, 0));
            panelPort.add(new JLabel(
                StringManager.getSringById("DlgNetLicenseMode.ServerPortNumber")), //--- Server Port Number
                BorderLayout.NORTH);
            panelPort.add(tfPort, BorderLayout.CENTER);

            // JOptionPane lays out array elements in order, so the IP panel appears above the port
            // panel.
            Object[] show =
            { //--- 以下[控件]的顺序，决定在对话框中显示的布局
                panelIP,
                panelPort,
                null,
                null,
                null,
                null,
            };

            //=== 弹出对话框，并取得响应
            if (JOptionPane.showConfirmDialog(
                    MainFrame.getInstance(),
                    show,
                    StringManager.getSringById("DlgNetLicenseMode.Title"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE
                ) != JOptionPane.OK_OPTION)
            {
                // Cancel and closing the window both return something other than OK_OPTION, which
                // abandons the change.
                return false;
            }

            //--- 准备检查输入是否正确
            String strIP = tfIP.getText();
            String strPort = tfPort.getText();

            //--- 检查输入内容
            if (!isIP(strIP))   //--- 判断IP地址是否正确
            {
                JOptionPane.showMessageDialog(
                    MainFrame.getInstance(),
                    StringManager.getSringById("ip address error"), //--- IP地址不正确
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
            }
            else if (!isPort(strPort))   //--- 判断端口号是否正确
            {
                JOptionPane.showMessageDialog(
                    MainFrame.getInstance(),
                    StringManager.getSringById("port number error"), //--- 端口号不正确
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.ERROR_MESSAGE
                );
            }
            else
            {
                //=== 把配置参数写入到文件中
                return writeFile(strIP, strPort);
            }

        } //=== while
    }

    //=== 正则匹配IP地址
    private boolean isIP(String strIP)
    {
        String strRegex =
              "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"
            + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        return strIP.matches(strRegex);
    }

    //=== 判断端口号是否正确
    private boolean isPort(String strPort)
    {
        //--- 转换成数值型
        int i = 0;
        // Empty text and numbers outside the int range throw NumberFormatException and count as
        // invalid. For example, "0" parses but fails the range check, while "8080" passes.
        try
        {
            i = Integer.parseInt(strPort);
        }
        catch(NumberFormatException e)
        {
            return false;
        }
        //--- 范围在 1-65535
        if (i>0 && i<65536)
            return true;
        return false;
    }

    //=== 把配置参数写入到文件中
    private boolean writeFile(String strIP, String strPort)
    {
        // Stays true unless writing or closing throws; each such failure shows the exception in an
        // error dialog.
        boolean bRet = true;

        //=== 构造XML文档
        Document doc = DocumentHelper.createDocument();

        //--- 加入根节点
        Element root = doc.addElement("LicenseServer");

        //--- 加入子节点
        Element eleIPAddress = root.addElement("IPAddress");
        eleIPAddress.setText(strIP);

        //--- 加入子节点
        Element elePortNumber = root.addElement("PortNumber");
        elePortNumber.setText(strPort);

        //--- 写入文件
        XMLWriter writer = null;
        try
        {
            //--- 以XML格式写入
            writer = new XMLWriter(new FileOutputStream(System.getProperty("user.dir")+java.io.File.separator+"LicenseServer.cfg"));
            // Overwrites user.dir/LicenseServer.cfg with a LicenseServer root element holding
            // IPAddress and PortNumber children as text.
            writer.write(doc);
        }
        catch (IOException e)
        {
            bRet = false;
            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            try
            {
                // writer is still null if opening the stream threw. Otherwise closing here
                // releases the file even after a failed write.
                if (null != writer)
                    writer.close();
            }
            catch (IOException e)
            {
                bRet = false;
                JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
            }
        }
        return bRet;
    }
}
