/*
 * Maps wheelchair-boarding strings to constants and back. Strings that are not recognized become
 * $UNKNOWN.
 */
package type;

/**
 * This enumeration represents wheelchair boardability.
 */
public enum WheelchairBoarding {
  NO_INFORMATION("NO_INFORMATION"),
  POSSIBLE("POSSIBLE"),
  NOT_POSSIBLE("NOT_POSSIBLE"),
  /**
   * Constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  WheelchairBoarding(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static WheelchairBoarding safeValueOf(String rawValue) {
    for (WheelchairBoarding value: WheelchairBoarding.values()) {
      if (value.rawValue.equals(rawValue)) {
        return value;
      }
    }
    // Reached for any string not listed above, including null, so an unrecognized value yields a
    // constant rather than the exception Enum.valueOf would throw.
    return $UNKNOWN;
  }
}
