/*
 * Defines named colors for the UI, each holding a lowercase name and either a hex code or a
 * ready-made translucent color. getColor returns the stored translucent color when there is one.
 * Otherwise it decodes the hex code on every call.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;

public enum XeroxColorPalette {
    WHITE("white", "#FFFFFF"),
    BLUE_ACCENT("blue_accent", "#4EBFFA"),
    GRAY_TINT10("gray_tint10", "#EFEFF4"),
    BLUE_TINT10("blue_tint10", "#E8F2FD"),
    BLUE("blue", "#1F81E9"),
    BLUE_SHADE30("blue_shade30", "#1968BD"),
    GRAY_SHADE30("gray_shade30", "#808285"),
    GRAY_SHADE60("gray_shade60", "#666666"),
    GRAY("gray", "#C9C8CD"),
    BLUE_SHADE60("blue_shade60", "#134F91"),
    RED_SHADE100("red_shade100", "#540F16"),
    RED_ACCENT("red_accent", "#FF6B69"),
    RED_SHADE60("red_shade60", "#922227"),
    BLACK("black", "#202020"),
    BLACK_SHADE60("black_shade60", "#000000"),
    RED("red", "#EF3E41"),
    BLUE_TINT30("blue_tint30", "#BBD9F8"),
	GREEN_ACCENT("green_accent", "#6ECC2B"),
    WHITE_SHADE60("white_shade60", "#DEDEE0"),
    /**
     * The only constant built with the translucent form, so it is the only one that stores a Color
     * and has no hex code.
     */
    GRAY_ALPHA60("gray_alpha 60", 0,0,0,0.6),
    GRAY_SHADE10("gray_shade10", "#A2A1A5"),
    GOLD_TINT30("gold_tint30", "#FEE2B8"),
    GOLD_TINT60("gold_tint60", "#FEC571"),
    RED_SHADE10("red_shade10", "#DF393D");

    private String name;
    private String code;
    private Color alphaColor;

    XeroxColorPalette(final String name, final String code)
    {
        this.name = name;
        this.code = code;
    }

    XeroxColorPalette(final String name, int r, int g, int b,double a)
    {
        this.name = name;
        // No Color constructor takes three ints and a float, so the ints widen to float. The
        // channels are therefore read on a 0 to 1 scale: here 0, 0, 0 with alpha 0.6 gives black
        // at 60 percent opacity.
        alphaColor = new Color(r, g, b, (float) a);
    }

    public Color getColor()
    {
        if (alphaColor != null) {return alphaColor;}
        // Builds a new opaque Color from the hex code each time. The code is unset only for the
        // translucent constant, which returns earlier.
        return Color.decode(this.code);
    }

    public String getName()
    {
        // Returns the lowercase label passed to the constructor, not the enum constant's own name;
        // GRAY_ALPHA60's label contains a space.
        return name;
    }
}; //enum XeroxColorPalette
