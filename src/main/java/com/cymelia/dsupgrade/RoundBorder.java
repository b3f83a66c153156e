package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * Rounded outline. The corners outside the rounded shape are filled with the corner colour (the
 * colour of what lies behind the component), then the outline is drawn in the line colour.
 * Arguments: corner colour, line colour, arc width, arc height.
 */
public class RoundBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private final Color lineColor;

	private final Color cornerColor;

	private final int arcWidth;

	private final int arcHeight;

	public RoundBorder(Color cornerColor, Color lineColor, int arcWidth, int arcHeight) {
		this.lineColor = lineColor;
		this.cornerColor = cornerColor;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Area corners = new Area(new Rectangle(x, y, width, height));
		corners.subtract(new Area(new RoundRectangle2D.Float(x, y, width - 1, height - 1, arcWidth, arcHeight)));
		g2d.setColor(cornerColor);
		g2d.fill(corners);
		g2d.setColor(lineColor);
		g2d.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
		g2d.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(2, 2, 2, 2);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(2, 2, 2, 2);
		return insets;
	}
}
