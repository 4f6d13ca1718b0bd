/*
 * Swing panel that edits a flash show and starts it. A color list, an interval spinner, a screen
 * chooser and a fade check box mirror the fields of FlashSettings. Settings enter through
 * applySettings from one of three sources: a Preset parameter, the stored Colors, Time, Screen and
 * FadeColors parameters, or the pref methods that the menu calls. They leave through readSettings,
 * which both start and saveSettings use. The panel also listens to the model and reloads or saves
 * its settings when signalled; the combo box index is always the screen number minus one.
 */
package com.quabelix.discotheek;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;
import com.quabelix.ui.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.EmptyBorder;

/**
 * Panel to edit the flash settings and start the flashes
 *
 */
@SuppressWarnings({"serial","rawtypes","unchecked"})
public final class ControlPanel extends JPanel implements PropertyChangeListener {

  private JList colorList;
  private JSpinner intervalSpinner;
  private JComboBox screenCombo;
  private JCheckBox fadeCheckBox;
  private int screenCount;
  private Model model;

  public ControlPanel(Model model) {
    this.model = model;
    // Counted once at construction to fill the screen combo box.
    screenCount = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
    // The components must exist before a preset or the stored settings are applied, since both
    // write into them.
    buildUi();
  boolean settingsLoaded = false;
    // The preset is matched to a pref method by name, so Preset:Strobe calls prefStrobe; a name
    // with no such method is logged, and the stored settings are loaded instead.
    String presetName = model.getParam("Preset");
    if (!presetName.isEmpty()) {
      // preset
      try {
        Method presetMethod = this.getClass().getMethod("pref" + presetName, (Class[])null);
        presetMethod.invoke(this, (Object[])null);
        settingsLoaded = true;
      } catch (Exception e) {
        LogManager.logError(e);
      }
    }
    if (!settingsLoaded) {
      loadSettings();
    }
    // Registered after the initial settings are in place, so later reload and save signals from
    // the model reach this panel.
    model.getChangeListener().addPropertyChangeListener(this);
  }

