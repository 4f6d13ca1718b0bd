/*
 * Modal dialogs shared by the application windows.
 */
package com.quabelix.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Helpers to show dialogs
 *
 */
public final class DialogUtils {

  private DialogUtils() {
  }

  /**
   * Show a modal warning with OK and Cancel. Returns true on OK, false on Cancel or close.
   */
  public static boolean showOkCancelDialog(Component parent, String title, Object[] message) {
    int answer = JOptionPane.showConfirmDialog(parent, message, title,
	JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    return answer == JOptionPane.OK_OPTION;
  }

}
