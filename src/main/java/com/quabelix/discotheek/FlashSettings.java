/*
 * Holds one flash show setup: a color cycle, the milliseconds between colors, the target screen
 * and whether to fade. It also converts color lists to and from the semicolon separated text used
 * for stored parameters. The static create methods build the named presets that both the control
 * panel and the in-show key handler apply.
 */
package com.quabelix.discotheek;

import com.quabelix.io.LogManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Class holding the settings of the flash window
 *
 */
public class FlashSettings {

  //------------------------------------------------------
  // Static methods
  //------------------------------------------------------
  /**
   * Format a list of colors into a string
   */
  public static String formatColors(List<Color> list) {
    // Each color becomes # plus six hex digits for red, green and blue, joined by semicolons with
    // no trailing separator; for example, red and blue give #ff0000;#0000ff, and an empty list
    // gives an empty string.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      sb.append("#" + toHex(list.get(i).getRGB(), false));
      if (i < list.size() -1) {
        sb.append(";");
      }
    }
    return sb.toString();
  }

  /**
   * Parse a string into a list of colors
   */
  public static List<Color> parseColors(String s) {
    List<Color> list = new ArrayList<Color>();
    // Entries starting with # go to Color.decode, which throws NumberFormatException on bad hex
    // and so ends the whole parse. Other entries are looked up as a static Color field by their
    // upper-cased name, so red finds Color.RED; unknown names are logged and skipped.
    for (String colorText : s.split(";")) {
      colorText = colorText.trim();
      if (colorText.startsWith("#")) {
	list.add(Color.decode(colorText));
      } else {
	try {
	  list.add((Color)Color.class.getDeclaredField(colorText.toUpperCase()).get(null));
	} catch (Exception e) {
	  LogManager.logError(e);
	}
      }
    }
    return list;
  }

  private static String toHex(int intCol, boolean withAlpha) {
    // Integer.toHexString drops leading zeros, so the loop restores them to eight digits before
    // the first two, the alpha byte, are cut off; opaque red 0xFFFF0000 gives ffff0000 and then
    // ff0000.
    String hex = Integer.toHexString(intCol);
    // pad to 8 hex digits
    for (int i = hex.length(); i < 8; i++) {
      hex = "0" + hex;
    }
    // remove alpha
    return hex.substring(2);
  }

  //------------------------------------------------------
  // Member variables and attribute getter/setter methods
  //------------------------------------------------------
  private List<Color> colors = new ArrayList<Color>();
  /**
   * Milliseconds each color is shown, or the length of each blend when fading.
   */
  private int interval = 100;
  private int screen = 0;
  private boolean fadeColors = false;

  /**
   * Returns the colors.
   */
  public List<Color> getColors() {
    // Returns the list itself rather than a copy, so additions made through it, or through
    // addColor and setColors, are seen by every holder, including the running show loop.
    return colors;
  }

  /**
   * Add a new color
   */
  public void addColor(Color color) {
    colors.add(color);
  }

  /**
   * Sets all the colors
   */
  public void setColors(List<Color> newColors) {
    // Refills the existing list instead of replacing it, so anyone already holding the list from
    // getColors sees the new colors.
    colors.clear();
    for (Color color : newColors) {
      colors.add(color);
    }
  }

  /**
   * Returns the interval.
   */
  public int getInterval() {
    return interval;
  }

  /**
   * Sets the interval.
   */
  public void setInterval(int interval) {
    this.interval = interval;
  }

  /**
   * Get screen. <br>0 for default, 1 for first screen etc...
   */
  public int getScreen() {
    return screen;
  }

  /**
   * Set screen. <br>0 for default, 1 for first screen etc...
   */
  public void setScreen(int screen) {
    this.screen = screen;
  }

  /**
   * Get fade colors
   */
  public boolean isFadeColors() {
    return fadeColors;
  }

  /**
   * Set fade colors
   */
  public void setFadeColors(boolean fadeColors) {
    this.fadeColors = fadeColors;
  }

  /**
   * Nine black entries and one white give a short white flash once every ten steps; at 15 ms per
   * step, that is one flash about every 150 ms.
   */
  public static FlashSettings createStrobe(int screen) {
    FlashSettings settings = new FlashSettings();
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.BLACK);
    settings.addColor(Color.WHITE);
    settings.setInterval(15);
    settings.setScreen(screen);
    return settings;
  }

  /**
   * Five colors changed every 100 ms without blending.
   */
  public static FlashSettings createRainbow(int screen) {
    FlashSettings settings = new FlashSettings();
    settings.addColor(Color.RED);
    settings.addColor(Color.GREEN);
    settings.addColor(Color.BLUE);
    settings.addColor(Color.MAGENTA);
    settings.addColor(Color.YELLOW);
    settings.setInterval(100);
    settings.setScreen(screen);
    return settings;
  }

  /**
   * The same five colors as the rainbow, but each blends into the next over two seconds.
   */
  public static FlashSettings createLavaLamp(int screen) {
    FlashSettings settings = new FlashSettings();
    settings.addColor(Color.RED);
    settings.addColor(Color.GREEN);
    settings.addColor(Color.BLUE);
    settings.addColor(Color.MAGENTA);
    settings.addColor(Color.YELLOW);
    settings.setInterval(2000);
    settings.setFadeColors(true);
    settings.setScreen(screen);
    return settings;
  }

  /**
   * A single light gray color, which the key handler swaps in as its pause screen.
   */
  public static FlashSettings createGray(int screen) {
    FlashSettings settings = new FlashSettings();
    settings.addColor(Color.LIGHT_GRAY);
    settings.setInterval(1000);
    settings.setScreen(screen);
    return settings;
  }

  public static FlashSettings createLight(int screen) {
    FlashSettings settings = new FlashSettings();
    settings.addColor(Color.WHITE);
    settings.setInterval(1000);
    settings.setScreen(screen);
    return settings;
  }

  public static FlashSettings createDark(int screen) {
    FlashSettings settings = new FlashSettings();
    settings.addColor(Color.BLACK);
    settings.setInterval(1000);
    settings.setScreen(screen);
    return settings;
  }

}
