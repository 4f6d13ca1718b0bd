/*
 * The one place where the program reports errors it recovers from, such as an unknown preset or
 * color name, or a settings file that cannot be read. Each error goes to standard error with its
 * stack trace, and the program carries on.
 */
package com.quabelix.io;

/**
 * Log the errors of the application
 *
 */
public final class LogManager {

  private LogManager() {
  }

  /**
   * Write the error with its stack trace to standard error
   */
  public static void logError(Exception e) {
    e.printStackTrace(System.err);
  }

}
