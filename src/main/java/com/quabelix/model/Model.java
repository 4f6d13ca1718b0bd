/*
 * Holds the parameters and resource strings of an application. The stored parameters live in one
 * properties file in the user's home folder, named after the application class. Parameters given
 * on the command line lie over the stored ones for that run only, until the program sets the same
 * name again, so a run-only name such as Preset never reaches the file. Saving first fires
 * Signal.SaveSettings, so that listeners put their state into the parameters, then writes the
 * file; loading reads the file, then fires Signal.SettingsLoaded.
 */
package com.quabelix.model;

import com.quabelix.actions.ActionContext;
import com.quabelix.actions.ActionFunction;
import com.quabelix.io.LogManager;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Parameters, resources and signals of an application
 *
 */
public final class Model {

  private ResourceBundle resources;
  private File settingsFile;
  private Properties params = new Properties();
  private Map<String, String> argParams = new HashMap<String, String>();
  private PropertyChangeSupport changeListener = new PropertyChangeSupport(this);
  private ActionContext actionContext;

  /**
   * The resources are read from the properties file named after the application class in the
   * resources folder of its package; exitFunction is what File > Exit calls.
   */
  public Model(Class<?> appClass, ActionFunction exitFunction) {
    resources = ResourceBundle.getBundle(appClass.getPackageName() + ".resources." + appClass.getSimpleName());
    settingsFile = new File(System.getProperty("user.home"), appClass.getSimpleName() + ".properties");
    actionContext = new ActionContext(this, exitFunction);
  }

  /**
   * Returns the value of the parameter, or an empty string when it is not set
   */
  public final String getParam(String name) {
    if (argParams.containsKey(name)) {
      return argParams.get(name);
    }
    return params.getProperty(name, "");
  }

  public final boolean getBoolParam(String name) {
    return Boolean.parseBoolean(getParam(name));
  }

  /**
   * Set a stored parameter; it replaces a command line value of the same name
   */
  public final void setParam(String name, String value) {
    argParams.remove(name);
    params.setProperty(name, value);
  }

  /**
   * Set a parameter from the command line, for this run only
   */
  public final void setArgParam(String name, String value) {
    argParams.put(name, value);
  }

  public final String getRscString(String key) {
    return resources.getString(key);
  }

  public final PropertyChangeSupport getChangeListener() {
    return changeListener;
  }

  public final ActionContext getActionContext() {
    return actionContext;
  }

  /**
   * Read the settings file, when there is one, then signal Signal.SettingsLoaded
   */
  public final boolean load() {
    if (settingsFile.exists()) {
      Properties stored = new Properties();
      try (InputStream in = new FileInputStream(settingsFile)) {
	stored.load(in);
      } catch (IOException e) {
	LogManager.logError(e);
	return false;
      }
      for (String name : stored.stringPropertyNames()) {
	setParam(name, stored.getProperty(name));
      }
    }
    changeListener.firePropertyChange("Signal.SettingsLoaded", null, null);
    return true;
  }

  /**
   * Signal Signal.SaveSettings, then write the stored parameters to the settings file
   */
  public final boolean save() {
    changeListener.firePropertyChange("Signal.SaveSettings", null, null);
    try (OutputStream out = new FileOutputStream(settingsFile)) {
      params.store(out, null);
    } catch (IOException e) {
      LogManager.logError(e);
      return false;
    }
    return true;
  }

}
