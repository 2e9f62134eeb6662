package com.ixvavex.taldevio.gui;

import com.ixvavex.android.AndroidAR;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * As a Runnable, copies device snapshots into the panel until setRunning(false).
 */
public class ImagePanel extends JPanel implements Runnable {


	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private  BufferedImage img;
	private AndroidAR demo=null;
	private volatile boolean running=true;
	private  int []size=new int[2];
	private boolean ifSwitchScreen=false;
	/**
	 * @param ifSwitchScreen the ifSwitchScreen to set
	 */
	public void setIfSwitchScreen(boolean ifSwitchScreen) {
		this.ifSwitchScreen = ifSwitchScreen;
	}/**
	 * return size
	 * @return size
	 */
	public int [] getIPSize() {
		return size;
	}/**
	 * 
	 * @param  size
	 */
	public void setIPSize(int [] size) {
		this.size = size;
	}/**
	 * set demo
	 * @param demo
	 */
	public void setDemo(AndroidAR demo) {
		this.demo = demo;
	}/**
	 * 
	 * set image
	 * @param img
	 */
	public void setImg(BufferedImage img) {
		this.img = img;
	}/**
	 * return img
	 * @return img
	 */
	public BufferedImage getImg() {
		return img;
	}/**
	 * set running
	 * @param running 
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}
	//construct
	public ImagePanel(BufferedImage img) {
		// A null image leaves the panel at its default size.
		if(img!=null){
			this.img = img;
			this.setSize(this.img.getWidth(),this.img.getHeight());
		}
	}
	//construct
	public ImagePanel(){
		
	}
	
	/**
	 * return the instance of the image
	 */
	public static BufferedImage getImg(String fileName){
		// null when the file is missing or cannot be read.
		BufferedImage bi=null;
		File file =new File(fileName);
		if(file.exists()){
			try {
				bi=ImageIO.read(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bi;
		}
		return null;
	}/**
	 * 将panel定义为图像的容器 ，用于显示图像 
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (img != null) {
			// Stretches the image to the panel's current size.
			g.drawImage(img, 0, 0,this.getWidth(),this.getHeight(), this);

		}
	}
	/**
	 * update imageObject in panel
	 * @param image
	 */
	public void updateImage(BufferedImage image){
		img = image;
		 repaint();
	}
	/**
	 * mirror screen
	 */
	public void run(){
		try{
			BufferedImage tempImage;
			AffineTransform transform;
			// Ends when setRunning(false) is called or when the sleep is interrupted.
			while(true == running){
				Thread.sleep(Manager_Config.getRunSpeed());
				tempImage = demo.getSnapshotBI();
				
				// size must be set through setIPSize with positive values; BufferedImage throws
				// IllegalArgumentException for zero, and the default array holds zeros.
				BufferedImage currentImage = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
				currentImage.getGraphics().drawImage(tempImage, 	// source image
						0, 0,// x, y
						size[0], size[1],// width, height
						null);
				img=currentImage;
				//rotation
				if(ifSwitchScreen){
					transform = new AffineTransform();
					// Rotates by 3π/2 around (width/2, width/2), both coordinates taken from the
					// width, e.g. 480x800 pivots at (240,240).
					transform.rotate(Math.PI*3/2,img.getWidth()/2,img.getWidth()/2);
					AffineTransformOp op = new AffineTransformOp(transform,AffineTransformOp.TYPE_BILINEAR);
					img = op.filter(img, null);
				}
				if(null!=img){
					this.updateImage(img);
					// Resizes the panel to each new frame, which changes shape after rotation.
					this.setSize(img.getWidth(),img.getHeight());
				}
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Test only
	 * @param args
	 */
	 public static void main(String[] args) { 
		

	}
}
