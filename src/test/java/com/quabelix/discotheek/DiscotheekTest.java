/*
 * Starts Discotheek as its users do, through Discotheek.main, and drives the window it builds:
 * the panel's start-up values, the presets, Add and Remove, Start!! with its warning, StartNow,
 * the keys of the show and the File menu.
 */
package com.quabelix.discotheek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelix.model.Model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts Discotheek through its main method, as from the command line, and then drives the real
 * windows from the test thread. Calls that may open a modal dialog go through invokeLater, so the
 * test thread stays free to find the dialog and click in it. Checks on the screen run through
 * invokeAndWait or waitFor, so they wait until the events queued before them have been handled.
 * Each test gets its own empty home folder and disposes every window when it ends, so one test's
 * settings file and frames never reach the next.
 */
public class DiscotheekTest {

  @Before
  public void setUp() throws Exception {
    // Model builds its settings file path from user.home when it is constructed, so each Model in
    // this test reads and writes an empty folder of its own.
    System.setProperty("user.home", Files.createTempDirectory("discotheek").toString());
  }

  @After
  public void tearDown() throws Exception {
    // panel() and showFrame() look only at showing frames, so disposing everything here keeps them
    // from finding a window left over from an earlier test.
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows()) {
	window.dispose();
      }
    });
  }

  @Test
  public void startUpShowsTheArguments() throws Exception {
    // Foo:1 comes along with the real arguments, and the other values must still reach the panel.
    ControlPanel panel = start("Colors:red;#5511aa;blue", "Time:250", "FadeColors:true", "Screen:1", "Foo:1");
    // The Colors value mixes names and hex, split at ';', so #5511aa must come back as new
    // Color(0x5511aa).
    assertEquals(List.of(Color.RED, new Color(0x5511aa), Color.BLUE), colors(panel));
    assertEquals(250, find(panel, JSpinner.class).getValue());
    assertTrue(find(panel, JCheckBox.class).isSelected());
  }

  @Test
  public void presetFillsThePanelAndAnUnknownOneFallsBack() throws Exception {
    assertEquals(FlashSettings.createStrobe(1).getColors(), colors(start("Preset:Strobe")));
    // An unknown preset name is expected to leave the rainbow colors in place, while Time:70 still
    // applies.
    ControlPanel panel = start("Preset:Nothing", "Time:70");
    assertEquals(FlashSettings.createRainbow(1).getColors(), colors(panel));
    assertEquals(70, find(panel, JSpinner.class).getValue());
  }

  @Test
  public void aScreenNoLongerAttachedFallsBackToTheFirst() throws Exception {
    // Screen 9 is taken as no longer attached, so the combo box must fall back to index 0.
    ControlPanel panel = start("Screen:9", "Preset:Strobe");
    assertEquals(FlashSettings.createStrobe(1).getColors(), colors(panel));
    assertEquals(0, find(panel, JComboBox.class).getSelectedIndex());
  }

  @Test
  public void addAppendsTheChosenColorAndRemoveDeletesTheSelected() throws Exception {
    ControlPanel panel = start("Colors:red;green;blue");
    // invokeLater and not invokeAndWait: doClick opens a modal dialog and does not return until it
    // closes, so the test thread must stay free to click in it.
    SwingUtilities.invokeLater(() -> button(panel, "Add").doClick());
    clickInDialog("Cancel");
    SwingUtilities.invokeLater(() -> button(panel, "Add").doClick());
    clickInDialog("OK");
    SwingUtilities.invokeAndWait(() -> find(panel, JList.class).setSelectedIndices(new int[] {0, 2}));
    SwingUtilities.invokeAndWait(() -> button(panel, "Remove").doClick());
    // Cancel adds nothing and OK adds black, which gives red, green, blue, black; removing indices
    // 0 and 2 drops red and blue, leaving green and black.
    assertEquals(List.of(Color.GREEN, Color.BLACK), colors(panel));
  }

  @Test
  public void startAsksFirstAndCancelStartsNothing() throws Exception {
    ControlPanel panel = start("Colors:red");
    SwingUtilities.invokeLater(() -> button(panel, "Start!!").doClick());
    clickInDialog("Cancel");
    // Flushes the events queued before it, so a show started by mistake would already be visible
    // when showFrame looks.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals(null, showFrame());
  }

  @Test
  public void startNowRunsTheShowAndItsKeys() throws Exception {
    // main is called directly because StartNow raises the warning at once, and the test must
    // confirm it before it waits for the show.
    Discotheek.main(new String[] {"StartNow", "Colors:red", "Time:40"});
    clickInDialog("OK");
    JFrame show = waitFor(this::showFrame);
    // The show frame may appear before its first color is painted, so the background is polled as
    // well.
    waitFor(() -> Color.RED.equals(show.getContentPane().getBackground()) ? show : null);
    press(show, KeyEvent.VK_SPACE);
    waitFor(() -> Color.LIGHT_GRAY.equals(show.getContentPane().getBackground()) ? show : null);
    press(show, KeyEvent.VK_SPACE);
    waitFor(() -> Color.RED.equals(show.getContentPane().getBackground()) ? show : null);
    press(show, KeyEvent.VK_ESCAPE);
    assertFalse(show.isDisplayable());
    assertTrue(find(panel(), JList.class).isShowing());
  }

  @Test
  public void fileMenuItemSetsItsPreset() throws Exception {
    ControlPanel panel = start("Colors:red");
    JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(panel);
    // createFileMenu puts the application's own actions first, so item 2 is the third of them,
    // which is expected to set the lava lamp preset.
    SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(0).getItem(2).doClick());
    assertEquals(FlashSettings.createLavaLamp(1).getColors(), colors(panel));
    assertEquals(2000, find(panel, JSpinner.class).getValue());
  }

  @Test
  public void savedSettingsComeBackInANewModelAndPanel() throws Exception {
    // A Model and panel built without a window; the exit function does nothing and returns true.
    Model model = new Model(Discotheek.class, () -> true);
    model.load();
    // A run-only parameter: save writes only the stored parameters, so Preset must read as "" in
    // the next model.
    model.setArgParam("Preset", "Strobe");
    new ControlPanel(model).prefLavaLamp();
    // save fires Signal.SaveSettings first, so the panel puts its lava lamp state into the
    // parameters before the file is written.
    model.save();
    Model next = new Model(Discotheek.class, () -> true);
    next.load();
    ControlPanel panel = new ControlPanel(next);
    assertEquals(FlashSettings.createLavaLamp(1).getColors(), colors(panel));
    assertEquals(2000, find(panel, JSpinner.class).getValue());
    assertTrue(find(panel, JCheckBox.class).isSelected());
    assertEquals("", next.getParam("Preset"));
  }

  @Test
  public void loadAndSaveSignalsReachThePanel() throws Exception {
    Model model = new Model(Discotheek.class, () -> true);
    // The panel is built before load, so it already listens when Signal.SettingsLoaded fires.
    ControlPanel panel = new ControlPanel(model);
    model.setParam("Colors", "#ff0000");
    // The home folder holds no settings file yet, so load reads nothing but still fires the
    // signal, and the panel picks up the #ff0000 set just before.
    model.load();
    assertEquals(List.of(Color.RED), colors(panel));
    panel.prefStrobe();
    model.save();
    // After prefStrobe, the panel's answer to Signal.SaveSettings is expected to store Time as the
    // text "15".
    assertEquals("15", model.getParam("Time"));
  }

  private ControlPanel start(String... args) throws Exception {
    Discotheek.main(args);
    // main only queues the window build with invokeLater; this empty call returns once that build
    // has run.
    SwingUtilities.invokeAndWait(() -> {});
    return panel();
  }

  /**
   * The panel of the newest main window
   */
  private ControlPanel panel() {
    ControlPanel panel = null;
    // The last showing match in the order of Frame.getFrames wins.
    for (Frame frame : Frame.getFrames()) {
      if (frame.isShowing() && (((JFrame)frame).getContentPane() instanceof ControlPanel)) {
	panel = (ControlPanel)((JFrame)frame).getContentPane();
      }
    }
    return panel;
  }

  /**
   * The undecorated frame of a running show, or null
   */
  private JFrame showFrame() {
    for (Frame frame : Frame.getFrames()) {
      // Only the show is undecorated, so that is how it is told apart from the main window.
      if (frame.isShowing() && frame.isUndecorated()) {
	return (JFrame)frame;
      }
    }
    return null;
  }

  private static void press(JFrame show, int keyCode) throws Exception {
    // The key event goes straight to the frame on the event thread, so the test works without
    // keyboard focus.
    SwingUtilities.invokeAndWait(() -> show.dispatchEvent(
	new KeyEvent(show, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
  }

  private void clickInDialog(String text) throws Exception {
    // Returns the first showing JDialog, whichever window opened it.
    JDialog dialog = waitFor(() -> {
      for (Window window : Window.getWindows()) {
	if (window.isShowing() && (window instanceof JDialog)) {
	  return (JDialog)window;
	}
      }
      return null;
    });
    SwingUtilities.invokeAndWait(() -> button(dialog, text).doClick());
  }

  private interface Probe<T> {
    T get();
  }

  /**
   * Polls 100 times with 50 ms between tries, about 5 seconds, and returns the first non-null
   * value.
   */
  private static <T> T waitFor(Probe<T> probe) throws Exception {
    for (int i = 0; i < 100; i++) {
      T value = probe.get();
      if (value != null) {
	return value;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  private static List<Color> colors(ControlPanel panel) {
    // The colors are read from the model of the first JList found in the panel.
    JList list = find(panel, JList.class);
    List<Color> colors = new ArrayList<Color>();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      colors.add((Color)list.getModel().getElementAt(i));
    }
    return colors;
  }

  private static AbstractButton button(Container container, String text) {
    for (Component component : all(container)) {
      if ((component instanceof AbstractButton) && text.equals(((AbstractButton)component).getText())) {
	return (AbstractButton)component;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /**
   * Returns the first match in depth-first order, so each check expects the panel to hold one
   * spinner, check box, list and combo box, or the wanted one first.
   */
  private static <T> T find(Container container, Class<T> type) {
    for (Component component : all(container)) {
      if (type.isInstance(component)) {
	return type.cast(component);
      }
    }
    throw new AssertionError("no " + type);
  }

  /**
   * Each component is listed before its children, in depth-first order.
   */
  private static List<Component> all(Container container) {
    List<Component> components = new ArrayList<Component>();
    for (Component component : container.getComponents()) {
      components.add(component);
      if (component instanceof Container) {
	components.addAll(all((Container)component));
      }
    }
    return components;
  }

}
