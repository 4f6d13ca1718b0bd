/*
 * Turns key presses in the full screen show into changes of the running FlashWindow settings.
 * Arrow and page keys change the interval in place, and letter keys swap in a preset on the same
 * screen. Space pauses by swapping in the gray preset while remembering the previous settings
 * object, and a second Space restores it.
 */
package com.quabelix.discotheek;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Class handling key press in the flash window
 *
 */
public final class KeyHandler extends KeyAdapter {

  private FlashWindow window;
  /**
   * Non-null only while paused; it holds the settings to restore on the next Space.
   */
  private FlashSettings savedSettings;

  public KeyHandler(FlashWindow window) {
    this.window = window;
  }

  @Override
  public final void keyPressed(KeyEvent ke) {
    FlashSettings settings = window.getSettings();
    // Increase or decrease the interval
    int currentInterval = settings.getInterval();
    switch (ke.getKeyCode()) {
      case KeyEvent.VK_PAGE_UP:
	// Page keys change the interval by 50 ms and arrow keys by 5 ms; a larger interval slows the
	// show.
	settings.setInterval(currentInterval + 50);
	break;
      case KeyEvent.VK_UP:
	settings.setInterval(currentInterval + 5);
	break;
      case KeyEvent.VK_PAGE_DOWN:
	// Clamped at zero, so an interval of 30 goes to 0 rather than to -20.
	if (currentInterval < 50) {
	  settings.setInterval(0);
	} else {
	  settings.setInterval(currentInterval - 50);
	}
	break;
      case KeyEvent.VK_DOWN:
	if (currentInterval < 5) {
	  settings.setInterval(0);
	} else {
	  settings.setInterval(currentInterval - 5);
	}
	break;
      case KeyEvent.VK_ESCAPE:
	window.stop();
	break;
      case KeyEvent.VK_S:
	window.setSettings(FlashSettings.createStrobe(settings.getScreen()));
	break;
      case KeyEvent.VK_C:
	window.setSettings(FlashSettings.createRainbow(settings.getScreen()));
	break;
      case KeyEvent.VK_V:
	window.setSettings(FlashSettings.createLavaLamp(settings.getScreen()));
	break;
      case KeyEvent.VK_L:
	window.setSettings(FlashSettings.createLight(settings.getScreen()));
	break;
      case KeyEvent.VK_F:
	settings.setFadeColors(!settings.isFadeColors());
	break;
      case KeyEvent.VK_D:
	window.setSettings(FlashSettings.createDark(settings.getScreen()));
	break;
      case KeyEvent.VK_SPACE:
	// Pause
	if (savedSettings == null) {
	  savedSettings = settings;
	  window.setSettings(FlashSettings.createGray(settings.getScreen()));
	} else {
	  window.setSettings(savedSettings);
	  savedSettings = null;
	}
	break;
      case KeyEvent.VK_F2:
      case KeyEvent.VK_F1:
	window.toggleHelp();
	break;
      default:
    }
  }

}
