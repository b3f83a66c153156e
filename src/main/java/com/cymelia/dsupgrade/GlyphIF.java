package com.cymelia.dsupgrade;

/**
 * A glyph of an icon font: its key, its code point and the ways to write it.
 */
public interface GlyphIF
{
    /** The lower-case key of the glyph. */
    String getName();

    /** The Unicode code point of the glyph. */
    int getCodePoint();

    /** The chars of the code point (two for a code point above 65535). */
    char[] toChars();

    /** The HTML numeric character reference of the glyph. */
    String getEntity();

    /** The glyph as a String. */
    String toGlyphString();
}
