/*
 * Font file names kept as shared static strings.
 */
package com.zenrizo;

public class CONSTANTS {
	public static String FONT = "ufonts.com_tw-cen-mt.ttf";
    public static String NEWFONT = "TCM_____.TTF";
}
