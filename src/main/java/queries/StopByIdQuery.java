/*
 * Describes a GraphQL query that fetches one stop by id together with its list of stop times, and
 * turns the JSON response into immutable value objects. A caller creates the query through Builder
 * or the public constructor, and the id and three optional Input values end up in Variables, whose
 * valueMap and marshaller carry only the inputs that are defined. Parsing runs top-down:
 * Data.Mapper reads the stop with Stop.Mapper, which reads each list item with
 * StoptimesWithoutPattern.Mapper, then Trip.Mapper, Pattern.Mapper and Route.Mapper. In each
 * nested class, the mapper and the marshaller index one shared $responseFields array, so reading
 * and writing back use the same field positions. Every value class caches its toString and
 * hashCode after the first call.
 */
package queries;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import type.CustomType;
import type.Mode;
import type.OccupancyStatus;
import type.RealtimeState;
import type.WheelchairBoarding;

/**
 * Data serves as both the raw and the wrapped result type, and Variables holds the inputs; the
 * three type arguments tie the Apollo runtime to the mappers and marshallers declared below.
 */
public final class StopByIdQuery implements Query<StopByIdQuery.Data, StopByIdQuery.Data, StopByIdQuery.Variables> {
  /**
   * operationId() returns this string unchanged. It is not computed from QUERY_DOCUMENT anywhere
   * in this class, so editing the query text does not change it.
   */
  public static final String OPERATION_ID =
      "2295af4733e06bf71314251e89c9bacb477d5c4544c26bc412ed8b6f02fe7d72";

