/*
 * Progress bar whose determinate painting is fully custom: a grey rounded track, a blue fill
 * proportional to completion and a white percentage label. Indeterminate mode keeps the base
 * painting. The constructor puts the selection colour keys before setUI, so installUI picks them
 * up.
 */
package com.cymelia.dsupgrade;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class XProgressBar extends JProgressBar {

	private ConnectKeyUpgrade ckupgrade;

	public XProgressBar(ConnectKeyUpgrade ckupgrade) {
		this.ckupgrade = ckupgrade;

		UIManager.put("ProgressBar.selectionForeground", XeroxColorPalette.WHITE.getColor());
		UIManager.put("ProgressBar.selectionBackground", XeroxColorPalette.WHITE.getColor());

		setBorder(BorderFactory.createEmptyBorder());

		setUI(new CustomProgressBarUI(this.ckupgrade));

	        setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
	}

	private static class CustomProgressBarUI extends BasicProgressBarUI {

		private ConnectKeyUpgrade ckupgrade;

		public CustomProgressBarUI(ConnectKeyUpgrade ckupgrade) {
			this.ckupgrade = ckupgrade;
		}

		protected void paintDeterminate(Graphics g, JComponent c) {

			// Works on a copy so the hint and colour changes don't leak into the caller's
			// Graphics; the copy is disposed at the end.
			Graphics2D g2d = (Graphics2D) g.create();

		        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		        g2d.setColor(XeroxColorPalette.GRAY.getColor());
		        g2d.drawRoundRect(0,0, progressBar.getWidth()-1, progressBar.getHeight()-1, 7, 7);

			g2d.setColor(XeroxColorPalette.GRAY.getColor());
			g2d.fillRoundRect(0,0, progressBar.getWidth()-1, progressBar.getHeight()-1, 7, 7);		

		        //paints the progress
		        g2d.setColor(XeroxColorPalette.BLUE.getColor());
		        // Fill width scales with completion, for example width 300 at 0.42 gives
		        // (int)126.0 = 126 pixels.
		        g2d.fillRoundRect(0, 0, (int)(progressBar.getPercentComplete() * progressBar.getWidth()), progressBar.getHeight()-1, 7, 7);
		
		        g2d.setColor(XeroxColorPalette.WHITE.getColor());
		        //Draw the value text
		        String s = String.valueOf((int)(progressBar.getPercentComplete()*100)) + " %";
				g2d.setFont(ckupgrade.getXeroxSansFont(12, Font.BOLD));
				// Drawn at a fixed x of 150 and baseline 14, not derived from the bar's size.
				g2d.drawString(s,150,14);
			

		        g2d.dispose();

		}
		
		protected void paintIndeterminate(Graphics g, JComponent c) {
			 super.paintIndeterminate(g,c); 
			 
		}

	}

}
