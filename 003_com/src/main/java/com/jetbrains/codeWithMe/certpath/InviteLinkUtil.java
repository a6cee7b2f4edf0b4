/*
 * Small static helpers: copying strings into a given set, eager map and filter that build new
 * lists, and hex decoding.
 */
package com.jetbrains.codeWithMe.certpath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Collection and hex helpers of {@link InviteLink}. */
final class InviteLinkUtil {
  private InviteLinkUtil() {
  }

  /**
   * Adds into the caller's set and returns that same set; duplicates collapse.
   */
  static HashSet<String> asSet(Iterable<String> items, HashSet<String> into) {
    for (String item : items) into.add(item);
    return into;
  }

  static <A, B> Iterable<B> map(Iterable<A> items, Function<A, B> mapping) {
    List<B> result = new ArrayList<>();
    for (A item : items) result.add(mapping.apply(item));
    return result;
  }

  static <T> Iterable<T> filter(Iterable<T> items, Predicate<T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) if (condition.test(item)) result.add(item);
    return result;
  }

  /**
   * Two hex digits per byte, high digit first, in either case: "0aFF" gives 0x0A, 0xFF. An odd
   * length or a non-hex character throws; an empty string gives an empty array.
   */
  static byte[] hexToByteArray(String hex) {
    if (hex.length() % 2 != 0) throw new IllegalArgumentException("Odd length of a hex string: " + hex.length());
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int high = Character.digit(hex.charAt(2 * i), 16);
      int low = Character.digit(hex.charAt(2 * i + 1), 16);
      if (high < 0 || low < 0) throw new IllegalArgumentException("Not a hex digit at " + 2 * i);
      bytes[i] = (byte) (high << 4 | low);
    }
    return bytes;
  }
}
