/*
 * Provides a combo box drawn with rounded borders, a bold sans font from the ConnectKeyUpgrade
 * instance and a glyph arrow button. The constructor hands itself and that instance to a private
 * UI class, whose constructor writes ComboBox colour keys into the global UIManager defaults.
 * Those keys, the arrow button and the popup all take effect when setUI runs installUI, so the UI
 * object must be fully built first. The popup wraps the base popup's scroller in a vertical box
 * with a round border.
 */
package com.cymelia.dsupgrade;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class XComboBox extends JComboBox{
		private ConnectKeyUpgrade ckupgrade;
		public XComboBox(ConnectKeyUpgrade ck) {
			ckupgrade = ck;
			// installUI reads the UIManager colour keys put by the UI constructor and calls
			// createArrowButton and createPopup, which rely on the fields assigned there.
			this.setUI(new CustomComboBoxUI(ckupgrade,this));
			setBorder(new RoundBorder(XeroxColorPalette.WHITE.getColor(),XeroxColorPalette.BLUE_SHADE30.getColor(), 10, 10));
			setFont(ckupgrade.getXeroxSansFont(15, Font.BOLD));
		}
		
		private static class CustomComboBoxUI extends BasicComboBoxUI {
			private ConnectKeyUpgrade ckupgrade;
			private XComboBox cb;

			public CustomComboBoxUI(ConnectKeyUpgrade ck,XComboBox combo) {
				
				UIManager.put("ComboBox.foreground", XeroxColorPalette.BLUE_ACCENT.getColor());
				UIManager.put("ComboBox.background", XeroxColorPalette.WHITE.getColor());
				UIManager.put("ComboBox.selectionForeground", XeroxColorPalette.BLUE.getColor());
				UIManager.put("ComboBox.selectionBackground", XeroxColorPalette.WHITE.getColor());
				UIManager.put("ComboBox.buttonDarkShadow", XeroxColorPalette.BLUE.getColor());
				UIManager.put("ComboBox.buttonBackground", XeroxColorPalette.WHITE.getColor());
				UIManager.put("ComboBox.buttonHighlight", XeroxColorPalette.WHITE.getColor());
				UIManager.put("ComboBox.buttonShadow", XeroxColorPalette.WHITE.getColor());
				ckupgrade = ck;
				cb = combo;

				
			}
			@Override
			protected JButton createArrowButton() {
				// Arrow button shows a glyph-font arrow regardless of the text or font set on it
				return new XButton("EXAMPLE",XButton.Theme.BlueOnWhite){
					
					// Any border passed in, including a look-and-feel default, becomes an empty
					// border.
					public void setBorder(Border border) {
						super.setBorder(BorderFactory.createEmptyBorder());
					}
					public void setFont(Font font) {
						// ckupgrade is the enclosing UI's field, already assigned because this
						// button is only created during installUI.
						super.setFont(ckupgrade.getGlyphFont(18, Font.PLAIN));
					}
					public void setText(final String s) {
						// The argument is discarded, so the text is always this HTML glyph arrow.
						super.setText("<html><font family=\"XeroxGlyph\">&#8659;</font></html>");
					}
				};
			}
			
			protected ComboPopup createPopup() {
				return new BasicComboPopup(cb) {
					// Replaces the base popup setup; non-opaque lets the corners outside the round
					// border show through.
					protected void configurePopup() {
						setLayout(new BoxLayout(this,
								BoxLayout.Y_AXIS));
						setBorderPainted(true);
						setBorder(new RoundBorder(XeroxColorPalette.WHITE.getColor(),XeroxColorPalette.BLUE_SHADE30.getColor(), 10, 10));
						setOpaque(false);
						// scroller is the base popup's scroll pane holding the item list; without
						// it the popup would be empty.
						add(scroller);
						setDoubleBuffered(true);
						setFocusable(false);
					}

				};
		}
			};
	
		

}
