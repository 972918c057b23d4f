package type;

/**
 * How full a trip is, as the server reports it.
 */
public enum OccupancyStatus {
  NO_DATA_AVAILABLE("NO_DATA_AVAILABLE"),
  EMPTY("EMPTY"),
  MANY_SEATS_AVAILABLE("MANY_SEATS_AVAILABLE"),
  FEW_SEATS_AVAILABLE("FEW_SEATS_AVAILABLE"),
  STANDING_ROOM_ONLY("STANDING_ROOM_ONLY"),
  CRUSHED_STANDING_ROOM_ONLY("CRUSHED_STANDING_ROOM_ONLY"),
  FULL("FULL"),
  NOT_ACCEPTING_PASSENGERS("NOT_ACCEPTING_PASSENGERS"),
  /**
   * Constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  OccupancyStatus(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static OccupancyStatus safeValueOf(String rawValue) {
    for (OccupancyStatus value: OccupancyStatus.values()) {
      if (value.rawValue.equals(rawValue)) {
        return value;
      }
    }
    return $UNKNOWN;
  }
}
