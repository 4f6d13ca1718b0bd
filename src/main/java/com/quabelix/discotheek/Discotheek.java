/*
 * Launches the color spot light show as an application. The control panel is built first and kept
 * in a field. The menu bar, the auto start after showing, and the settings save on exit all go
 * through that panel. The menu bar therefore needs createUserInterface to have run first, because
 * the preset method references are bound to controlPanel when their array is built. The parameter
 * names are the inherited ones plus the six show settings that the panel reads.
 */
package com.quabelix.discotheek;

import com.quabelix.actions.ActionFunction;
import com.quabelix.ui.Application;
import com.quabelix.util.CollectionUtils;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Host a simple color spot light show.
 *
 */
@SuppressWarnings({"serial","unchecked","rawtypes"})
public final class Discotheek extends Application {

  private ControlPanel controlPanel;

  @Override
  protected final JPanel createUserInterface() {
    // create control panel
    controlPanel = new ControlPanel(getModel());
    return controlPanel;
  }

  @Override
  public final JMenuBar getMenuBar() {
    // The menu bar is built once and cached, so later calls return the same instance.
    if (menuBar != null) {
      return menuBar;
    }
    menuBar = new JMenuBar();
    ActionFunction[] functions = new ActionFunction[] {
        controlPanel::prefRainbow,
	controlPanel::prefStrobe,
	controlPanel::prefLavaLamp,
	controlPanel::prefDark,
	controlPanel::prefLight
    };
    // Names line up by index with functions, and each becomes an action key such as prefRainbow,
    // which matches the panel method it calls.
    String[] names = new String[] {
        "Rainbow",
	"Strobe",
	"LavaLamp",
	"Dark",
	"Light"
    };
    Action[] actions = new Action[functions.length];
    for (int i = 0; i < actions.length; i++) {
      actions[i] = getModel().getActionContext().getAction("pref" + names[i], functions[i]);
    }
    JMenu menu = getModel().getActionContext().createFileMenu(actions);
    menuBar.add(menu);
    menuBar.add(getModel().getActionContext().createHelpMenu(new String[0]));
    return menuBar;
  }

  @Override
  public final void showInterface() {
    super.showInterface();
    // StartNow begins the show as soon as the window appears, without pressing the start button.
    if (getModel().getBoolParam("StartNow")) {
      controlPanel.start();
    }
  }

  @Override
  public final boolean exit() {
    // Guarded because exit may run before the interface has been created.
    if (controlPanel != null) {
      controlPanel.saveSettings();
    }
    return super.exit();
  }

  @Override
  public final String[] getParameterNames() {
    return CollectionUtils.addToArray(
	super.getParameterNames(),
	new String[] {
	  "Colors", "Time", "Screen", "FadeColors", "Preset", "StartNow"
	});
  }

  /**
   * Starts Discotheek from the command line
   */
  public static void main(String[] args) {
    // Only a single -help or /help argument prints the usage and ends the process; any other
    // arguments go to the application startup.
    if ((args.length == 1) && ((args[0].equalsIgnoreCase("-help")) || (args[0].equalsIgnoreCase("/help")))) {
      System.out.println("java -jar Discotheek.jar Colors:[colors] Time:[time] Screen:[screen] FadeColors:[true|false] Preset:[preset] [StartNow]");
      System.out.println("");
      System.out.println("Colors should be separated with semi-colon. e.g. red;#5511aa;blue");
      System.out.println("Time is milliseconds between two flashes. e.g: 60");
      System.out.println("Screen device to display the flash. e.g: 1");
      System.out.println("Available presets: Rainbow, Strobe, LavaLamp, Dark, Light");
      System.out.println("StartNow to start the spot light directly.");
      System.exit(0);
    }
    startUpApplication(args);
  }

}
