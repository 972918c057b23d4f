/*
 * Maps the schema's travel-mode strings to constants, each keeping its raw string for output.
 * safeValueOf turns an incoming string back into a constant and falls back to $UNKNOWN when
 * nothing matches.
 */
package type;

/**
 * Travel modes.
 */
public enum Mode {
  AIRPLANE("AIRPLANE"),
  BICYCLE("BICYCLE"),
  BUS("BUS"),
  CABLE_CAR("CABLE_CAR"),
  CAR("CAR"),
  FERRY("FERRY"),
  FUNICULAR("FUNICULAR"),
  GONDOLA("GONDOLA"),
  LEG_SWITCH("LEG_SWITCH"),
  RAIL("RAIL"),
  SUBWAY("SUBWAY"),
  TRAM("TRAM"),
  TRANSIT("TRANSIT"),
  WALK("WALK"),
  /**
   * Constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  Mode(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static Mode safeValueOf(String rawValue) {
    for (Mode value: Mode.values()) {
      // A null argument matches no constant, so it ends at $UNKNOWN.
      if (value.rawValue.equals(rawValue)) {
        return value;
      }
    }
    return $UNKNOWN;
  }
}
