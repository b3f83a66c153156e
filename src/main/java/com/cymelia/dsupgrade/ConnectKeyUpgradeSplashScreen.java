package com.cymelia.dsupgrade;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ConnectKeyUpgradeSplashScreen extends JPanel {

	private static ConnectKeyUpgradeSplashScreen ckUpgradeSplashScreen;

	private String path;

	private static final long serialVersionUID = 1L;

	private BufferedImage splashScreenImage;

	public ConnectKeyUpgradeSplashScreen() {
		try {

			splashScreenImage = ImageIO
					.read(getClass().getClassLoader().getResourceAsStream("splash_v2_1120x625.png"));
		} catch (IOException e) {

			e.printStackTrace();
		}

		
		splashScreenImage = process(splashScreenImage);
		
	}

	

	@Override
	public Dimension getPreferredSize() {
		// The preferred size is the image's size, so the frame's pack sizes the window to the
		// image.
		return new Dimension(splashScreenImage.getWidth(), splashScreenImage.getHeight());

	}

	public Font getXeroxSansLightFont(float size, int fontStyle) {
		Font font = null;

		try {

			// A new font is created and registered on each call; a format or read error returns
			// null instead of throwing.
			font = Font.createFont(Font.TRUETYPE_FONT,
					getClass().getClassLoader().getResourceAsStream("XeroxSansUI-Light.ttf")).deriveFont(fontStyle,
							size);
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.registerFont(font);
		} catch (FontFormatException e) {

			font = null;
		} catch (IOException e) {
			font = null;
		}

		return font;

	}

	public String getToolVersion() {

		// Only the last path segment is kept. For a jar named "upgrade-4521.jar" the stamp is
		// "4521"; with no '-', the stamp starts at the beginning of the name.
		path = ConnectKeyUpgradeSplashScreen.class.getProtectionDomain().getCodeSource().getLocation().getPath();

		System.out.println("******path*****" + path);

		String[] paths = path.split("/");
		path = paths[paths.length - 1];
		String buildStamp = "";

		if (!ConnectKeyUpgrade.DEV_MODE) {

			// build stamp is the part of the jar name between the last '-' and the last '.'
			buildStamp = path.substring(path.lastIndexOf("-") + 1, path.lastIndexOf("."));

		}

		return buildStamp;
	}

	private BufferedImage process(BufferedImage old) {
		int w = old.getWidth();
		int h = old.getHeight();
		// Drawing onto an ARGB copy leaves the loaded image untouched and always gives a writable
		// target.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();

		g2d.drawImage(old, 0, 0, null);

		g2d.setPaint(XeroxColorPalette.WHITE_SHADE60.getColor());

		g2d.setFont(getXeroxSansLightFont(12, Font.PLAIN));
		String lineOne = Messages.getString("ConnectKeyUpgradeSplashScreen_CopyRightInfoLineOne");
		g2d.drawString(lineOne, 50, 50);

		g2d.setFont(getXeroxSansLightFont(12, Font.PLAIN));
		g2d.drawString(Messages.getString("ConnectKeyUpgradeSplashScreen_CopyRightInfoLineTwo"), 50, 66);

		g2d.setPaint(XeroxColorPalette.WHITE_SHADE60.getColor());

		g2d.setFont(getXeroxSansLightFont(50.0f, Font.BOLD));
		g2d.drawString(Messages.getString("ConnectKeyUpgrade_FrameTitle_LineOne"), 47, 225);

		g2d.setFont(getXeroxSansLightFont(25.0f, Font.BOLD));
		g2d.drawString(Messages.getString("ConnectKeyUpgrade_VersionTitle") + getToolVersion(), 51, 265);

		// Releases the Graphics2D; the finished image is kept and painted on every repaint.
		g2d.dispose();
		return img;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(splashScreenImage, 0, 0, null);
	}

	private static void create() {
		JFrame frame = new JFrame();
		// The later pack replaces this size with the panel's preferred size, which is the image
		// size.
		frame.setSize(1120, 625);
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setUndecorated(true);
		ckUpgradeSplashScreen = new ConnectKeyUpgradeSplashScreen();
		frame.add(ckUpgradeSplashScreen);
		frame.pack();
		frame.setVisible(true);
		
		try {
			// The main thread blocks for five seconds while the EDT keeps painting. If the sleep
			// is interrupted, dispose is skipped and the splash frame stays open.
			Thread.sleep(5000);
			frame.dispose();
		} catch (InterruptedException ie) {
		
		}
		
	}

	public static void main(String[] args) {

		if (args.length > 0) {
			// This must be set before create, since the constructor draws the version through
			// getToolVersion.
			ConnectKeyUpgrade.DEV_MODE = Boolean.parseBoolean(args[0]);
		}

		create();

		// The main window is built on the event dispatch thread only after create returns, so it
		// appears once the splash has closed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				new ConnectKeyUpgrade(ckUpgradeSplashScreen.getToolVersion()).setVisible(true);
			
			}
		});

	}
}
