package type;

/**
 * This describes what type a vertex is.
 */
public enum VertexType {
  NORMAL("NORMAL"),
  TRANSIT("TRANSIT"),
  BIKEPARK("BIKEPARK"),
  BIKESHARE("BIKESHARE"),
  PARKANDRIDE("PARKANDRIDE"),
  /**
   * Constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  VertexType(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  /**
   * Null or any unmatched string returns $UNKNOWN instead of throwing. Matching is exact and
   * case-sensitive.
   */
  public static VertexType safeValueOf(String rawValue) {
    for (VertexType value: VertexType.values()) {
      if (value.rawValue.equals(rawValue)) {
        return value;
      }
    }
    return $UNKNOWN;
  }
}