  /**
   * The selection set must line up with the $responseFields arrays below, because each mapper
   * reads exactly the fields chosen at its level. __typename is requested at every level because
   * every mapper reads it and every constructor rejects null for it.
   */
  public static final String QUERY_DOCUMENT = "query StopById($id: String!, $startTime: Long, $timeRange: Int, $numberOfDepartures: Int) {\n"
      + "  stop(id: $id) {\n"
      + "    __typename\n"
      + "    lat\n"
      + "    lon\n"
      + "    gtfsId\n"
      + "    name\n"
      + "    code\n"
      + "    desc\n"
      + "    wheelchairBoarding\n"
      + "    stoptimesWithoutPatterns(startTime: $startTime, timeRange: $timeRange, numberOfDepartures: $numberOfDepartures) {\n"
      + "      __typename\n"
      + "      scheduledArrival\n"
      + "      realtimeArrival\n"
      + "      realtime\n"
      + "      realtimeState\n"
      + "      trip {\n"
      + "        __typename\n"
      + "        wheelchairAccessible\n"
      + "        occupancyStatus\n"
      + "        pattern {\n"
      + "          __typename\n"
      + "          id\n"
      + "          headsign\n"
      + "          route {\n"
      + "            __typename\n"
      + "            shortName\n"
      + "            mode\n"
      + "          }\n"
      + "        }\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * A single shared anonymous instance, so name() returns the same object for every query built
   * from this class.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "StopById";
    }
  };

  /**
   * Set once in the constructor and never replaced. variables() hands out this same instance every
   * time.
   */
  private final StopByIdQuery.Variables variables;

  /**
   * All four arguments must be non-null. An optional value the caller wants to leave out is passed
   * as Input.absent(), not as null, so Variables can read its defined flag without a null check.
   */
  public StopByIdQuery(String id, Input<Long> startTime,
      Input<Integer> timeRange, Input<Integer> numberOfDepartures) {
    // These checks run before Variables is built, because the Variables constructor reads
    // startTime.defined and the other flags directly and would fail on a null Input.
    Utils.checkNotNull(id, "id == null");
    Utils.checkNotNull(startTime, "startTime == null");
    Utils.checkNotNull(timeRange, "timeRange == null");
    Utils.checkNotNull(numberOfDepartures, "numberOfDepartures == null");
    variables = new StopByIdQuery.Variables(id, startTime, timeRange, numberOfDepartures);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public StopByIdQuery.Data wrapData(StopByIdQuery.Data data) {
    // No conversion is needed because Data is already the type callers receive, so the parsed
    // object is returned as is.
    return data;
  }

  @Override
  public StopByIdQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<StopByIdQuery.Data> responseFieldMapper() {
    // Builds a new mapper on each call. That mapper creates its nested mappers once as fields and
    // reuses them for every list item within one parse.
    return new StopByIdQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Returns a fresh Builder with all optional inputs absent and id unset. build() then enforces
   * that id was given.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Innermost response level, holding the route's short name and mode. Only __typename is
   * guaranteed non-null.
   */
  public static class Route {
    /**
     * The fourth argument of each ResponseField marks the field as optional. __typename is false,
     * which matches the null check in the constructor, while shortName and mode are true and may
     * arrive as null. Mode is declared as a string here and converted to the enum in the mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("shortName", "shortName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("mode", "mode", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String shortName;

    final Mode mode;

    /**
     * Built lazily on the first toString call. The field is volatile, so two threads may both
     * build it, but they produce equal strings, and either result is correct because every field
     * it reads is final.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid computed hash and cannot serve as a "not yet
     * computed" marker. hashCode writes $hashCode before setting this volatile flag, so a thread
     * that sees the flag as true also sees the stored value.
     */
    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; shortName and mode are stored even when null, which is how
     * absent response values are represented.
     */
    public Route(String __typename, String shortName, Mode mode) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.shortName = shortName;
      this.mode = mode;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Short name of the route.
     */
    public String shortName() {
      return this.shortName;
    }

    /**
     * Mode of transport.
     */
    public Mode mode() {
      return this.mode;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Route.this.__typename);
          writer.writeString($responseFields[1], Route.this.shortName);
          // The enum goes back out as its raw string. A null mode is written as null instead of
          // calling rawValue on it.
          writer.writeString($responseFields[2], Route.this.mode != null ? Route.this.mode.rawValue() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The cached string is only created once, so later calls return the identical String
      // instance.
      if ($toString == null) {
        $toString = "Route{"
          + "__typename=" + __typename + ", "
          + "shortName=" + shortName + ", "
          + "mode=" + mode
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Route) {
        Route that = (Route) o;
        // __typename is compared directly because the constructor guarantees it is non-null. Each
        // nullable field counts as equal when both sides are null, or when equals holds on
        // non-null values.
        return (this.__typename.equals(that.__typename))
         && ((this.shortName == null) ? (that.shortName == null) : this.shortName.equals(that.shortName))
         && ((this.mode == null) ? (that.mode == null) : this.mode.equals(that.mode));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash folds each field in order: multiply by 1000003, then XOR in the field's hash,
      // using 0 for a null field. For example, with __typename hash T and both other fields null,
      // the result is ((1000003 ^ T) * 1000003) * 1000003 ^ 0, and so on. The int multiplications
      // may overflow and wrap, which only affects mixing, not correctness.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (shortName == null) ? 0 : shortName.hashCode();
        h *= 1000003;
        h ^= (mode == null) ? 0 : mode.hashCode();
        // The value is stored before the flag is set, keeping the ordering that readers of
        // $hashCodeMemoized rely on.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the fields in the order of $responseFields and builds a Route. The reader is the one
     * positioned on the route object by Pattern.Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Route> {
      @Override
      public Route map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String shortName = reader.readString($responseFields[1]);
        final String modeStr = reader.readString($responseFields[2]);
        // safeValueOf is only reached when the response string is non-null, so a missing or null
        // mode stays null instead of being converted.
        final Mode mode = modeStr != null ? Mode.safeValueOf(modeStr) : null;
        return new Route(__typename, shortName, mode);
      }
    }
  }

  /**
   * Describes a trip pattern. Unlike Route, its id and route are required, so a Pattern always
   * links to a Route object.
   */
  public static class Pattern {
    /**
     * id is declared as a custom type (CustomType.ID) rather than a plain string, so both reading
     * and writing go through the custom-type path. route is marked non-optional, matching the null
     * check in the constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("headsign", "headsign", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("route", "route", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String headsign;

    final Route route;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Pattern(String __typename, String id, String headsign,
        Route route) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // A response without id, or without route below, makes construction throw with the given
      // message, so a half-filled Pattern is never created.
      this.id = Utils.checkNotNull(id, "id == null");
      this.headsign = headsign;
      this.route = Utils.checkNotNull(route, "route == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    /**
     * Headsign displayed to the user to show the direction of the pattern
     */
    public String headsign() {
      return this.headsign;
    }

    public Route route() {
      return this.route;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Pattern.this.__typename);
          // The cast is needed because writeCustom takes a CustomTypeField. It holds only while
          // index 1 stays the field created by forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Pattern.this.id);
          writer.writeString($responseFields[2], Pattern.this.headsign);
          // No null check is needed here, unlike Trip's pattern, because the constructor already
          // rejected a null route.
          writer.writeObject($responseFields[3], Pattern.this.route.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Pattern{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "headsign=" + headsign + ", "
          + "route=" + route
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Both id and route are compared without null guards, since both are guaranteed non-null.
      // route equality recurses into Route.equals.
      if (o instanceof Pattern) {
        Pattern that = (Pattern) o;
        return (this.__typename.equals(that.__typename))
         && (this.id.equals(that.id))
         && ((this.headsign == null) ? (that.headsign == null) : this.headsign.equals(that.headsign))
         && (this.route.equals(that.route));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (headsign == null) ? 0 : headsign.hashCode();
        h *= 1000003;
        // The route's memoized hash is folded in, so computing a Pattern's hash also computes and
        // caches the nested Route's hash.
        h ^= route.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Pattern> {
      /**
       * Created once per Pattern.Mapper and reused for every route this mapper reads.
       */
      final Route.Mapper routeFieldMapper = new Route.Mapper();

      @Override
      public Pattern map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Uses the same cast as the marshaller. The value comes back as a String through the
        // custom-type reader instead of readString.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String headsign = reader.readString($responseFields[2]);
        // readObject calls the anonymous ObjectReader with a reader scoped to the nested route
        // object, and the callback hands that reader to routeFieldMapper.
        final Route route = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Route>() {
          @Override
          public Route read(ResponseReader reader) {
            return routeFieldMapper.map(reader);
          }
        });
        return new Pattern(__typename, id, headsign, route);
      }
    }
  }

  /**
   * Holds trip-level data for one stop time. Every field except __typename is optional, including
   * pattern, so callers must handle a Trip without a Pattern.
   */
  public static class Trip {
    /**
     * wheelchairAccessible and occupancyStatus are declared as strings and converted to the
     * WheelchairBoarding and OccupancyStatus enums in the mapper. pattern is an optional object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("wheelchairAccessible", "wheelchairAccessible", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("occupancyStatus", "occupancyStatus", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("pattern", "pattern", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * Whether the trip is defined as accessible with wheelchair or not.
     */
    final WheelchairBoarding wheelchairAccessible;

    /**
     * Occupancy status of a trip vehicle.
     */
    final OccupancyStatus occupancyStatus;

    final Pattern pattern;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Trip(String __typename, WheelchairBoarding wheelchairAccessible,
        OccupancyStatus occupancyStatus, Pattern pattern) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.wheelchairAccessible = wheelchairAccessible;
      this.occupancyStatus = occupancyStatus;
      // pattern is stored even when null; the marshaller, equals and hashCode all guard against
      // that.
      this.pattern = pattern;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Whether the trip is defined as accessible with wheelchair or not.
     */
    public WheelchairBoarding wheelchairAccessible() {
      return this.wheelchairAccessible;
    }

    /**
     * Occupancy status of a trip vehicle.
     */
    public OccupancyStatus occupancyStatus() {
      return this.occupancyStatus;
    }

    public Pattern pattern() {
      return this.pattern;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Trip.this.__typename);
          // Each enum is written back as its raw string, or null when it is unset.
          writer.writeString($responseFields[1], Trip.this.wheelchairAccessible != null ? Trip.this.wheelchairAccessible.rawValue() : null);
          writer.writeString($responseFields[2], Trip.this.occupancyStatus != null ? Trip.this.occupancyStatus.rawValue() : null);
          // A null pattern is written as a null object instead of asking for a marshaller, which
          // would throw.
          writer.writeObject($responseFields[3], Trip.this.pattern != null ? Trip.this.pattern.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Trip{"
          + "__typename=" + __typename + ", "
          + "wheelchairAccessible=" + wheelchairAccessible + ", "
          + "occupancyStatus=" + occupancyStatus + ", "
          + "pattern=" + pattern
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Trip) {
        Trip that = (Trip) o;
        return (this.__typename.equals(that.__typename))
         && ((this.wheelchairAccessible == null) ? (that.wheelchairAccessible == null) : this.wheelchairAccessible.equals(that.wheelchairAccessible))
         && ((this.occupancyStatus == null) ? (that.occupancyStatus == null) : this.occupancyStatus.equals(that.occupancyStatus))
         && ((this.pattern == null) ? (that.pattern == null) : this.pattern.equals(that.pattern));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (wheelchairAccessible == null) ? 0 : wheelchairAccessible.hashCode();
        h *= 1000003;
        h ^= (occupancyStatus == null) ? 0 : occupancyStatus.hashCode();
        h *= 1000003;
        h ^= (pattern == null) ? 0 : pattern.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Trip> {
      /**
       * Reused for every Pattern read by this Trip.Mapper, and it carries its own Route.Mapper
       * along with it.
       */
      final Pattern.Mapper patternFieldMapper = new Pattern.Mapper();

      @Override
      public Trip map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String wheelchairAccessibleStr = reader.readString($responseFields[1]);
        // Null-safe conversion, so a missing value stays null. The same pattern is used for
        // occupancyStatus on the next lines.
        final WheelchairBoarding wheelchairAccessible = wheelchairAccessibleStr != null ? WheelchairBoarding.safeValueOf(wheelchairAccessibleStr) : null;
        final String occupancyStatusStr = reader.readString($responseFields[2]);
        final OccupancyStatus occupancyStatus = occupancyStatusStr != null ? OccupancyStatus.safeValueOf(occupancyStatusStr) : null;
        // Read through the same callback adapter as Pattern.route. Whatever readObject returns,
        // including null, goes straight into the constructor, which accepts null here.
        final Pattern pattern = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Pattern>() {
          @Override
          public Pattern read(ResponseReader reader) {
            return patternFieldMapper.map(reader);
          }
        });
        return new Trip(__typename, wheelchairAccessible, occupancyStatus, pattern);
      }
    }
  }

  /**
   * One element of the stop's timetable list. It pairs the arrival times and realtime status with
   * the optional trip.
   */
  public static class StoptimesWithoutPattern {
    /**
     * Both arrival values are read as plain integers, with no unit conversion or time-of-day
     * handling in this class. The realtime flag is a nullable Boolean, and realtimeState arrives
     * as a string that the mapper turns into the enum.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("scheduledArrival", "scheduledArrival", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("realtimeArrival", "realtimeArrival", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("realtime", "realtime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("realtimeState", "realtimeState", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("trip", "trip", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * Scheduled arrival time to the stop.
     */
    final Integer scheduledArrival;

    /**
     * Realtime arrival time to the stop.
     */
    final Integer realtimeArrival;

    /**
     * Whether the times are based on realtime information or not
     */
    final Boolean realtime;

    /**
     * Realtime prediction status of trip.
     */
    final RealtimeState realtimeState;

    final Trip trip;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is required; each timing field may be null when the response leaves it out.
     */
    public StoptimesWithoutPattern(String __typename, Integer scheduledArrival,
        Integer realtimeArrival, Boolean realtime,
        RealtimeState realtimeState, Trip trip) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.scheduledArrival = scheduledArrival;
      this.realtimeArrival = realtimeArrival;
      this.realtime = realtime;
      this.realtimeState = realtimeState;
      this.trip = trip;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Scheduled arrival time to the stop.
     */
    public Integer scheduledArrival() {
      return this.scheduledArrival;
    }

    /**
     * Realtime arrival time to the stop.
     */
    public Integer realtimeArrival() {
      return this.realtimeArrival;
    }

    /**
     * Whether the times are based on realtime information or not
     */
    public Boolean realtime() {
      return this.realtime;
    }

    /**
     * Realtime prediction status of trip.
     */
    public RealtimeState realtimeState() {
      return this.realtimeState;
    }

    public Trip trip() {
      return this.trip;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], StoptimesWithoutPattern.this.__typename);
          // The boxed Integer is passed as is, so a null arrival is written as null rather than 0.
          writer.writeInt($responseFields[1], StoptimesWithoutPattern.this.scheduledArrival);
          writer.writeInt($responseFields[2], StoptimesWithoutPattern.this.realtimeArrival);
          writer.writeBoolean($responseFields[3], StoptimesWithoutPattern.this.realtime);
          // Converted back to its raw string only when it is set; otherwise null is written.
          writer.writeString($responseFields[4], StoptimesWithoutPattern.this.realtimeState != null ? StoptimesWithoutPattern.this.realtimeState.rawValue() : null);
          // Guards the optional trip the same way Trip guards its pattern.
          writer.writeObject($responseFields[5], StoptimesWithoutPattern.this.trip != null ? StoptimesWithoutPattern.this.trip.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "StoptimesWithoutPattern{"
          + "__typename=" + __typename + ", "
          + "scheduledArrival=" + scheduledArrival + ", "
          + "realtimeArrival=" + realtimeArrival + ", "
          + "realtime=" + realtime + ", "
          + "realtimeState=" + realtimeState + ", "
          + "trip=" + trip
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof StoptimesWithoutPattern) {
        StoptimesWithoutPattern that = (StoptimesWithoutPattern) o;
        // Each boxed value is compared with equals, never with ==, so two different Integer
        // objects with the same value still count as equal.
        return (this.__typename.equals(that.__typename))
         && ((this.scheduledArrival == null) ? (that.scheduledArrival == null) : this.scheduledArrival.equals(that.scheduledArrival))
         && ((this.realtimeArrival == null) ? (that.realtimeArrival == null) : this.realtimeArrival.equals(that.realtimeArrival))
         && ((this.realtime == null) ? (that.realtime == null) : this.realtime.equals(that.realtime))
         && ((this.realtimeState == null) ? (that.realtimeState == null) : this.realtimeState.equals(that.realtimeState))
         && ((this.trip == null) ? (that.trip == null) : this.trip.equals(that.trip));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (scheduledArrival == null) ? 0 : scheduledArrival.hashCode();
        h *= 1000003;
        h ^= (realtimeArrival == null) ? 0 : realtimeArrival.hashCode();
        h *= 1000003;
        h ^= (realtime == null) ? 0 : realtime.hashCode();
        h *= 1000003;
        h ^= (realtimeState == null) ? 0 : realtimeState.hashCode();
        h *= 1000003;
        h ^= (trip == null) ? 0 : trip.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<StoptimesWithoutPattern> {
      /**
       * Built once and reused for every list element, because Stop.Mapper creates one
       * StoptimesWithoutPattern.Mapper and calls it per item.
       */
      final Trip.Mapper tripFieldMapper = new Trip.Mapper();

      @Override
      public StoptimesWithoutPattern map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Integer scheduledArrival = reader.readInt($responseFields[1]);
        final Integer realtimeArrival = reader.readInt($responseFields[2]);
        final Boolean realtime = reader.readBoolean($responseFields[3]);
        final String realtimeStateStr = reader.readString($responseFields[4]);
        // realtimeState is converted only when the response gave a non-null string.
        final RealtimeState realtimeState = realtimeStateStr != null ? RealtimeState.safeValueOf(realtimeStateStr) : null;
        final Trip trip = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Trip>() {
          @Override
          public Trip read(ResponseReader reader) {
            return tripFieldMapper.map(reader);
          }
        });
        return new StoptimesWithoutPattern(__typename, scheduledArrival, realtimeArrival, realtime, realtimeState, trip);
      }
    }
  }

  /**
   * The stop itself, with its location, identifiers and timetable. gtfsId and name are required
   * alongside __typename; everything else, including the list, may be null.
   */
  public static class Stop {
    /**
     * The list field carries an arguments map that points each argument at a query variable by
     * name, such as startTime mapping to {kind=Variable, variableName=startTime}, rather than at a
     * fixed value. These names must match the keys used in Variables.valueMap.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("desc", "desc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("wheelchairBoarding", "wheelchairBoarding", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("stoptimesWithoutPatterns", "stoptimesWithoutPatterns", new UnmodifiableMapBuilder<String, Object>(3)
        .put("startTime", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "startTime")
        .build())
        .put("timeRange", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "timeRange")
        .build())
        .put("numberOfDepartures", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "numberOfDepartures")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Double lat;

    final Double lon;

    final String gtfsId;

    final String name;

    final String code;

    final String desc;

    final WheelchairBoarding wheelchairBoarding;

    /**
     * Returns service timetable of a stop
     */
    final List<StoptimesWithoutPattern> stoptimesWithoutPatterns;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Stop(String __typename, Double lat, Double lon,
        String gtfsId, String name, String code, String desc,
        WheelchairBoarding wheelchairBoarding,
        List<StoptimesWithoutPattern> stoptimesWithoutPatterns) {
      // Three fields are checked: __typename, gtfsId and name. A response missing any of them
      // fails here instead of producing a partial Stop.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.code = code;
      this.desc = desc;
      this.wheelchairBoarding = wheelchairBoarding;
      // The list reference from the mapper is stored directly. equals and hashCode below rely on
      // the list's own equals and hashCode, so they compare elements in order.
      this.stoptimesWithoutPatterns = stoptimesWithoutPatterns;
    }

    public String __typename() {
      return this.__typename;
    }

    public Double lat() {
      return this.lat;
    }

    public Double lon() {
      return this.lon;
    }

    /**
     * GTFS ID of the stop
     */
    public String gtfsId() {
      return this.gtfsId;
    }

    /**
     * Name of the stop
     */
    public String name() {
      return this.name;
    }

    /**
     * Stop code
     */
    public String code() {
      return this.code;
    }

    /**
     * Description of the stop
     */
    public String desc() {
      return this.desc;
    }

    public WheelchairBoarding wheelchairBoarding() {
      return this.wheelchairBoarding;
    }

    /**
     * Returns service timetable of a stop
     */
    public List<StoptimesWithoutPattern> stoptimesWithoutPatterns() {
      return this.stoptimesWithoutPatterns;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Stop.this.__typename);
          writer.writeDouble($responseFields[1], Stop.this.lat);
          writer.writeDouble($responseFields[2], Stop.this.lon);
          writer.writeString($responseFields[3], Stop.this.gtfsId);
          writer.writeString($responseFields[4], Stop.this.name);
          writer.writeString($responseFields[5], Stop.this.code);
          writer.writeString($responseFields[6], Stop.this.desc);
          writer.writeString($responseFields[7], Stop.this.wheelchairBoarding != null ? Stop.this.wheelchairBoarding.rawValue() : null);
          // The ListWriter writes each element through that element's marshaller. The cast assumes
          // every item is a StoptimesWithoutPattern, which holds for lists built by the mapper.
          writer.writeList($responseFields[8], Stop.this.stoptimesWithoutPatterns, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((StoptimesWithoutPattern) item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Stop{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lon=" + lon + ", "
          + "gtfsId=" + gtfsId + ", "
          + "name=" + name + ", "
          + "code=" + code + ", "
          + "desc=" + desc + ", "
          + "wheelchairBoarding=" + wheelchairBoarding + ", "
          + "stoptimesWithoutPatterns=" + stoptimesWithoutPatterns
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Stop) {
        Stop that = (Stop) o;
        // gtfsId and name are compared without guards because the constructor guarantees they are
        // non-null, while the other fields use null-safe checks. The lat and lon comparisons use
        // Double.equals, not ==.
        return (this.__typename.equals(that.__typename))
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lon == null) ? (that.lon == null) : this.lon.equals(that.lon))
         && (this.gtfsId.equals(that.gtfsId))
         && (this.name.equals(that.name))
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.desc == null) ? (that.desc == null) : this.desc.equals(that.desc))
         && ((this.wheelchairBoarding == null) ? (that.wheelchairBoarding == null) : this.wheelchairBoarding.equals(that.wheelchairBoarding))
         && ((this.stoptimesWithoutPatterns == null) ? (that.stoptimesWithoutPatterns == null) : this.stoptimesWithoutPatterns.equals(that.stoptimesWithoutPatterns));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The same multiply-and-XOR fold over all nine fields in declaration order. Nested stop
      // times add their own memoized hashes through the list's hashCode.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : lat.hashCode();
        h *= 1000003;
        h ^= (lon == null) ? 0 : lon.hashCode();
        h *= 1000003;
        h ^= gtfsId.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (desc == null) ? 0 : desc.hashCode();
        h *= 1000003;
        h ^= (wheelchairBoarding == null) ? 0 : wheelchairBoarding.hashCode();
        h *= 1000003;
        h ^= (stoptimesWithoutPatterns == null) ? 0 : stoptimesWithoutPatterns.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Stop> {
      /**
       * Shared across every item of one list read, and it brings along the whole chain of nested
       * mappers.
       */
      final StoptimesWithoutPattern.Mapper stoptimesWithoutPatternFieldMapper = new StoptimesWithoutPattern.Mapper();

      @Override
      public Stop map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lon = reader.readDouble($responseFields[2]);
        final String gtfsId = reader.readString($responseFields[3]);
        final String name = reader.readString($responseFields[4]);
        final String code = reader.readString($responseFields[5]);
        final String desc = reader.readString($responseFields[6]);
        final String wheelchairBoardingStr = reader.readString($responseFields[7]);
        final WheelchairBoarding wheelchairBoarding = wheelchairBoardingStr != null ? WheelchairBoarding.safeValueOf(wheelchairBoardingStr) : null;
        // readList calls this ListReader once per element. Each element is read as an object and
        // parsed by the shared nested mapper, so the result keeps the response order.
        final List<StoptimesWithoutPattern> stoptimesWithoutPatterns = reader.readList($responseFields[8], new ResponseReader.ListReader<StoptimesWithoutPattern>() {
          @Override
          public StoptimesWithoutPattern read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<StoptimesWithoutPattern>() {
              @Override
              public StoptimesWithoutPattern read(ResponseReader reader) {
                return stoptimesWithoutPatternFieldMapper.map(reader);
              }
            });
          }
        });
        return new Stop(__typename, lat, lon, gtfsId, name, code, desc, wheelchairBoarding, stoptimesWithoutPatterns);
      }
    }
  }

  /**
   * Root of the parsed response; responseFieldMapper and wrapData both return it. It carries a
   * single optional stop.
   */
  public static class Data implements Operation.Data {
    /**
     * The stop field's id argument is bound to the id query variable by name, the same way the
     * list arguments in Stop are.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("stop", "stop", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final Stop stop;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Accepts null, which is how a response without a stop is represented.
     */
    public Data(Stop stop) {
      this.stop = stop;
    }

    /**
     * Get a single stop based on its ID
     */
    public Stop stop() {
      return this.stop;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null stop is written as a null object, so writing back an empty result does not
          // fail.
          writer.writeObject($responseFields[0], Data.this.stop != null ? Data.this.stop.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "stop=" + stop
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects that both lack a stop are equal; otherwise equality falls back to
        // Stop.equals.
        return ((this.stop == null) ? (that.stop == null) : this.stop.equals(that.stop));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With a null stop, the result is 1 * 1000003 ^ 0 = 1000003. Otherwise it is 1000003 XOR
        // the stop's memoized hash.
        h ^= (stop == null) ? 0 : stop.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One Stop.Mapper per Data.Mapper, and each call to responseFieldMapper makes a new
       * Data.Mapper.
       */
      final Stop.Mapper stopFieldMapper = new Stop.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reading starts here. The callback passes the reader scoped to the stop object into
        // Stop.Mapper, and Stop.Mapper's results then flow back up through the constructors.
        final Stop stop = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Stop>() {
          @Override
          public Stop read(ResponseReader reader) {
            return stopFieldMapper.map(reader);
          }
        });
        return new Data(stop);
      }
    }
  }

  /**
   * Holds the query inputs in two forms: the raw Input fields for callers, and a name-to-value map
   * for the runtime. Both leave out any optional input that is absent.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps insertion order, so id always comes first, followed by whichever
     * optional inputs are defined, in declaration order. It is transient and is filled only by the
     * constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String id;

    private final Input<Long> startTime;

    private final Input<Integer> timeRange;

    private final Input<Integer> numberOfDepartures;

    /**
     * Package-private and reached only from the StopByIdQuery constructor, which has already
     * rejected null arguments. That lets the defined checks below skip their own null checks.
     */
    Variables(String id, Input<Long> startTime, Input<Integer> timeRange,
        Input<Integer> numberOfDepartures) {
      this.id = id;
      this.startTime = startTime;
      this.timeRange = timeRange;
      this.numberOfDepartures = numberOfDepartures;
      // id is always added because it is required. The optional inputs are added only when
      // defined.
      this.valueMap.put("id", id);
      // defined separates an absent input from an explicit null. For example,
      // Input.fromNullable(null) is defined, so startTime=null is put in the map, while
      // Input.absent() leaves the key out entirely.
      if (startTime.defined) {
        this.valueMap.put("startTime", startTime.value);
      }
      if (timeRange.defined) {
        this.valueMap.put("timeRange", timeRange.value);
      }
      if (numberOfDepartures.defined) {
        this.valueMap.put("numberOfDepartures", numberOfDepartures.value);
      }
    }

    public String id() {
      return id;
    }

    /**
     * Start time of queried timetable.
     */
    public Input<Long> startTime() {
      return startTime;
    }

    /**
     * Time range of timetable from start time.
     */
    public Input<Integer> timeRange() {
      return timeRange;
    }

    /**
     * Number of departures to fetch
     */
    public Input<Integer> numberOfDepartures() {
      return numberOfDepartures;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view of the single map built in the constructor; a new view wraps
      // it on each call.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // id is always written, and the optional inputs are written under the same defined rules
          // as valueMap, so the two forms stay consistent.
          writer.writeString("id", id);
          if (startTime.defined) {
            // startTime goes through the custom LONG type instead of a plain integer writer,
            // because it is a Long declared as Long in the query. timeRange and numberOfDepartures
            // below use writeInt.
            writer.writeCustom("startTime", CustomType.LONG, startTime.value != null ? startTime.value : null);
          }
          if (timeRange.defined) {
            // A defined input with a null value is still passed to writeInt, so an explicit null
            // reaches the output as null.
            writer.writeInt("timeRange", timeRange.value);
          }
          if (numberOfDepartures.defined) {
            writer.writeInt("numberOfDepartures", numberOfDepartures.value);
          }
        }
      };
    }
  }

  /**
   * Builds {@link StopByIdQuery} instances.<br>
   * <p>
   * Required fields must be set before {@link #build()} is called.
   */
  public static final class Builder {
    /**
     * Has no default, so build() fails until id(String) has been called with a non-null value.
     */
    private  String id;

    /**
     * Starting absent means any optional input left unset is omitted from both valueMap and the
     * marshalled variables.
     */
    private  Input<Long> startTime = Input.absent();

    private  Input<Integer> timeRange = Input.absent();

    private  Input<Integer> numberOfDepartures = Input.absent();

    /**
     * Package-private; callers get a Builder through StopByIdQuery.builder().
     */
    Builder() {
    }

    public  Builder id(String id) {
      this.id = id;
      return this;
    }

    /**
     * Start time of queried timetable.
     */
    public  Builder startTime(Long startTime) {
      // fromNullable turns a null argument into a defined Input holding null. Passing null
      // therefore sends an explicit null, which differs from never calling this setter.
      this.startTime = Input.fromNullable(startTime);
      return this;
    }

    /**
     * Time range of timetable from start time.
     */
    public  Builder timeRange(Integer timeRange) {
      this.timeRange = Input.fromNullable(timeRange);
      return this;
    }

    /**
     * Number of departures to fetch
     */
    public  Builder numberOfDepartures(Integer numberOfDepartures) {
      this.numberOfDepartures = Input.fromNullable(numberOfDepartures);
      return this;
    }

    /**
     * Start time of queried timetable.
     */
    public  Builder startTimeInput(Input<Long> startTime) {
      // Takes an Input directly, so a caller can pass Input.absent() to undo an earlier setter
      // call. A null Input is rejected at once rather than at build time.
      this.startTime = Utils.checkNotNull(startTime, "startTime == null");
      return this;
    }

    /**
     * Time range of timetable from start time.
     */
    public  Builder timeRangeInput(Input<Integer> timeRange) {
      this.timeRange = Utils.checkNotNull(timeRange, "timeRange == null");
      return this;
    }

    /**
     * Number of departures to fetch
     */
    public  Builder numberOfDeparturesInput(Input<Integer> numberOfDepartures) {
      this.numberOfDepartures = Utils.checkNotNull(numberOfDepartures, "numberOfDepartures == null");
      return this;
    }

    public StopByIdQuery build() {
      // Only id needs checking here: the optional fields start as Input.absent(), and their
      // setters never leave them null, so the constructor's own checks on them always pass.
      Utils.checkNotNull(id, "id == null");
      return new StopByIdQuery(id, startTime, timeRange, numberOfDepartures);
    }
  }
}
