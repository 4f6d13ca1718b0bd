/*
 * Base of a desktop application. startUpApplication creates the subclass whose main called it and
 * its Model, reads the settings file, then the command line arguments: Name:value, split at the
 * first colon only, or a bare Name meaning true; names that getParameterNames does not list are
 * logged and ignored. On the Swing event thread it then builds the main window: the title from the
 * resource strings, the content from createUserInterface, and only then the menu bar, since a
 * subclass may build its menus from its panel. Closing the window, like File > Exit, calls exit,
 * which saves the settings and ends the program.
 */
package com.quabelix.ui;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Application with a main window, menus and a model
 *
 */
public abstract class Application {

  protected JMenuBar menuBar;
  private Model model;
  private JFrame frame;

  /**
   * Create the content of the main window
   */
  protected abstract JPanel createUserInterface();

  public JMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * Show the main window
   */
  public void showInterface() {
    frame.setVisible(true);
  }

  /**
   * Save the settings and end the program
   */
  public boolean exit() {
    model.save();
    System.exit(0);
    return true;
  }

  /**
   * Names of the parameters taken from the command line
   */
  public String[] getParameterNames() {
    return new String[0];
  }

  public final Model getModel() {
    return model;
  }

  /**
   * Start the application whose main method calls this
   */
  public static void startUpApplication(String[] args) {
    Class<?> appClass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
    Application app;
    try {
      app = (Application)appClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    app.model = new Model(appClass, app::exit);
    app.model.load();
    List<String> names = Arrays.asList(app.getParameterNames());
    for (String arg : args) {
      int colon = arg.indexOf(':');
      String name = (colon < 0) ? arg : arg.substring(0, colon);
      String value = (colon < 0) ? "true" : arg.substring(colon + 1);
      if (names.contains(name)) {
	app.model.setArgParam(name, value);
      } else {
	LogManager.logError(new IllegalArgumentException("Unknown parameter: " + arg));
      }
    }
    SwingUtilities.invokeLater(app::buildInterface);
  }

  private void buildInterface() {
    frame = new JFrame(model.getRscString("title"));
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public final void windowClosing(WindowEvent e) {
	exit();
      }
    });
    frame.setContentPane(createUserInterface());
    frame.setJMenuBar(getMenuBar());
    frame.pack();
    frame.setLocationRelativeTo(null);
    showInterface();
  }

}
