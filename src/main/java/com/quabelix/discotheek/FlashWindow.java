/*
 * Runs the show in a window on the chosen screen. start makes the frame undecorated, hides the
 * cursor and puts the frame into full screen, then starts a thread that executes run, which cycles
 * the background through the current settings' colors. KeyHandler swaps and edits the settings
 * object from the event thread while the loop reads it on each step, so changes take effect at the
 * next color or fade tick. stop restores the cursor, leaves full screen, disposes the frame and
 * sets the flag that ends the loop.
 */
package com.quabelix.discotheek;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.DisplayMode;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/**
 * Window to hold the animation of the flashes
 *
 */
public final class FlashWindow implements Runnable {

  private volatile FlashSettings settings;
  private JFrame frame;
  /**
   * Set by stop and polled by both the color loop and the fade loop.
   */
  private volatile boolean stopped = false;
  private JLabel helpLabel;

  public FlashWindow(FlashSettings settings) {
    this.settings = settings;
    // The frame is created on the configuration of the target screen, so it belongs to that
    // device.
    frame = new JFrame(getScreenDevice().getDefaultConfiguration());
    // Key presses in the show go to KeyHandler, which calls back into this window for settings,
    // help and stop.
    frame.addKeyListener(new KeyHandler(this));
    frame.getContentPane().setBackground(Color.BLACK);
    frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    // help
    helpLabel = new JLabel();
    helpLabel.setText("<html><body><font color='green' size='4'>Commands: </font> <p/>"
	+ "<b>Page up</b>: fast acceleration<br/>"
	+ "<b>Page down</b>: fast deceleration<br/>"
	+ "<b>Up</b>: slow acceleration<br/>"
	+ "<b>down</b>: slow deceleration<br/>"
	+ "<b>F2</b>: Show/Hide controls<br/>"
	+ "<b>Esc</b>: Quit<br/>"
	+ "<b>S</b>: Stroboscope<br/>"
	+ "<b>C</b>: Rainbow colors<br/>"
	+ "<b>V</b>: Lava lamp<br/>"
	+ "<b>L</b>: Light<br/>"
	+ "<b>D</b>: Dark<br/>"
	+ "<b>F</b>: Fade colors (on|off)<br/>"
	+ "<b>Space</b>: Pause<br/>"
	+ "</body></html>");
    helpLabel.setLocation(frame.getLocation());
    helpLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
    helpLabel.setBackground(Color.LIGHT_GRAY);
    helpLabel.setOpaque(true);
    // Hidden until F1 or F2 toggles it.
    helpLabel.setVisible(false);
    frame.getContentPane().add(helpLabel);
  }

  
  private GraphicsDevice getScreenDevice() {
    GraphicsDevice screenDevice = null;
    // Screen 0 means the default device; any other value n picks the nth device, so screen 2 picks
    // index 1.
    if (settings.getScreen() == 0) {
      screenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    } else {
      screenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[settings.getScreen() - 1];
    }
    return screenDevice;
  }

  public final void setSettings(FlashSettings settings) {
    this.settings = settings;
  }

  public final FlashSettings getSettings() {
    return settings;
  }

  public final void toggleHelp() {
    helpLabel.setVisible(!helpLabel.isVisible());
  }
  
  @SuppressWarnings("restriction")
  public final void start() {
    // Find the screen device
    GraphicsDevice screenDevice = getScreenDevice();
    Rectangle screenBounds = screenDevice.getDefaultConfiguration().getBounds();
    DisplayMode currentDisplayMode = screenDevice.getDisplayMode();

    // Swing only allows setUndecorated while the frame is not displayable, so this has to come
    // before setVisible.
    frame.setUndecorated(true);
    // Hide the cursor
    int[] pixels = new int[16 * 16];
    // An all zero ARGB pixel array is fully transparent, so the 16 by 16 custom cursor made from
    // it is invisible.
    Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
    Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
    frame.setCursor(transparentCursor);
    frame.setVisible(true);
    // The bounds use the display mode size at the screen's origin, so the frame covers the whole
    // device even when full screen is refused.
    frame.setBounds(screenBounds.x, screenBounds.y, currentDisplayMode.getWidth(), currentDisplayMode.getHeight());
    try {
      screenDevice.setFullScreenWindow(frame);
    } catch (Throwable t) {
      // Full screen may fail; the window keeps the bounds set above
    }
    // Set the bounds again after switching to full screen
    frame.setBounds(screenBounds.x, screenBounds.y, currentDisplayMode.getWidth(), currentDisplayMode.getHeight());
    // Run the flash animations in this window
    new Thread(this).start();
  }

  /**
   * Loop showing a box of different colors with a certain interval in between.
   */
  @Override
  public final void run() {
    // colorIndex counts steps and wraps back to 0 at the top of each pass; this also covers a list
    // that became shorter when a preset was swapped in.
    int colorIndex = 0;
    while (!stopped) {
      long startTime = System.currentTimeMillis();
      // The list is read once, so a key press that swaps the settings cannot shorten it between
      // the check and the get.
      List<Color> colors = settings.getColors();
      if (colorIndex >= colors.size()) {
	colorIndex = 0;
      }
      // Show the current color
      if (!colors.isEmpty()) {
	Color currentColor = colors.get(colorIndex);
	frame.getContentPane().setBackground(currentColor);
      }
      // Wait for the required time
      long timeElapsed = System.currentTimeMillis() - startTime;
      // Time spent showing the color counts against the interval, and the wait does not go below
      // zero.
      long remainingTime = Math.max(0, settings.getInterval() - timeElapsed);
      try {
        // In fade mode, the wait is spent blending from this color toward the next in 40 ms steps;
        // with 2000 ms, at 1000 ms a red to green fade gives 128 red and 127 green.
        if (settings.isFadeColors()) {
          long start = System.currentTimeMillis();
          long fadeElapsed;
          while (!stopped && (fadeElapsed = System.currentTimeMillis() - start) < remainingTime) {
            double ratio = (double) fadeElapsed / remainingTime;
            // blend colors
            List<Color> currentColors = settings.getColors();
            int colorsSize = currentColors.size();
            // Rechecked on each tick because a key press may swap in a shorter color list during
            // the fade; the list read once above is the one checked and used.
            if (colorsSize > 0 && colorIndex < colorsSize) {
              Color color1 = currentColors.get(colorIndex);
              // The modulo makes the last color blend into the first, which closes the cycle.
              Color color2 = currentColors.get((colorIndex + 1) % colorsSize);
              int red = color1.getRed() + (int)((color2.getRed() - color1.getRed()) * ratio);
              int green = color1.getGreen() + (int)((color2.getGreen() - color1.getGreen()) * ratio);
              int blue = color1.getBlue() + (int)((color2.getBlue() - color1.getBlue()) * ratio);
              Color blend = new Color(red, green, blue);
              frame.getContentPane().setBackground(blend);
            }
            try {
              Thread.sleep(40); // animation
            } catch (InterruptedException e) {}
          }
        } else {
          Thread.sleep(remainingTime);
      }
      } catch (InterruptedException ex) {
      }
      colorIndex++;
    }
  }

  /**
   * Restores the cursor and leaves full screen before disposing the frame; the loop thread ends
   * when it next checks the flag.
   */
  public final void stop() {
    frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    frame.getGraphicsConfiguration().getDevice().setFullScreenWindow(null);
    frame.dispose();
    stopped = true;
  }

}
