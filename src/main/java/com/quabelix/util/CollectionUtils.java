/*
 * Small helpers for arrays, used where a subclass extends a list of names from its base class.
 */
package com.quabelix.util;

import java.util.Arrays;

/**
 * Helpers for arrays and collections
 *
 */
public final class CollectionUtils {

  private CollectionUtils() {
  }

  /**
   * Returns a new array with the elements of first followed by those of second
   */
  public static String[] addToArray(String[] first, String[] second) {
    String[] result = Arrays.copyOf(first, first.length + second.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }

}
