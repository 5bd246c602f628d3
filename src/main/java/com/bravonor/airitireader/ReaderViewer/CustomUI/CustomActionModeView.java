/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI;

public class CustomActionModeView{

}
