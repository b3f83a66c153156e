/*
 * Borderless password field that paints a white rounded rectangle behind its contents, then lets
 * standard painting draw the masked text and caret.
 */
package com.cymelia.dsupgrade;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;

public class XPasswordField extends JPasswordField {

	public XPasswordField(final String s) {
		super(s);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
	}
	
	protected void paintComponent(final Graphics g) {
		g.setColor(XeroxColorPalette.WHITE.getColor());
		g.fillRoundRect(-1, -1, getWidth()-2, getHeight(), 12, 12);
		super.paintComponent(g);		
	}
	
}
