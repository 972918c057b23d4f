/*
 * Maps realtime-state strings to constants and back. Strings that are not recognized become
 * $UNKNOWN.
 */
package type;

/**
 * This enumeration represents the possible realtime states.
 */
public enum RealtimeState {
  SCHEDULED("SCHEDULED"),
  UPDATED("UPDATED"),
  CANCELED("CANCELED"),
  ADDED("ADDED"),
  MODIFIED("MODIFIED"),
  /**
   * Constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  RealtimeState(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  /**
   * Matching is exact and case-sensitive, so "scheduled" or null yields $UNKNOWN.
   */
  public static RealtimeState safeValueOf(String rawValue) {
    for (RealtimeState value: RealtimeState.values()) {
      if (value.rawValue.equals(rawValue)) {
        return value;
      }
    }
    return $UNKNOWN;
  }
}
