package com.ixvavex.taldevio.action;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_Config;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.util.StringManager;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ActionMenuItem_About implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        /* 友情链接 */
        JLabel url = new JLabel( "<html><a href='http://www.vendor.example'>www.vendor.example</a></html>" );
        // The hand cursor and click handler make the plain label act like a hyperlink.
        url.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        url.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // Opens the page through the Windows shell's start command, so this only works
                    // where cmd.exe exists; failures are only printed.
                    Runtime.getRuntime().exec( "cmd.exe /c start http://www.vendor.example" );
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } );

        // Default used when the native call below fails to link.
        String strProductType = "WindowsPhone;IOS;Android;";
        try {
            JniService jniService = JniService.getInstance();
            // Waits 100 ms after obtaining the native service before querying it.
            Thread.sleep( 100 );
            strProductType = jniService.getProductType().toUpperCase();
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        /* 支持的APP */
        JCheckBox cbWindows = new JCheckBox( "WindowsPhone", false );
        JCheckBox cbIOS = new JCheckBox( "IOS", false );
        JCheckBox cbAndroid = new JCheckBox( "Android", true );
        
        cbWindows.setEnabled(false);
        cbIOS.setEnabled(false);
        cbAndroid.setEnabled(false);

        // The grid has 4 rows and 2 columns but holds only three boxes; empty cells remain.
        JPanel panelProductType = new JPanel( new GridLayout( 4, 2 ) );
        panelProductType.setBorder( BorderFactory.createTitledBorder( StringManager.getSringById( "DlgAbout.SupportObject" ) ) );
        panelProductType.add( cbWindows );
        panelProductType.add( cbIOS );
        panelProductType.add( cbAndroid );

        // JOptionPane stacks the array entries vertically, showing strings as labels and
        // components as they are.
        Object[] msg = {StringManager.getSringById( "DlgAbout.Product" ),
            StringManager.getSringById( "DlgAbout.Version" ),
            StringManager.getSringById( "DlgAbout.Copyright" ),
            panelProductType,
            url
        };
        /* 显示 */
        // ResourcePath is joined directly to the file name, so it must end with a separator.
        ImageIcon icon = new ImageIcon( Manager_Config.getString( "ResourcePath" ) + "TaldeVio.gif" );
        // Owned by the main frame so the dialog appears over it.
        JOptionPane.showMessageDialog( MainFrame.getInstance(), msg, StringManager.getSringById( "DlgAbout.Title" ), JOptionPane.INFORMATION_MESSAGE, icon );
    }
}
