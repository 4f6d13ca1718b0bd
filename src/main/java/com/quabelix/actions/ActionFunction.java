/*
 * What a menu action runs. Method references such as controlPanel::prefRainbow fit it: no
 * arguments, and a boolean that tells whether the work was done.
 */
package com.quabelix.actions;

/**
 * Function called by an action
 *
 */
@FunctionalInterface
public interface ActionFunction {

  boolean execute();

}
