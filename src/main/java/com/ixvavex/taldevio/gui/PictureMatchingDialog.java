/*
 * Shows a PictureMatchingPanel in a dialog whose size comes from the panel's image. The dialog is
 * as wide as the image, two thirds as tall, centred horizontally and placed at the top of the
 * screen. Closing it hides it instead of disposing it. getInstance keeps the first dialog it
 * builds and ignores its arguments on later calls, while the public constructor makes a new dialog
 * each time.
 */
package com.ixvavex.taldevio.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/***************************************************************************************************
 * 截取图片窗口
 * <p>PictureMatchingDialog.java</p>
 */
public class PictureMatchingDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static PictureMatchingDialog self = null;
    
    private PictureMatchingPanel matchingPanel;
    
    private Dimension dimension;
    
    public PictureMatchingPanel getMatchingPanel() {
        return matchingPanel;
    }

    public PictureMatchingDialog(Frame owner, boolean modal,PictureMatchingPanel matchingPanel){
        super(owner, modal);
        this.matchingPanel = matchingPanel;
        init();
    }

    public static PictureMatchingDialog getInstance (Frame owner, boolean modal,PictureMatchingPanel matchingPanel) {
        if (self == null) {
            self = new PictureMatchingDialog(owner, modal,matchingPanel);
        }
        return self;
    }
    
    public void init(){
        getContentPane().add(matchingPanel);
        
        dimension = matchingPanel.getDimension();
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1920-wide screen a 1200×900 image gives x = 360 and a dialog 1200 wide and
        // 600 tall.
        int xR = (int)((d.getWidth() - dimension.getWidth())/2);
        int yR = (int)((d.getHeight()-dimension.getHeight())/2);
        setBounds(xR, 0, (int)dimension.getWidth(),(int)(dimension.getHeight()*(2.0/3)));
        // Hidden rather than disposed, so the cached instance from getInstance can be shown again.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }
    
}
