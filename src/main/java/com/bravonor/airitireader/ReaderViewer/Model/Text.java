/*
 * Declares an empty class with no fields or methods.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class Text {
}
