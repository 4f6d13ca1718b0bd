/*
 * The rules the show rests on: the color text of the stored parameters and the keys of the show.
 */
package com.quabelix.discotheek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * Checks the color text rules and the show keys without opening any window. Colors parse from
 * names or hex, and they format back as lowercase hex joined by ';'. Key presses go straight to a
 * KeyHandler and change the FlashSettings that the window holds.
 */
public class RulesTest {

  @Test
  public void colorsParseByNameOrHexAndFormatBack() {
    // The unknown name nocolor is dropped and the spaces around the hex are trimmed.
    List<Color> colors = FlashSettings.parseColors("red; #0a0b0c ;nocolor;blue");
    assertEquals(List.of(Color.RED, new Color(10, 11, 12), Color.BLUE), colors);
    assertEquals("#ff0000;#0a0b0c;#0000ff", FlashSettings.formatColors(colors));
    assertEquals("", FlashSettings.formatColors(List.of()));
  }

  @Test(expected = NumberFormatException.class)
  public void badHexEndsTheParse() {
    // An unknown name is passed over, but an unreadable hex value stops the parse with an
    // exception.
    FlashSettings.parseColors("red;#zz0000");
  }

  @Test
  public void keysChangeTheRunningSettings() {
    FlashSettings settings = FlashSettings.createRainbow(1);
    FlashWindow window = new FlashWindow(settings);
    KeyHandler keys = new KeyHandler(window);
    settings.setInterval(30);
    // From 30, Page Down is expected to give 0, then Page Up and Down together give 45.
    press(keys, KeyEvent.VK_PAGE_DOWN);
    assertEquals(0, settings.getInterval());
    press(keys, KeyEvent.VK_PAGE_UP);
    press(keys, KeyEvent.VK_DOWN);
    assertEquals(45, settings.getInterval());
    press(keys, KeyEvent.VK_F);
    assertTrue(settings.isFadeColors());
    press(keys, KeyEvent.VK_SPACE);
    assertEquals(List.of(Color.LIGHT_GRAY), window.getSettings().getColors());
    press(keys, KeyEvent.VK_SPACE);
    // The second Space must give back the very same settings object, not a copy.
    assertSame(settings, window.getSettings());
    press(keys, KeyEvent.VK_S);
    assertEquals(FlashSettings.createStrobe(1).getColors(), window.getSettings().getColors());
    assertEquals(1, window.getSettings().getScreen());
  }

  private static void press(KeyHandler keys, int keyCode) {
    // The source is a bare JPanel, since keyPressed is called directly.
    keys.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
  }

}
