package com.cymelia.dsupgrade;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

/**
 * On/off switch: a rounded box that a click turns on and off. It shows the off text while off and
 * the on text while on.
 */
public class JSwitchBox extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public JSwitchBox(final String offText, final String onText) {
		super(offText);
		setBorder(BorderFactory.createEmptyBorder());
		setContentAreaFilled(false);
		setFocusPainted(false);
		setForeground(XeroxColorPalette.WHITE.getColor());
		addItemListener(e -> setText(isSelected() ? onText : offText));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(isSelected() ? XeroxColorPalette.BLUE.getColor() : XeroxColorPalette.GRAY_SHADE30.getColor());
		g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
		g2d.dispose();
		super.paintComponent(g);
	}
}
