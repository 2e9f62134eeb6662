/*
 * Shows a captured image and lets the user drag out a rectangle on it. Each drag redraws the image
 * with a red frame around the clamped selection and keeps the selected pixels in saveImage. A
 * double click writes those pixels as a PNG file under the selected script's image folder. It then
 * appends an mr.checkPoint line, holding the file name and the selection's x, y, width and height,
 * to the record dialog. The fields set by the press and drag handlers are read by the click
 * handler, so a press and a drag must come before a save.
 */
package com.ixvavex.taldevio.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/*******************************************************************************************************
 * 用于截取图片的画板
 * 
 * <p>PictureMatchingPanel.java</p>
 */
public class PictureMatchingPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Press point (orgx, orgy) and latest drag point (endx, endy), each clamped to a valid pixel
     * of the image.
     */
    int orgx, orgy, endx, endy, endx2, endy2;
    BufferedImage image;
    BufferedImage tempImage;
    BufferedImage saveImage;
    Graphics g;
    Dimension dimension;
    StringBuilder builder;
    /**
     * Selection rectangle in image pixels, including both corner pixels; set by each drag and read
     * by the double-click handler.
     */
    int x;
    int y;
    int width;
    int height;
    
    public PictureMatchingPanel(BufferedImage img) {
        image = img;
        dimension = new Dimension(image.getWidth(), image.getHeight());
        setSize(img.getWidth(), img.getHeight());

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Points past the image edge are taken at the edge, so the selection stays inside
                // the image.
                orgx = Math.max(0, Math.min(e.getX(), image.getWidth() - 1));
                orgy = Math.max(0, Math.min(e.getY(), image.getHeight() - 1));
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                endx = Math.max(0, Math.min(e.getX(), image.getWidth() - 1));
                endy = Math.max(0, Math.min(e.getY(), image.getHeight() - 1));
                // A fresh copy of the image on every drag, so frames from earlier drag positions
                // do not pile up.
                tempImage = new BufferedImage(image.getWidth(),image.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = (Graphics2D) tempImage.getGraphics();
                g2d.drawImage(image, 0, 0, PictureMatchingPanel.this);
                x = Math.min(orgx, endx);
                y = Math.min(orgy, endy);
                // The +1 includes both corner pixels: a press at 10 and a drag to 14 give width 5,
                // and a drag back onto the press point gives 1.
                width = Math.abs(endx - orgx) + 1;
                height = Math.abs(endy - orgy) + 1;
                g2d.setColor(Color.RED);
                // The frame runs one pixel outside the selection (x-1 to x+width), so the crop
                // taken below holds no red pixels; at the image edge the outer line is clipped.
                g2d.drawRect(x - 1, y - 1, width + 1, height + 1);
                g2d.dispose();
                g = getGraphics();
                // Paints the framed copy straight onto the panel's Graphics rather than through
                // repaint.
                g.drawImage(tempImage, 0, 0, PictureMatchingPanel.this);
                g.dispose();
                // The crop shares tempImage's pixels; tempImage is replaced on the next drag, so
                // saveImage keeps the last drag's selection.
                saveImage = tempImage.getSubimage(x, y, width, height);
                g.drawImage(saveImage, x, y, PictureMatchingPanel.this);
            }
        });
        
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click saves the selection from the most recent drag, and does nothing
                // before a first drag. The same checkPoint line is added to both the text area and
                // the record's buffer.
                if (e.getClickCount() == 2 && saveImage != null) {
                    builder = new StringBuilder("");
                    builder.append(x + "," + y + "," + width + "," + height);
                    // The name is the time as HHmmss, so two saves for the same script within one
                    // second use the same file name and the later write replaces the earlier file.
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    String fileName = sdf.format(new Date());
                    String fname = saveToFile(fileName);
                    MainFrame mf = MainFrame.getInstance();
                    DlgRecord record = DlgRecord.getInstance(mf);
                    record.getTextArea().append("mr.checkPoint(" + fname + ".png" + "," + builder.toString() + ")"+ "\n");
                    record.getSb().append("mr.checkPoint(" + fname + ".png" + "," + builder.toString() + ")"+ "\n");
                    builder = null;
                }
            }
        });
    }
    
    public Dimension getDimension() {
        return dimension;
    }

    public String saveToFile(String fileName) {
        String format = "png";
        String strScript=OpenScriptPane.getScriptOfSelected();
        // Drops the last four characters of the script name, e.g. login.txt becomes login; a name
        // shorter than four characters throws StringIndexOutOfBoundsException.
        String strTmp=strScript.substring(0, strScript.length()-4);
        // Example: workspace W, project P, script login.txt, time 093015 give W +
        // P/login.img/login093015.png; WorkspacePath is joined with no separator, so it must end
        // with one.
        String filePath=Manager_Config.getString("WorkspacePath")+OpenScriptPane.getProjectOfSelected()+File.separator+strTmp+".img"+File.separator+strTmp + fileName;
        File f = new File(filePath + "." + format);
        try {
            ImageIO.write(saveImage, format, f);
        } catch (IOException e) {
            // A failed write is only printed, and the name is still returned, so the checkPoint
            // line is appended even when no file was written.
            e.printStackTrace();
        }
        return strTmp+fileName;
    }
    
    public static BufferedImage getImg(String fnm) {
        BufferedImage bi = null;
        try {
            // Returns null when the file cannot be read or ImageIO has no reader for its format.
            bi = ImageIO.read(new File(fnm));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bi;
    }

    protected void paintComponent(Graphics g) {
        super.paintBorder(g);
        if (image != null) {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
    
    /**
     * Draws only the image, unscaled at the origin, and does not call super.paint.
     */
    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
    }
    
    /**
     * Standalone launcher: the dialog is modal, so setVisible blocks and the frame is shown only
     * after the dialog closes.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("ttt");
        BufferedImage image = getImg("d:\\Img377270700.jpg");
        PictureMatchingPanel imagePanel = new PictureMatchingPanel(image);
        JDialog dialog = new JDialog(frame, true);
        dialog.getContentPane().add(imagePanel);
        dialog.setBounds(50, 50, imagePanel.getWidth(), imagePanel.getHeight() + 30);
        dialog.setVisible(true);
        frame.setBounds(0, 0, image.getWidth(), image.getHeight());
        frame.setVisible(true);
    }
}