  private void buildUi() {
    JLabel colorLabel = new JLabel("Colors:");
    colorList = new JList(new DefaultListModel());
    colorList.setVisibleRowCount(7);
    // Each cell shows a blank label. Unselected cells are painted in their own color, while
    // selected cells keep the selection background, so the selection stays visible.
    colorList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	// Set a space as a label
	label.setText(" ");
	if (!isSelected) {
	  // Set color as background:
	  label.setOpaque(true);
	  label.setBackground((Color)value);
	}
	return label;
      }
    });

    JButton addButton = new JButton("Add");
    addButton.addActionListener((ActionEvent e) -> {
      // A cancelled chooser returns null and adds nothing.
      Color color = JColorChooser.showDialog(this, "Select the color", Color.BLACK);
      if (color != null) {
	((DefaultListModel)colorList.getModel()).addElement(color);
      }
    });
    JButton removeButton = new JButton("Remove");
    removeButton.addActionListener((ActionEvent e) -> {
      int[] indexes = colorList.getSelectedIndices();
      // Removing from the highest index down keeps the lower selected indexes valid; in ascending
      // order, removing index 1 first would move the element at index 3 to index 2.
      for (int i = indexes.length - 1; i >= 0; i--) {
	((DefaultListModel)colorList.getModel()).removeElementAt(indexes[i]);
      }
    });

    JLabel intervalLabel = new JLabel("Interval between flashes: ");
    intervalSpinner = new JSpinner();
    ((JSpinner.DefaultEditor)intervalSpinner.getEditor()).getTextField().setColumns(5);

    JLabel screenLabel = new JLabel("Choose screen: ");
    screenCombo = new JComboBox();
    // Items run from 1 to the screen count, so item index i is screen i + 1.
    for (int i = 0; i < screenCount; i++) {
      screenCombo.addItem(i + 1);
    }
    // With one screen or none there is nothing to choose.
    if (screenCount <= 1) {
      screenCombo.setEnabled(false);
    }

    fadeCheckBox = new JCheckBox("Fade colors");

    JLabel helpHintLabel = new JLabel("Press F1 for help while in full screen.");

    JButton startButton = new JButton("Start!!");
    startButton.setIcon(new ImageIcon(getClass().getResource("resources/Play16.gif")));
    startButton.addActionListener((ActionEvent e) -> start());

    // Compose the UI
    setLayout(new BorderLayout(5, 5));
    setBorder(new EmptyBorder(5, 5, 5, 5));
    add(colorLabel, BorderLayout.NORTH);
    add(new JScrollPane(colorList), BorderLayout.CENTER);
    JPanel buttonsPanel = new JPanel(new GridLayout(6, 1, 5, 5));
    JPanel colorButtonsPanel = new JPanel(new GridLayout(1, 5, 0, 0));
    colorButtonsPanel.add(new JLabel());
    colorButtonsPanel.add(addButton);
    colorButtonsPanel.add(new JLabel());
    colorButtonsPanel.add(removeButton);
    colorButtonsPanel.add(new JLabel());
    buttonsPanel.add(colorButtonsPanel);
    JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    timePanel.add(intervalLabel);
    timePanel.add(intervalSpinner);
    buttonsPanel.add(timePanel);
    JPanel screenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    screenPanel.add(screenLabel);
    screenPanel.add(screenCombo);
    buttonsPanel.add(screenPanel);
    buttonsPanel.add(fadeCheckBox);
    buttonsPanel.add(helpHintLabel);
    JPanel startButtonPanel = new JPanel(new GridLayout(1, 3));
    startButtonPanel.add(new JLabel());
    startButtonPanel.add(startButton);
    startButtonPanel.add(new JLabel());
    buttonsPanel.add(startButtonPanel);
    add(buttonsPanel, BorderLayout.SOUTH);
  }

  /**
   * Load the settings and set the standard settings if not set
   */
  private void loadSettings() {
    // Rainbow is the base, so any parameter left empty keeps its rainbow value; Time and Screen
    // must be whole numbers, or Integer.parseInt throws.
    FlashSettings settings = FlashSettings.createRainbow(0);
    // Colors
    String colorsParam = model.getParam("Colors");
    if (!colorsParam.isEmpty()) {
      settings.setColors(FlashSettings.parseColors(colorsParam));
    }
    // Time
    String timeParam = model.getParam("Time");
    if (!timeParam.isEmpty()) {
      settings.setInterval(Integer.parseInt(timeParam));
    }
    // Screen
    String screenParam = model.getParam("Screen");
    if (!screenParam.isEmpty()) {
      settings.setScreen(Integer.parseInt(screenParam));
    }
    // Fade
    settings.setFadeColors(model.getBoolParam("FadeColors"));
    // Apply the settings
    applySettings(settings);
  }

  /**
   * Apply the settings to the control panel
   */
  private void applySettings(FlashSettings settings) {
    ((DefaultListModel)colorList.getModel()).clear();
    // The list was cleared just above, so the new colors replace the old ones rather than being
    // added to them.
    for (int i = 0; i < settings.getColors().size(); i++) {
      ((DefaultListModel)colorList.getModel()).addElement(settings.getColors().get(i));
    }
    intervalSpinner.setValue(settings.getInterval());
    int screen = settings.getScreen();
    // Screen 0 means the default device and is shown as the first entry, and so is a screen that
    // is no longer attached; any other screen n selects combo index n minus 1, so screen 2 selects
    // index 1.
    if (screen == 0 || screen > screenCount) {
      screen = 1; // screen number starts at 1 while the index starts at 0
    }
    screenCombo.setSelectedIndex(screen - 1);
    fadeCheckBox.setSelected(settings.isFadeColors());
  }

  /**
   * Start the flashes. Open a new full screen window.
   */
  public final void start() {
    // Check for epilepsy risk
    if (!model.getBoolParam("CheckedForEpilepsy")) {
      // The user's answer is stored in CheckedForEpilepsy, the same parameter this check reads; a
      // cancel returns without opening the show.
      String title = model.getRscString("CheckedForEpilepsy.title");
      String message = model.getRscString("CheckedForEpilepsy.message");
      boolean accepted = DialogUtils.showOkCancelDialog(this, title, new Object[] {message});
      model.setParam("CheckedForEpilepsy", "" + accepted);
      if (!accepted) {
	return;
      }
    }

    // Settings are read from the components at this moment into a new object, so changes made with
    // keys during the show do not come back to the panel.
    FlashSettings settings = readSettings();
    FlashWindow flashWindow = new FlashWindow(settings);
    flashWindow.start();
  }

  // Presets take their screen from the Screen parameter rather than from the current combo choice,
  // falling back to screen 1 when the parameter is empty.
  private int getScreenParam() {
    String screenParam = model.getParam("Screen");
    return (!screenParam.isEmpty()) ? Integer.parseInt(screenParam) : 1;
  }

  /**
   * Set the preferences to stroboscope settings
   */
  public final boolean prefStrobe() {
    applySettings(FlashSettings.createStrobe(getScreenParam()));
    return true;
  }

  /**
   * Set the preferences to white light settings
   */
  public final boolean prefLight() {
    applySettings(FlashSettings.createLight(getScreenParam()));
    return true;
  }

  /**
   * Set the preferences to no light settings
   */
  public final boolean prefDark() {
    applySettings(FlashSettings.createDark(getScreenParam()));
    return true;
  }

  /**
   * Set the preferences to rainbow like settings
   */
  public final boolean prefRainbow() {
    applySettings(FlashSettings.createRainbow(getScreenParam()));
    return true;
  }

  /**
   * Set the preferences to lava lamp like settings
   */
  public final boolean prefLavaLamp() {
    applySettings(FlashSettings.createLavaLamp(getScreenParam()));
    return true;
  }

  /**
   * Read the user settings from the UI
   */
  private FlashSettings readSettings() {
    FlashSettings settings = new FlashSettings();
    for (int i = 0; i < colorList.getModel().getSize(); i++) {
      settings.addColor((Color)colorList.getModel().getElementAt(i));
    }
    // A default JSpinner uses an Integer number model, so the cast holds.
    settings.setInterval((Integer)intervalSpinner.getValue());
    // Turns the combo index back into a screen number, with index 0 giving screen 1.
    settings.setScreen(screenCombo.getSelectedIndex() + 1);
    settings.setFadeColors(fadeCheckBox.isSelected());
    return settings;
  }

  public final void saveSettings() {
    FlashSettings settings = readSettings();
    // Written in the same text forms that loadSettings parses, so a later load restores these
    // values.
    model.setParam("Colors", FlashSettings.formatColors(settings.getColors()));
    model.setParam("Time", "" + settings.getInterval());
    model.setParam("Screen", "" + settings.getScreen());
    model.setParam("FadeColors", "" + settings.isFadeColors());
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Both signal names are checked independently, and any other property change is ignored.
    if (evt.getPropertyName().equals("Signal.SettingsLoaded")) {
      loadSettings();
    }
    if (evt.getPropertyName().equals("Signal.SaveSettings")) {
      saveSettings();
    }
  }
}
