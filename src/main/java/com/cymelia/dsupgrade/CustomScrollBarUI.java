/*
 * Replaces the basic scroll bar look with palette colours, a flat track and a rounded thumb, and
 * hides the arrow buttons by giving them zero size. BasicScrollBarUI calls
 * configureScrollBarColors when the UI is installed and the paint methods on each repaint, so the
 * colour fields set here are the ones paintTrack and paintThumb read.
 */
package com.cymelia.dsupgrade;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar of the device list: a rounded thumb on a plain track, without arrow buttons.
 */
public class CustomScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void configureScrollBarColors() {
		thumbColor = XeroxColorPalette.GRAY_SHADE30.getColor();
		trackColor = XeroxColorPalette.GRAY_TINT10.getColor();
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return createZeroButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return createZeroButton();
	}

	/**
	 * All three sizes are zero, so a layout that asks for the preferred, minimum or maximum size
	 * gives the arrow buttons no room.
	 */
	private JButton createZeroButton() {
		JButton button = new JButton();
		Dimension zero = new Dimension(0, 0);
		button.setPreferredSize(zero);
		button.setMinimumSize(zero);
		button.setMaximumSize(zero);
		return button;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(trackColor);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}
		// Paints on a copy of the graphics, so the antialias hint and colour do not carry over
		// into the scroll bar's other painting.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(isThumbRollover() ? XeroxColorPalette.GRAY_SHADE60.getColor() : thumbColor);
		// Insets the thumb by 2 px on each side, so thumb bounds 12 px wide give an 8 px wide
		// rounded bar with 8 px arcs.
		g2d.fillRoundRect(thumbBounds.x + 2, thumbBounds.y + 2, thumbBounds.width - 4, thumbBounds.height - 4, 8, 8);
		g2d.dispose();
	}
}
