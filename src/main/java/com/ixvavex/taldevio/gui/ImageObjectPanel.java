/*
 * A panel that holds one image and draws it over the usual background, plus a static helper that
 * loads an image from a file. updateImage replaces the image and repaints at once, while setImg
 * only stores it until the next paint.
 */
package com.ixvavex.taldevio.gui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ImageObjectPanel extends JPanel {


	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private  BufferedImage img;

	public void setImg(BufferedImage img) {
		this.img = img;
	}

	public BufferedImage getImg() {
		return img;
	}

	
	public ImageObjectPanel(){
		
	}
	
	public ImageObjectPanel(BufferedImage img) {
		this.img = img;
		
	}
	
	/**
	 * Returns null when the read fails: any exception is printed, and ImageIO.read itself returns
	 * null for a file that no installed reader can decode.
	 */
	public static BufferedImage getImg(String fileName){
		BufferedImage bi=null;
		try {
			bi=ImageIO.read(new File(fileName));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bi;
	}

	/**
	 * Paints the background, then the image at a fixed offset of 150,150 at its natural size.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (img != null) {
			g.drawImage(img, 150, 150, img.getWidth(), img.getHeight(), null);
		}
	}
	
	public void updateImage(BufferedImage image){
		img = image;
		 repaint();
	}
	
	/**
	 * Test only
	 * @param args
	 */
	 public static void main(String[] args) { 
		JFrame frame=new JFrame("ttt");
		 JDialog dialog=new JDialog(frame,false);
		BufferedImage image=getImg("D:/kankan/test1/test1Image/test1180353.png");
		ImageObjectPanel imagePanel=new ImageObjectPanel(image);	
		dialog.add(imagePanel);
		dialog.setSize(imagePanel.getWidth(), imagePanel.getHeight());
		frame.setVisible(true);
		dialog.setVisible(true);
	}
}
