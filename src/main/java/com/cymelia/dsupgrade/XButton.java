/*
 * Renders a Swing button whose rounded background, outline and text colors come from a named theme
 * instead of the look-and-feel. The constructor switches off the standard border and background,
 * then setTheme copies nine palette colors into fields: a text, fill and outline color for each of
 * the pressed, rollover and resting states. On each repaint, paintComponent picks the triple for
 * the current model state and paints the shape. It then greys out disabled buttons and lets
 * JButton draw the label on top. Changing the theme later only swaps the nine colors; it does not
 * repaint and does not change the stored theme.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class XButton extends JButton {

    /**
     * Colors used while the button model reports pressed. Pressed wins over rollover, so a button
     * held down under the mouse shows these.
     */
    private Color selectedTextColor;
    private Color selectedFillColor;
    private Color selectedDrawColor;
    
    /**
     * Colors used while the mouse is over the button and it is not pressed.
     */
    private Color hoverTextColor;
    private Color hoverFillColor;
    private Color hoverDrawColor;
    
    /**
     * Resting colors, used when the button is neither pressed nor under the mouse.
     */
    private Color textColor;
    private Color fillColor;
    private Color drawColor;
    
    /**
     * Every constant has its own case in setTheme (17 constants, 17 cases), so each one assigns
     * all nine colors. Several constants produce the same colors, so a constant's name is not a
     * reliable guide to what it paints.
     */
    public enum Theme {
        WhiteOnBlackKishore,
        RedOnGrayWithBorder,
        WhiteOnGray,
        WhiteOnBlack,
        WhiteOnLightGray,
        BlackOnWhite,
        BlackOnGray,
        WhiteOnBlue,
        BlueOnGray,
        BlueOnGrayNoBorder,
        BlackOnGrayNoBorder,
        WhiteOnRed,
        RedOnGray,
        BlueOnWhite,
        AdvancedOptionsButton,
        GrayOnWhite,
        WhiteOnGreen
    };
    
    /**
     * Written only by the constructor and read only by paintComponent to choose the text-only
     * branch for BlueOnWhite. Calling setTheme later leaves it unchanged.
     */
    private Theme theme;

    public XButton(String text, Theme buttonTheme) {
        super(text);

        // With an empty border and no content-area fill, the look-and-feel paints neither its own
        // frame nor its own background. The rounded shape drawn in paintComponent therefore stays
        // visible under the label.
        this.setBorder(BorderFactory.createEmptyBorder());
        this.setContentAreaFilled(false);
        theme = buttonTheme;
   
        // The color fields must be filled before the first paint, because paintComponent reads
        // them unconditionally.
        setTheme(theme);
    }
    
    /**
     * Overwrites all nine color fields from the palette for any non-null theme; a null theme makes
     * the enum switch throw NullPointerException. It neither repaints nor updates the theme field.
     * The new colors appear on the next paint, and the BlueOnWhite text-only branch still follows
     * the constructor's theme.
     */
    public void setTheme(Theme theme) {
        switch (theme) {
            case WhiteOnGray:
                    selectedTextColor = XeroxColorPalette.BLACK.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.BLACK.getColor();
                    hoverFillColor = XeroxColorPalette.WHITE.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_SHADE60.getColor();
                    
                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.GRAY_SHADE60.getColor();
                    drawColor = XeroxColorPalette.WHITE.getColor();
                break;
            case WhiteOnBlack:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.BLACK.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    
                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.BLACK.getColor();
                    drawColor = XeroxColorPalette.WHITE.getColor();
                break;
            // Assigns exactly the same nine colors as WhiteOnBlack.
            case WhiteOnBlackKishore:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.BLACK.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    
                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.BLACK.getColor();
                    drawColor = XeroxColorPalette.WHITE.getColor();
                break;
            case WhiteOnLightGray:
                    selectedTextColor = XeroxColorPalette.BLACK.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_SHADE10.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.BLACK.getColor();
                    hoverFillColor = XeroxColorPalette.WHITE.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    
                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    drawColor = XeroxColorPalette.WHITE.getColor();
                break;
            case BlackOnWhite:
                    selectedTextColor = XeroxColorPalette.BLACK.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_SHADE10.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.BLACK.getColor();
                    hoverFillColor = XeroxColorPalette.WHITE.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    
                    textColor = XeroxColorPalette.BLACK.getColor();
                    fillColor = XeroxColorPalette.WHITE.getColor();
                    drawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                break;
            case GrayOnWhite:
                    selectedTextColor = XeroxColorPalette.GRAY.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_SHADE10.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.GRAY.getColor();
                    hoverFillColor = XeroxColorPalette.WHITE.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    
                    textColor = XeroxColorPalette.GRAY_SHADE60.getColor();
                    fillColor = XeroxColorPalette.WHITE.getColor();
                    drawColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                break;
            case BlackOnGray:
                    selectedTextColor = XeroxColorPalette.BLACK.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_SHADE30.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE.getColor();
                    
                    hoverTextColor = XeroxColorPalette.BLACK.getColor();
                    hoverFillColor = XeroxColorPalette.WHITE.getColor();
                    hoverDrawColor = XeroxColorPalette.BLACK.getColor();
                    
                    textColor = XeroxColorPalette.BLACK.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.BLACK.getColor();
                break;
            // In each state the outline color equals the fill, so the edge merges into the shape.
            // For example, the resting button is white text on a BLUE_SHADE30 fill with a
            // BLUE_SHADE30 outline.
            case WhiteOnBlue:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.BLUE_SHADE60.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE_SHADE60.getColor();

                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.BLUE_ACCENT.getColor();
                    hoverDrawColor = XeroxColorPalette.BLUE_ACCENT.getColor();

                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                    drawColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                break;
            // All three states share the same text, fill and outline. Pressing or hovering changes
            // nothing visible, and only the disabled overlay alters the look.
            case WhiteOnGreen:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.GREEN_ACCENT.getColor();
                    selectedDrawColor = XeroxColorPalette.GREEN_ACCENT.getColor();

                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.GREEN_ACCENT.getColor();
                    hoverDrawColor = XeroxColorPalette.GREEN_ACCENT.getColor();

                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.GREEN_ACCENT.getColor();
                    drawColor = XeroxColorPalette.GREEN_ACCENT.getColor();
                break;
            // Unlike BlueOnGrayNoBorder below, the resting outline is BLUE_SHADE30 and stands out
            // from the GRAY_TINT10 fill. The pressed and hover colors of the two themes are
            // identical.
            case BlueOnGray:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.BLUE_SHADE60.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE_SHADE60.getColor();

                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.BLUE_ACCENT.getColor();
                    hoverDrawColor = XeroxColorPalette.BLUE_ACCENT.getColor();

                    textColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                break;
            // Resting outline equals the resting fill, so the outline shows only when pressed or
            // hovered, where it matches those fills.
            case BlueOnGrayNoBorder:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.BLUE_SHADE60.getColor();
                    selectedDrawColor = XeroxColorPalette.BLUE_SHADE60.getColor();

                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.BLUE_ACCENT.getColor();
                    hoverDrawColor = XeroxColorPalette.BLUE_ACCENT.getColor();

                    textColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.GRAY_TINT10.getColor();
                break;
            case BlackOnGrayNoBorder:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.BLACK_SHADE60.getColor();
                    selectedDrawColor = XeroxColorPalette.BLACK_SHADE60.getColor();

                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.BLUE_ACCENT.getColor();
                    hoverDrawColor = XeroxColorPalette.BLUE_ACCENT.getColor();

                    textColor = XeroxColorPalette.BLACK_SHADE60.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.GRAY_TINT10.getColor();
                break;
            // Only the text color changes between states here, because fill and outline are
            // GRAY_TINT10 throughout. RedOnGrayWithBorder differs only in its RED_SHADE10 resting
            // outline.
            case RedOnGray:
                    selectedTextColor = XeroxColorPalette.RED_SHADE60.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    selectedDrawColor = XeroxColorPalette.GRAY_TINT10.getColor();

                    hoverTextColor = XeroxColorPalette.RED_ACCENT.getColor();
                    hoverFillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_TINT10.getColor();

                    textColor = XeroxColorPalette.RED_SHADE10.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.GRAY_TINT10.getColor();
                break;
            case RedOnGrayWithBorder:
                    selectedTextColor = XeroxColorPalette.RED_SHADE60.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    selectedDrawColor = XeroxColorPalette.GRAY_TINT10.getColor();

                    hoverTextColor = XeroxColorPalette.RED_ACCENT.getColor();
                    hoverFillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_TINT10.getColor();

                    textColor = XeroxColorPalette.RED_SHADE10.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.RED_SHADE10.getColor();
                break;
            case WhiteOnRed:
                    selectedTextColor = XeroxColorPalette.WHITE.getColor();
                    selectedFillColor = XeroxColorPalette.RED_SHADE100.getColor();
                    selectedDrawColor = XeroxColorPalette.RED_SHADE100.getColor();

                    hoverTextColor = XeroxColorPalette.WHITE.getColor();
                    hoverFillColor = XeroxColorPalette.RED_ACCENT.getColor();
                    hoverDrawColor = XeroxColorPalette.RED_ACCENT.getColor();

                    textColor = XeroxColorPalette.WHITE.getColor();
                    fillColor = XeroxColorPalette.RED.getColor();
                    drawColor = XeroxColorPalette.RED.getColor();
                break;
            // The fill and outline colors set here are never painted, because paintComponent draws
            // only text for this theme. Only the three text colors matter.
            case BlueOnWhite:
                    selectedTextColor = XeroxColorPalette.BLUE_SHADE60.getColor();
                    selectedFillColor = XeroxColorPalette.WHITE.getColor();
                    selectedDrawColor = XeroxColorPalette.WHITE.getColor();

                    hoverTextColor = XeroxColorPalette.BLUE_ACCENT.getColor();
                    hoverFillColor = XeroxColorPalette.WHITE.getColor();
                    hoverDrawColor = XeroxColorPalette.WHITE.getColor();

                    textColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                    fillColor = XeroxColorPalette.WHITE.getColor();
                    drawColor = XeroxColorPalette.WHITE.getColor();
                break;
            case AdvancedOptionsButton:
                    selectedTextColor = XeroxColorPalette.BLUE_SHADE60.getColor();
                    selectedFillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    selectedDrawColor = XeroxColorPalette.GRAY_TINT10.getColor();

                    hoverTextColor = XeroxColorPalette.BLUE_ACCENT.getColor();
                    hoverFillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    hoverDrawColor = XeroxColorPalette.GRAY_TINT10.getColor();

                    textColor = XeroxColorPalette.BLUE_SHADE30.getColor();
                    fillColor = XeroxColorPalette.GRAY_TINT10.getColor();
                    drawColor = XeroxColorPalette.GRAY_TINT10.getColor();
                break;
            // Not reached for a non-null argument, since every constant has a case above.
            default:
                break;
        }
    }
    
    /**
     * Paints the themed background first and the standard label last. It chooses colors by state
     * in the order pressed, rollover, resting, then applies the disabled overlay.
     */
    @Override
    public void paintComponent(Graphics g) {
        // Text-only theme: only the text color follows the button state.
        if(theme == Theme.BlueOnWhite) {
            // For the text-only theme no shape is painted, the disabled overlay is skipped, and
            // only the foreground used by the label changes.
            if (getModel().isPressed()) {
                setForeground(selectedTextColor);
            } else if (getModel().isRollover()) {
                setForeground(hoverTextColor);
            } else {
                setForeground(textColor);
            }
        }
        else {
            // The order of checks matters: testing rollover first would show hover colors while
            // the mouse button is held down.
            if (getModel().isPressed()) {
                setForeground(selectedTextColor);
                g.setColor(selectedFillColor);
                // Width and height are reduced by one because drawRoundRect covers one pixel more
                // than its size. A 100x30 button is outlined from 0 to 99 and 0 to 29, so the
                // right and bottom edges stay inside. The arc width and height of 7 give the
                // rounded corners and must match between fill and outline.
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
                g.setColor(selectedDrawColor);
                // The outline is drawn after the fill so it sits on top of the fill's edge pixels.
                g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
            } else if (getModel().isRollover()) {
                setForeground(hoverTextColor);
                g.setColor(hoverFillColor);
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
                g.setColor(hoverDrawColor);
                g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
            } else {
                setForeground(textColor);
                g.setColor(fillColor);
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
                g.setColor(drawColor);
                g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
            }

            // Disabled buttons are painted over in light blue with white text.
            if(!this.isEnabled()) {
                // Runs after the state painting and covers it completely. A disabled button
                // therefore looks the same whether pressed, hovered or resting, with fill and
                // outline both BLUE_TINT30 and white text.
                setForeground(XeroxColorPalette.WHITE.getColor());
                g.setColor(XeroxColorPalette.BLUE_TINT30.getColor());
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
                g.setColor(XeroxColorPalette.BLUE_TINT30.getColor());
                g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);
            }
        }

        // Called last so the label and icon are drawn over the custom shape, using the foreground
        // chosen above. Because content-area fill is off, this call does not paint over the
        // background.
        super.paintComponent(g);
    }

    /**
     * @return the selectedTextColor
     */
    public Color getSelectedTextColor() {
        // These accessors return whatever the most recent setTheme assigned, not colors tied to
        // the stored theme field.
        return selectedTextColor;
    }

    /**
     * @return the selectedFillColor
     */
    public Color getSelectedFillColor() {
        return selectedFillColor;
    }

    /**
     * @return the selectedDrawColor
     */
    public Color getSelectedDrawColor() {
        return selectedDrawColor;
    }

    /**
     * @return the hoverTextColor
     */
    public Color getHoverTextColor() {
        return hoverTextColor;
    }

    /**
     * @return the hoverFillColor
     */
    public Color getHoverFillColor() {
        return hoverFillColor;
    }

    /**
     * @return the hoverDrawColor
     */
    public Color getHoverDrawColor() {
        return hoverDrawColor;
    }

    /**
     * @return the textColor
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * @return the fillColor
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * @return the drawColor
     */
    public Color getDrawColor() {
        return drawColor;
    }
}
