/*
 * Shows an undecorated modal dialog centered on a parent frame while a translucent gray component,
 * set as the frame's glass pane, dims the frame. open() installs that pane, centers the dialog and
 * re-centers it whenever the frame moves; close() restores the old glass pane and removes the
 * listener. open() must run before close(), which uses the fields open() sets.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class Popup extends JDialog {
	private static Color transColor = XeroxColorPalette.GRAY_ALPHA60.getColor();
	
	private JFrame parentFrame;
	private Component originalGlassPane;
	private Blanket blanket;
	private ComponentListener moveListener;
	public static final ModalityType DEFAULT_MODALITY_TYPE1 = ModalityType.MODELESS;

	public Popup(JFrame parentFrame) {

		super(parentFrame);
		this.parentFrame = parentFrame;

		setModalityType(ModalityType.APPLICATION_MODAL);
		setModal(true);
		setUndecorated(true);
		getRootPane().setOpaque(false);
	}

	public void open() {

		blanket = new Blanket();
		blanket.setSize(parentFrame.getSize());
		originalGlassPane = parentFrame.getGlassPane();
		parentFrame.setGlassPane(blanket);
		blanket.setVisible(true);


		setLocationRelativeToParentFrame();
		moveListener = new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				setLocationRelativeToParentFrame();
			}
		};
		parentFrame.addComponentListener(moveListener);
		// A modal dialog's setVisible(true) blocks until it is hidden, so the glass pane and
		// listener must be in place first.
		setVisible(true);

	}
	public Color getBackgroundColor() {
		return transColor;
	}


	protected void setLocationRelativeToParentFrame() {
		Point parentLocation = parentFrame.getLocation();
		Dimension parentSize = parentFrame.getSize();
		Dimension windowSize = getSize();
		// Example: frame x 100, width 800, dialog width 200 gives 100 + 400 - 100 = 400.
		int new_x = parentLocation.x + (parentSize.width / 2) - (windowSize.width / 2);
		int new_y = parentLocation.y + (parentSize.height / 2) - (windowSize.height / 2);
		setLocation(new_x, new_y);
	}

	public void close() {
		setVisible(false);
		parentFrame.setGlassPane(originalGlassPane);
		blanket.setVisible(false);
		parentFrame.removeComponentListener(moveListener);
	}
	class Blanket extends JComponent {

		public Blanket() {

		}

		@Override
		protected void paintComponent(Graphics g) {
			// The fill covers the whole pane, tinting everything in the frame beneath it.
			g.setColor(getBackgroundColor());
			g.fillRect(0, 0, getWidth(), getHeight());

		}

	}

}
