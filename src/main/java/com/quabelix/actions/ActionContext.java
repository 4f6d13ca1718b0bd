/*
 * Builds the Swing actions and the standard menus of an application from its model. Each action
 * takes its label from the model's resource strings under its name and runs an ActionFunction.
 * The File menu holds the application's own actions, then Load settings and Save settings, which
 * call the model, then Exit, which calls the exit function that the application handed to the
 * model. The Help menu holds the named actions and then About.
 */
package com.quabelix.actions;

import com.quabelix.model.Model;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Actions and menus of an application
 *
 */
@SuppressWarnings("serial")
public final class ActionContext {

  private Model model;
  private ActionFunction exitFunction;
  /**
   * Actions made by getAction, by name, so that createHelpMenu can find them.
   */
  private Map<String, Action> actions = new HashMap<String, Action>();

  public ActionContext(Model model, ActionFunction exitFunction) {
    this.model = model;
    this.exitFunction = exitFunction;
  }

  /**
   * Returns an action labelled with the resource string of the name, which calls the function
   */
  public final Action getAction(String name, ActionFunction function) {
    Action action = new AbstractAction(model.getRscString(name)) {
      @Override
      public final void actionPerformed(ActionEvent e) {
	function.execute();
      }
    };
    actions.put(name, action);
    return action;
  }

  /**
   * Create the File menu: the given actions, Load settings, Save settings and Exit
   */
  public final JMenu createFileMenu(Action[] fileActions) {
    JMenu menu = new JMenu(model.getRscString("File"));
    for (Action action : fileActions) {
      menu.add(action);
    }
    menu.addSeparator();
    menu.add(getAction("LoadSettings", model::load));
    menu.add(getAction("SaveSettings", model::save));
    menu.addSeparator();
    menu.add(getAction("Exit", exitFunction));
    return menu;
  }

  /**
   * Create the Help menu: the actions of the given names, then About
   */
  public final JMenu createHelpMenu(String[] names) {
    JMenu menu = new JMenu(model.getRscString("Help"));
    for (String name : names) {
      menu.add(actions.get(name));
    }
    menu.add(getAction("About", this::showAbout));
    return menu;
  }

  private boolean showAbout() {
    Object[] message = new Object[] {model.getRscString("title"), model.getRscString("About.message")};
    JOptionPane.showMessageDialog(null, message, model.getRscString("About"), JOptionPane.INFORMATION_MESSAGE);
    return true;
  }

}
