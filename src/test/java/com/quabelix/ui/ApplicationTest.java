/*
 * The argument rules of Application.startUpApplication: split at the first colon, a bare name
 * means true, and an unknown name is ignored. The test class is the application that it starts.
 */
package com.quabelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ApplicationTest extends Application {

  private static ApplicationTest started;

  @Override
  protected JPanel createUserInterface() {
    started = this;
    return new JPanel();
  }

  @Override
  public String[] getParameterNames() {
    return new String[] {"Colors", "StartNow"};
  }

  @Test
  public void argumentsSplitAtTheFirstColonAndUnknownNamesAreIgnored() throws Exception {
    System.setProperty("user.home", Files.createTempDirectory("application").toString());
    startUpApplication(new String[] {"Colors:red;a:b", "StartNow", "Foo:1"});
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals("red;a:b", started.getModel().getParam("Colors"));
    assertTrue(started.getModel().getBoolParam("StartNow"));
    assertEquals("", started.getModel().getParam("Foo"));
  }

}
