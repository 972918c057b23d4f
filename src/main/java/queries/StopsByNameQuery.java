/*
 * Describes one GraphQL query that looks up transit stops by name, with each stop's route ids and
 * its upcoming stop times grouped by pattern, and turns the reply into immutable Java objects. A
 * caller builds the query through Builder or the constructor, and the four optional arguments are
 * kept as Input values in Variables, which exposes the defined ones as an ordered map and writes
 * them through an InputFieldMarshaller. To read a reply, the Apollo runtime calls
 * responseFieldMapper(), and Data.Mapper walks down through Stop, Route, StoptimesForPattern,
 * Pattern, Route1 and Stoptime. Each of these reads its fields by position in its static
 * $responseFields array and can write itself back out in the same order through marshaller(). Each
 * also caches its toString and hashCode after the first call.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import type.CustomType;
import type.Mode;
import type.RealtimeState;
import type.WheelchairBoarding;

/**
 * Implements Query with Data as both the parsed and the wrapped result type, so wrapData can
 * return its argument unchanged; Variables is the third type parameter and carries the arguments.
 */
@SuppressWarnings("all")
public final class StopsByNameQuery implements Query<StopsByNameQuery.Data, StopsByNameQuery.Data, StopsByNameQuery.Variables> {
  /**
   * Fixed identifier returned unchanged by operationId(); nothing in this class derives it from or
   * checks it against QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "93484e2162258cd61b049af161de56ac1e2a44654988665907ab06be64d9343a";
  
  /**
   * Query text returned by queryDocument(). Its variable names must match the keys written by
   * Variables and the variableName entries in the $responseFields argument maps. Each field
   * selected here needs a matching descriptor in the $responseFields array of the class that reads
   * it, and a field added to the text alone would be fetched but never read.
   */
  public static final String QUERY_DOCUMENT = "query StopsByName($name: String, $startTime: Long, $timeRange: Int, $numberOfDepartures: Int) {\n"
      + "  stops(name: $name) {\n"
      + "    __typename\n"
      + "    lat\n"
      + "    lon\n"
      + "    gtfsId\n"
      + "    code\n"
      + "    name\n"
      + "    desc\n"
      + "    wheelchairBoarding\n"
      + "    routes {\n"
      + "      __typename\n"
      + "      gtfsId\n"
      + "    }\n"
      + "    stoptimesForPatterns(startTime: $startTime, timeRange: $timeRange, numberOfDepartures: $numberOfDepartures) {\n"
      + "      __typename\n"
      + "      pattern {\n"
      + "        __typename\n"
      + "        id\n"
      + "        headsign\n"
      + "        directionId\n"
      + "        route {\n"
      + "          __typename\n"
      + "          gtfsId\n"
      + "          shortName\n"
      + "          mode\n"
      + "        }\n"
      + "      }\n"
      + "      stoptimes {\n"
      + "        __typename\n"
      + "        scheduledArrival\n"
      + "        realtimeArrival\n"
      + "        realtime\n"
      + "        realtimeState\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";
  
  /**
   * Single shared instance returned by name(); the string matches the operation name declared at
   * the start of QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "StopsByName";
    }
  };
  
  /**
   * Assigned once in the constructor, so variables() always returns the same object and the set of
   * defined variables is fixed for the life of the query.
   */
  private final StopsByNameQuery.Variables variables;
  
  /**
   * Each argument must be an Input object, never a null reference; checkNotNull throws before
   * Variables is built. An absent Input leaves the variable out entirely, while a defined one is
   * put in the value map and marshalled with whatever value it holds.
   */
  public StopsByNameQuery(@NotNull Input<String> name, @NotNull Input<Long> startTime,
      @NotNull Input<Integer> timeRange, @NotNull Input<Integer> numberOfDepartures) {
    Utils.checkNotNull(name, "name == null");
    Utils.checkNotNull(startTime, "startTime == null");
    Utils.checkNotNull(timeRange, "timeRange == null");
    Utils.checkNotNull(numberOfDepartures, "numberOfDepartures == null");
    this.variables = new StopsByNameQuery.Variables(name, startTime, timeRange, numberOfDepartures);
  }
  
  @Override
  public StopsByNameQuery.Variables variables() {
    return this.variables;
  }
  
  /**
   * Returns a fresh Data.Mapper on each call; that mapper builds its nested mappers once and
   * reuses them for every element it reads, so one parse shares one set of mappers.
   */
  @Override
  public ResponseFieldMapper<StopsByNameQuery.Data> responseFieldMapper() {
    return new StopsByNameQuery.Data.Mapper();
  }
  
  /**
   * Only way for outside code to get a Builder, because the Builder constructor is
   * package-private.
   */
  public static Builder builder() {
    return new Builder();
  }
  
  @Override
  public OperationName name() {
    return OPERATION_NAME;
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
  public StopsByNameQuery.Data wrapData(StopsByNameQuery.Data data) {
    return data;
  }
  
  /**
   * Every argument starts as Input.absent(), so builder().build() with no setters gives a query
   * whose value map is empty and whose marshaller writes nothing.
   */
  public static final class Builder {
    private @NotNull Input<String> name = Input.absent();
    
    private @NotNull Input<Long> startTime = Input.absent();
    
    private @NotNull Input<Integer> timeRange = Input.absent();
    
    private @NotNull Input<Integer> numberOfDepartures = Input.absent();
    
    Builder() {
    }
    
    /**
     * The plain setters wrap the value with Input.fromNullable; calling a setter twice keeps only
     * the last value, and setters may be called in any order before build().
     */
    public Builder name(@Nullable String name) {
      this.name = Input.fromNullable(name);
      return this;
    }
    
    public Builder startTime(@Nullable Long startTime) {
      this.startTime = Input.fromNullable(startTime);
      return this;
    }
    
    public Builder timeRange(@Nullable Integer timeRange) {
      this.timeRange = Input.fromNullable(timeRange);
      return this;
    }
    
    public Builder numberOfDepartures(@Nullable Integer numberOfDepartures) {
      this.numberOfDepartures = Input.fromNullable(numberOfDepartures);
      return this;
    }
    
    /**
     * The Input variants take a prebuilt Input, such as Input.absent() to undo an earlier setter.
     * A null reference throws from checkNotNull, so absence has to be expressed as Input.absent(),
     * never null.
     */
    public Builder nameInput(@NotNull Input<String> name) {
      this.name = Utils.checkNotNull(name, "name == null");
      return this;
    }
    
    public Builder startTimeInput(@NotNull Input<Long> startTime) {
      this.startTime = Utils.checkNotNull(startTime, "startTime == null");
      return this;
    }
    
    public Builder timeRangeInput(@NotNull Input<Integer> timeRange) {
      this.timeRange = Utils.checkNotNull(timeRange, "timeRange == null");
      return this;
    }
    
    public Builder numberOfDeparturesInput(@NotNull Input<Integer> numberOfDepartures) {
      this.numberOfDepartures = Utils.checkNotNull(numberOfDepartures, "numberOfDepartures == null");
      return this;
    }
    
    /**
     * Creates a new query from the current fields each time. The builder can be reused, and later
     * setter calls do not affect a query already built, because each setter replaces the field
     * instead of changing the Input it held.
     */
    public StopsByNameQuery build() {
      return new StopsByNameQuery(name, startTime, timeRange, numberOfDepartures);
    }
  }
  
  /**
   * Holds the four arguments and offers two views of them that must stay in step: valueMap for the
   * runtime and marshaller() for writing the request. Both skip any input that is not defined.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered, so entries appear as name, startTime, timeRange, numberOfDepartures. It
     * is filled only in the constructor and marked transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
    
    private final @NotNull Input<String> name;
    
    private final @NotNull Input<Long> startTime;
    
    private final @NotNull Input<Integer> timeRange;
    
    private final @NotNull Input<Integer> numberOfDepartures;
    
    Variables(@NotNull Input<String> name, @NotNull Input<Long> startTime,
        @NotNull Input<Integer> timeRange, @NotNull Input<Integer> numberOfDepartures) {
      this.name = name;
      this.startTime = startTime;
      this.timeRange = timeRange;
      this.numberOfDepartures = numberOfDepartures;
      // Only defined inputs become entries. Example: with name defined as "Central" and the other
      // three absent, the map holds the single entry name=Central, and marshaller() writes only
      // the name field.
      if (name.defined) {
        this.valueMap.put("name", name.value);
      }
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
    
    public Input<String> name() {
      return name;
    }
    
    public Input<Long> startTime() {
      return startTime;
    }
    
    public Input<Integer> timeRange() {
      return timeRange;
    }
    
    public Input<Integer> numberOfDepartures() {
      return numberOfDepartures;
    }
    
    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view of the internal map rather than a copy, so callers can read the
      // variables but cannot add or remove any.
      return Collections.unmodifiableMap(valueMap);
    }
    
    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same defined inputs, in the same order, as valueMap. name goes out as a string
      // and the two counts as ints. startTime goes out through CustomType.LONG because the
      // schema's Long is a custom scalar, so its encoding is left to the handling configured for
      // that type rather than to a built-in number writer.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (name.defined) {
            writer.writeString("name", name.value);
          }
          if (startTime.defined) {
            writer.writeCustom("startTime", CustomType.LONG, startTime.value != null ? startTime.value : null);
          }
          if (timeRange.defined) {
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
   * One element of the top-level stops list, holding the stop's scalar fields, the ids of its
   * routes and its departures grouped by pattern.
   */
  public static class Stop {
    /**
     * Mapper and marshaller() address these descriptors by index, so the order here must match
     * both, from __typename at 0 to stoptimesForPatterns at 9. The fourth argument marks a field
     * as nullable, and only __typename, gtfsId and name are non-null, matching the constructor
     * checks. wheelchairBoarding is a string descriptor because the enum travels as raw text. The
     * argument map on index 9 names the variables startTime, timeRange and numberOfDepartures
     * instead of holding values, so one static descriptor serves every query instance.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("desc", "desc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("wheelchairBoarding", "wheelchairBoarding", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("routes", "routes", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("stoptimesForPatterns", "stoptimesForPatterns", new UnmodifiableMapBuilder<String, Object>(3)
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
    
    final @NotNull String __typename;
    
    final @Nullable Double lat;
    
    final @Nullable Double lon;
    
    final @NotNull String gtfsId;
    
    final @Nullable String code;
    
    final @NotNull String name;
    
    final @Nullable String desc;
    
    /**
     * Stored as the enum, although the descriptor and the marshaller deal in its raw string; the
     * conversion happens in Mapper.
     */
    final @Nullable WheelchairBoarding wheelchairBoarding;
    
    final @Nullable List<Route> routes;
    
    final @Nullable List<StoptimesForPattern> stoptimesForPatterns;
    
    /**
     * $toString, $hashCode and $hashCodeMemoized cache values computed on first use. They are
     * volatile so other threads see completed values, and transient so a deserialized copy starts
     * unmemoized and computes them again.
     */
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * Only __typename, gtfsId and name are checked, and a null there throws. That check is where a
     * reply missing a required field fails, once Mapper builds the Stop. Lists are stored by
     * reference, so they must not be changed afterwards, or the cached toString and hashCode go
     * stale.
     */
    public Stop(@NotNull String __typename, @Nullable Double lat, @Nullable Double lon,
        @NotNull String gtfsId, @Nullable String code, @NotNull String name, @Nullable String desc,
        @Nullable WheelchairBoarding wheelchairBoarding, @Nullable List<Route> routes,
        @Nullable List<StoptimesForPattern> stoptimesForPatterns) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.code = code;
      this.name = Utils.checkNotNull(name, "name == null");
      this.desc = desc;
      this.wheelchairBoarding = wheelchairBoarding;
      this.routes = routes;
      this.stoptimesForPatterns = stoptimesForPatterns;
    }
    
    public @NotNull String __typename() {
      return this.__typename;
    }
    
    public @Nullable Double lat() {
      return this.lat;
    }
    
    public @Nullable Double lon() {
      return this.lon;
    }
    
    public @NotNull String gtfsId() {
      return this.gtfsId;
    }
    
    public @Nullable String code() {
      return this.code;
    }
    
    public @NotNull String name() {
      return this.name;
    }
    
    /**
     * Description of the stop
     */
    public @Nullable String desc() {
      return this.desc;
    }
    
    public @Nullable WheelchairBoarding wheelchairBoarding() {
      return this.wheelchairBoarding;
    }
    
    public @Nullable List<Route> routes() {
      return this.routes;
    }
    
    /**
     * A list of patterns and stoptimes passing through this stop
     */
    public @Nullable List<StoptimesForPattern> stoptimesForPatterns() {
      return this.stoptimesForPatterns;
    }
    
    /**
     * Writes the fields in the same index order that Mapper reads them. The enum goes out as its
     * raw string, with null staying null. Each list is written item by item through the item's own
     * marshaller, so nested objects are written recursively.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], gtfsId);
          writer.writeString($responseFields[4], code);
          writer.writeString($responseFields[5], name);
          writer.writeString($responseFields[6], desc);
          writer.writeString($responseFields[7], wheelchairBoarding != null ? wheelchairBoarding.rawValue() : null);
          writer.writeList($responseFields[8], routes, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // The ListWriter receives the list untyped and casts it back; the cast holds because
              // the list passed in is the routes field itself.
              for (Route item : (List<Route>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[9], stoptimesForPatterns, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (StoptimesForPattern item : (List<StoptimesForPattern>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }
    
    @Override
    public String toString() {
      // Built once and cached. Nested lists print through their elements' own cached toString. If
      // two threads race, the text may be built twice, but both results are equal because every
      // field is final.
      if ($toString == null) {
        $toString = "Stop{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lon=" + lon + ", "
          + "gtfsId=" + gtfsId + ", "
          + "code=" + code + ", "
          + "name=" + name + ", "
          + "desc=" + desc + ", "
          + "wheelchairBoarding=" + wheelchairBoarding + ", "
          + "routes=" + routes + ", "
          + "stoptimesForPatterns=" + stoptimesForPatterns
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
        // Nullable fields are compared with a null check first. __typename, gtfsId and name are
        // compared directly because the constructor never lets them be null. Lists are equal only
        // element by element in order, so a null list never equals an empty one.
        return this.__typename.equals(that.__typename)
         && ((this.lat == null) ? (that.lat == null) : this.lat.equals(that.lat))
         && ((this.lon == null) ? (that.lon == null) : this.lon.equals(that.lon))
         && this.gtfsId.equals(that.gtfsId)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && this.name.equals(that.name)
         && ((this.desc == null) ? (that.desc == null) : this.desc.equals(that.desc))
         && ((this.wheelchairBoarding == null) ? (that.wheelchairBoarding == null) : this.wheelchairBoarding.equals(that.wheelchairBoarding))
         && ((this.routes == null) ? (that.routes == null) : this.routes.equals(that.routes))
         && ((this.stoptimesForPatterns == null) ? (that.stoptimesForPatterns == null) : this.stoptimesForPatterns.equals(that.stoptimesForPatterns));
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      // Starting from 1, each step multiplies the running value by 1000003 and XORs in one field's
      // hash, using 0 for null, in declaration order. int overflow simply wraps. $hashCode is
      // stored before the flag is set, so a thread that sees the flag true also sees the finished
      // value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (lat == null) ? 0 : this.lat.hashCode();
        h *= 1000003;
        h ^= (lon == null) ? 0 : this.lon.hashCode();
        h *= 1000003;
        h ^= gtfsId.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : this.code.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (desc == null) ? 0 : this.desc.hashCode();
        h *= 1000003;
        h ^= (wheelchairBoarding == null) ? 0 : this.wheelchairBoarding.hashCode();
        h *= 1000003;
        h ^= (routes == null) ? 0 : this.routes.hashCode();
        h *= 1000003;
        h ^= (stoptimesForPatterns == null) ? 0 : this.stoptimesForPatterns.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Holds one child mapper per nested type and reuses it for every list element read through
     * this Mapper instance.
     */
    public static final class Mapper implements ResponseFieldMapper<Stop> {
      final Route.Mapper routeFieldMapper = new Route.Mapper();
      
      final StoptimesForPattern.Mapper stoptimesForPatternFieldMapper = new StoptimesForPattern.Mapper();
      
      @Override
      public Stop map(ResponseReader reader) {
        // Reads go in descriptor index order. A null returned for a non-null descriptor is not
        // rejected here; it is passed on to the Stop constructor, whose checkNotNull throws.
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final @Nullable Double lat = reader.readDouble($responseFields[1]);
        final @Nullable Double lon = reader.readDouble($responseFields[2]);
        final @NotNull String gtfsId = reader.readString($responseFields[3]);
        final @Nullable String code = reader.readString($responseFields[4]);
        final @NotNull String name = reader.readString($responseFields[5]);
        final @Nullable String desc = reader.readString($responseFields[6]);
        final @Nullable WheelchairBoarding wheelchairBoarding;
        // The raw string is passed to WheelchairBoarding.safeValueOf only when present, so a
        // missing value becomes null without calling it.
        String wheelchairBoardingStr = reader.readString($responseFields[7]);
        wheelchairBoarding = wheelchairBoardingStr != null ? WheelchairBoarding.safeValueOf(wheelchairBoardingStr) : null;
        // readList calls this ListReader once per element. Each element is read as an object and
        // handed to the shared routeFieldMapper, which yields one Route per element in reply
        // order.
        final @Nullable List<Route> routes = reader.readList($responseFields[8], new ResponseReader.ListReader<Route>() {
          @Override
          public Route read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Route>() {
              @Override
              public Route read(ResponseReader reader) {
                return routeFieldMapper.map(reader);
              }
            });
          }
        });
        // Same pattern as routes, one level deeper: each element goes through
        // stoptimesForPatternFieldMapper, which in turn reads that element's pattern and
        // stoptimes.
        final @Nullable List<StoptimesForPattern> stoptimesForPatterns = reader.readList($responseFields[9], new ResponseReader.ListReader<StoptimesForPattern>() {
          @Override
          public StoptimesForPattern read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<StoptimesForPattern>() {
              @Override
              public StoptimesForPattern read(ResponseReader reader) {
                return stoptimesForPatternFieldMapper.map(reader);
              }
            });
          }
        });
        // Construction comes last, so the non-null checks run once on the fully read values.
        return new Stop(__typename, lat, lon, gtfsId, code, name, desc, wheelchairBoarding, routes, stoptimesForPatterns);
      }
    }
  }
  
  /**
   * One pattern passing the stop, together with the stop times of that pattern at this stop.
   */
  public static class StoptimesForPattern {
    /**
     * Index 0 is __typename, 1 the pattern object and 2 the stoptimes list. Mapper and
     * marshaller() both rely on these positions, and only __typename is non-null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("pattern", "pattern", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("stoptimes", "stoptimes", null, true, Collections.<ResponseField.Condition>emptyList())
    };
    
    final @NotNull String __typename;
    
    final @Nullable Pattern pattern;
    
    final @Nullable List<Stoptime> stoptimes;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * Only __typename is required; pattern and stoptimes may each be null. The list is kept by
     * reference, as in Stop.
     */
    public StoptimesForPattern(@NotNull String __typename, @Nullable Pattern pattern,
        @Nullable List<Stoptime> stoptimes) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.pattern = pattern;
      this.stoptimes = stoptimes;
    }
    
    public @NotNull String __typename() {
      return this.__typename;
    }
    
    public @Nullable Pattern pattern() {
      return this.pattern;
    }
    
    public @Nullable List<Stoptime> stoptimes() {
      return this.stoptimes;
    }
    
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // pattern is optional, so its marshaller is requested only when it is non-null, and null
          // is written otherwise; calling pattern.marshaller() on null would throw.
          writer.writeObject($responseFields[1], pattern != null ? pattern.marshaller() : null);
          writer.writeList($responseFields[2], stoptimes, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Stoptime item : (List<Stoptime>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }
    
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "StoptimesForPattern{"
          + "__typename=" + __typename + ", "
          + "pattern=" + pattern + ", "
          + "stoptimes=" + stoptimes
          + "}";
      }
      return $toString;
    }
    
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof StoptimesForPattern) {
        StoptimesForPattern that = (StoptimesForPattern) o;
        // pattern is compared through Pattern.equals, which also compares its nested Route1, so
        // two entries are equal only if the whole subtree matches.
        return this.__typename.equals(that.__typename)
         && ((this.pattern == null) ? (that.pattern == null) : this.pattern.equals(that.pattern))
         && ((this.stoptimes == null) ? (that.stoptimes == null) : this.stoptimes.equals(that.stoptimes));
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (pattern == null) ? 0 : this.pattern.hashCode();
        h *= 1000003;
        h ^= (stoptimes == null) ? 0 : this.stoptimes.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Builds its Pattern and Stoptime mappers once and reuses them for every entry this instance
     * reads.
     */
    public static final class Mapper implements ResponseFieldMapper<StoptimesForPattern> {
      final Pattern.Mapper patternFieldMapper = new Pattern.Mapper();
      
      final Stoptime.Mapper stoptimeFieldMapper = new Stoptime.Mapper();
      
      @Override
      public StoptimesForPattern map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        // readObject hands a reader scoped to the pattern object to patternFieldMapper; the result
        // is null when the reply has no pattern.
        final @Nullable Pattern pattern = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Pattern>() {
          @Override
          public Pattern read(ResponseReader reader) {
            return patternFieldMapper.map(reader);
          }
        });
        final @Nullable List<Stoptime> stoptimes = reader.readList($responseFields[2], new ResponseReader.ListReader<Stoptime>() {
          @Override
          public Stoptime read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Stoptime>() {
              @Override
              public Stoptime read(ResponseReader reader) {
                return stoptimeFieldMapper.map(reader);
              }
            });
          }
        });
        return new StoptimesForPattern(__typename, pattern, stoptimes);
      }
    }
  }
  
  /**
   * Pattern reached from one stoptimesForPatterns entry: its id, headsign, direction and the route
   * it runs on.
   */
  public static class Pattern {
    /**
     * id uses forCustomType with CustomType.ID, so its descriptor is a CustomTypeField. route is
     * the only object descriptor in the query marked non-null, and the constructor enforces that.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("headsign", "headsign", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("directionId", "directionId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("route", "route", null, false, Collections.<ResponseField.Condition>emptyList())
    };
    
    final @NotNull String __typename;
    
    /**
     * Held as a String even though the reply carries it as the ID custom scalar; the reader
     * converts it in Mapper.
     */
    final @NotNull String id;
    
    final @Nullable String headsign;
    
    final @Nullable Integer directionId;
    
    /**
     * The route that this pattern runs on
     */
    final @NotNull Route1 route;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * __typename, id and route are required and throw on null; headsign and directionId may be
     * null.
     */
    public Pattern(@NotNull String __typename, @NotNull String id, @Nullable String headsign,
        @Nullable Integer directionId, @NotNull Route1 route) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.headsign = headsign;
      this.directionId = directionId;
      this.route = Utils.checkNotNull(route, "route == null");
    }
    
    public @NotNull String __typename() {
      return this.__typename;
    }
    
    public @NotNull String id() {
      return this.id;
    }
    
    public @Nullable String headsign() {
      return this.headsign;
    }
    
    /**
     * The direction id of this pattern
     */
    public @Nullable Integer directionId() {
      return this.directionId;
    }
    
    /**
     * The route that this pattern runs on
     */
    public @NotNull Route1 route() {
      return this.route;
    }
    
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // This cast works only because index 1 was built with forCustomType. Creating that
          // descriptor with another factory would make this cast, and the matching one in Mapper,
          // throw ClassCastException.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], headsign);
          writer.writeInt($responseFields[3], directionId);
          // route cannot be null after construction, so its marshaller is called with no null
          // check, unlike pattern in StoptimesForPattern.
          writer.writeObject($responseFields[4], route.marshaller());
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
          + "directionId=" + directionId + ", "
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
      if (o instanceof Pattern) {
        Pattern that = (Pattern) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.headsign == null) ? (that.headsign == null) : this.headsign.equals(that.headsign))
         && ((this.directionId == null) ? (that.directionId == null) : this.directionId.equals(that.directionId))
         && this.route.equals(that.route);
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (headsign == null) ? 0 : this.headsign.hashCode();
        h *= 1000003;
        // directionId is an Integer, so its hash is its int value, and null contributes 0 just
        // like a value of 0 would.
        h ^= (directionId == null) ? 0 : this.directionId.hashCode();
        h *= 1000003;
        h ^= route.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Holds a single Route1 mapper because a pattern has exactly one route object.
     */
    public static final class Mapper implements ResponseFieldMapper<Pattern> {
      final Route1.Mapper route1FieldMapper = new Route1.Mapper();
      
      @Override
      public Pattern map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        // The reader converts the value through the handling for CustomType.ID, and generic
        // inference types the result as a String here.
        final @NotNull String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final @Nullable String headsign = reader.readString($responseFields[2]);
        final @Nullable Integer directionId = reader.readInt($responseFields[3]);
        // A null route from the reader is not caught here; it reaches the Pattern constructor and
        // throws there.
        final @NotNull Route1 route = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Route1>() {
          @Override
          public Route1 read(ResponseReader reader) {
            return route1FieldMapper.map(reader);
          }
        });
        return new Pattern(__typename, id, headsign, directionId, route);
      }
    }
  }
  
  /**
   * One stop time within a pattern, with the scheduled and real-time arrival values as integers,
   * whether real-time data exists, and its state.
   */
  public static class Stoptime {
    /**
     * Every field except __typename may be null. realtimeState is a string descriptor and is
     * converted to the enum only in Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("scheduledArrival", "scheduledArrival", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("realtimeArrival", "realtimeArrival", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("realtime", "realtime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("realtimeState", "realtimeState", null, true, Collections.<ResponseField.Condition>emptyList())
    };
    
    final @NotNull String __typename;
    
    final @Nullable Integer scheduledArrival;
    
    final @Nullable Integer realtimeArrival;
    
    /**
     * Whether there is real-time data about this Stoptime
     */
    final @Nullable Boolean realtime;
    
    /**
     * The state of real-time data
     */
    final @Nullable RealtimeState realtimeState;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * Only __typename is checked. Arrival values are stored as given, with no range or ordering
     * check between scheduled and real-time.
     */
    public Stoptime(@NotNull String __typename, @Nullable Integer scheduledArrival,
        @Nullable Integer realtimeArrival, @Nullable Boolean realtime,
        @Nullable RealtimeState realtimeState) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.scheduledArrival = scheduledArrival;
      this.realtimeArrival = realtimeArrival;
      this.realtime = realtime;
      this.realtimeState = realtimeState;
    }
    
    public @NotNull String __typename() {
      return this.__typename;
    }
    
    public @Nullable Integer scheduledArrival() {
      return this.scheduledArrival;
    }
    
    public @Nullable Integer realtimeArrival() {
      return this.realtimeArrival;
    }
    
    /**
     * Whether there is real-time data about this Stoptime
     */
    public @Nullable Boolean realtime() {
      return this.realtime;
    }
    
    /**
     * The state of real-time data
     */
    public @Nullable RealtimeState realtimeState() {
      return this.realtimeState;
    }
    
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], scheduledArrival);
          writer.writeInt($responseFields[2], realtimeArrival);
          writer.writeBoolean($responseFields[3], realtime);
          // The enum goes out as its raw string, mirroring how Mapper reads it, so a
          // marshal-then-map round trip restores the same constant.
          writer.writeString($responseFields[4], realtimeState != null ? realtimeState.rawValue() : null);
        }
      };
    }
    
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Stoptime{"
          + "__typename=" + __typename + ", "
          + "scheduledArrival=" + scheduledArrival + ", "
          + "realtimeArrival=" + realtimeArrival + ", "
          + "realtime=" + realtime + ", "
          + "realtimeState=" + realtimeState
          + "}";
      }
      return $toString;
    }
    
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Stoptime) {
        Stoptime that = (Stoptime) o;
        return this.__typename.equals(that.__typename)
         && ((this.scheduledArrival == null) ? (that.scheduledArrival == null) : this.scheduledArrival.equals(that.scheduledArrival))
         && ((this.realtimeArrival == null) ? (that.realtimeArrival == null) : this.realtimeArrival.equals(that.realtimeArrival))
         && ((this.realtime == null) ? (that.realtime == null) : this.realtime.equals(that.realtime))
         && ((this.realtimeState == null) ? (that.realtimeState == null) : this.realtimeState.equals(that.realtimeState));
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (scheduledArrival == null) ? 0 : this.scheduledArrival.hashCode();
        h *= 1000003;
        h ^= (realtimeArrival == null) ? 0 : this.realtimeArrival.hashCode();
        h *= 1000003;
        // Boolean.hashCode gives distinct values for true and false, and null adds 0, so all three
        // realtime states hash differently.
        h ^= (realtime == null) ? 0 : this.realtime.hashCode();
        h *= 1000003;
        h ^= (realtimeState == null) ? 0 : this.realtimeState.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Has no child mappers because every field is a scalar or an enum.
     */
    public static final class Mapper implements ResponseFieldMapper<Stoptime> {
      @Override
      public Stoptime map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final @Nullable Integer scheduledArrival = reader.readInt($responseFields[1]);
        final @Nullable Integer realtimeArrival = reader.readInt($responseFields[2]);
        final @Nullable Boolean realtime = reader.readBoolean($responseFields[3]);
        final @Nullable RealtimeState realtimeState;
        // safeValueOf is called only for a non-null string, so a missing realtimeState stays null.
        String realtimeStateStr = reader.readString($responseFields[4]);
        realtimeState = realtimeStateStr != null ? RealtimeState.safeValueOf(realtimeStateStr) : null;
        return new Stoptime(__typename, scheduledArrival, realtimeArrival, realtime, realtimeState);
      }
    }
  }
  
  /**
   * Minimal route record used in a stop's routes list, holding only gtfsId. It is separate from
   * Route1 because the query asks for different fields at the two places a route appears.
   */
  public static class Route {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList())
    };
    
    final @NotNull String __typename;
    
    final @NotNull String gtfsId;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * Both fields are required and throw on null, so equals and hashCode use them without null
     * checks.
     */
    public Route(@NotNull String __typename, @NotNull String gtfsId) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
    }
    
    public @NotNull String __typename() {
      return this.__typename;
    }
    
    public @NotNull String gtfsId() {
      return this.gtfsId;
    }
    
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], gtfsId);
        }
      };
    }
    
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Route{"
          + "__typename=" + __typename + ", "
          + "gtfsId=" + gtfsId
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
        return this.__typename.equals(that.__typename)
         && this.gtfsId.equals(that.gtfsId);
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked form of the two-field case: h equals (1000003 XOR hash of __typename) times
        // 1000003, then XOR hash of gtfsId. Two routes with equal strings therefore always hash
        // alike.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= gtfsId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Reads the two strings in index order and builds the Route directly.
     */
    public static final class Mapper implements ResponseFieldMapper<Route> {
      @Override
      public Route map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final @NotNull String gtfsId = reader.readString($responseFields[1]);
        return new Route(__typename, gtfsId);
      }
    }
  }
  
  /**
   * Route reached through a pattern, with gtfsId, shortName and mode. Only __typename and gtfsId
   * are required.
   */
  public static class Route1 {
    /**
     * mode is a string descriptor; the enum is rebuilt from it in Mapper and turned back into its
     * raw value in marshaller().
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("shortName", "shortName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("mode", "mode", null, true, Collections.<ResponseField.Condition>emptyList())
    };
    
    final @NotNull String __typename;
    
    final @NotNull String gtfsId;
    
    final @Nullable String shortName;
    
    final @Nullable Mode mode;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * __typename and gtfsId throw on null; shortName and mode may be null.
     */
    public Route1(@NotNull String __typename, @NotNull String gtfsId, @Nullable String shortName,
        @Nullable Mode mode) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.shortName = shortName;
      this.mode = mode;
    }
    
    public @NotNull String __typename() {
      return this.__typename;
    }
    
    public @NotNull String gtfsId() {
      return this.gtfsId;
    }
    
    public @Nullable String shortName() {
      return this.shortName;
    }
    
    /**
     * The mode of transportation used on this route
     */
    public @Nullable Mode mode() {
      return this.mode;
    }
    
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], gtfsId);
          writer.writeString($responseFields[2], shortName);
          // A null mode is written as null instead of calling rawValue() on it.
          writer.writeString($responseFields[3], mode != null ? mode.rawValue() : null);
        }
      };
    }
    
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Route1{"
          + "__typename=" + __typename + ", "
          + "gtfsId=" + gtfsId + ", "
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
      if (o instanceof Route1) {
        Route1 that = (Route1) o;
        return this.__typename.equals(that.__typename)
         && this.gtfsId.equals(that.gtfsId)
         && ((this.shortName == null) ? (that.shortName == null) : this.shortName.equals(that.shortName))
         && ((this.mode == null) ? (that.mode == null) : this.mode.equals(that.mode));
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= gtfsId.hashCode();
        h *= 1000003;
        h ^= (shortName == null) ? 0 : this.shortName.hashCode();
        h *= 1000003;
        h ^= (mode == null) ? 0 : this.mode.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Has no child mappers; every field is a scalar or an enum.
     */
    public static final class Mapper implements ResponseFieldMapper<Route1> {
      @Override
      public Route1 map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final @NotNull String gtfsId = reader.readString($responseFields[1]);
        final @Nullable String shortName = reader.readString($responseFields[2]);
        final @Nullable Mode mode;
        String modeStr = reader.readString($responseFields[3]);
        // Mode.safeValueOf is reached only for a non-null string, so a missing mode remains null.
        mode = modeStr != null ? Mode.safeValueOf(modeStr) : null;
        return new Route1(__typename, gtfsId, shortName, mode);
      }
    }
  }
  
  /**
   * Root of the reply, holding the stops list, which may be null as a whole; Query exposes it as
   * both the parsed and the wrapped data.
   */
  public static class Data implements Operation.Data {
    /**
     * Single descriptor for stops, whose name argument refers to the operation variable name and
     * not to a fixed value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("stops", "stops", new UnmodifiableMapBuilder<String, Object>(1)
        .put("name", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "name")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };
    
    final @Nullable List<Stop> stops;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * No checks because the only field is nullable. A null list and an empty list stay distinct
     * and compare unequal in equals.
     */
    public Data(@Nullable List<Stop> stops) {
      this.stops = stops;
    }
    
    public @Nullable List<Stop> stops() {
      return this.stops;
    }
    
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each Stop writes itself through its own marshaller, which writes its routes and
          // patterns in turn, so the whole tree is written from this one call.
          writer.writeList($responseFields[0], stops, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Stop item : (List<Stop>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }
    
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "stops=" + stops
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
        // Delegates to List.equals, which compares Stops pairwise in order, so the same stops in a
        // different order are not equal.
        return ((this.stops == null) ? (that.stops == null) : this.stops.equals(that.stops));
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Example: with stops null the result is 1 times 1000003, XOR 0, giving 1000003. For a
        // non-null list it is 1000003 XOR the list's hash, which combines each Stop's own memoized
        // hash.
        h ^= (stops == null) ? 0 : this.stops.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    
    /**
     * Creates the Stop mapper, and through it the whole chain of nested mappers, once per
     * Data.Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Stop.Mapper stopFieldMapper = new Stop.Mapper();
      
      @Override
      public Data map(ResponseReader reader) {
        // Each element of stops is read as an object and mapped by stopFieldMapper in reply order;
        // a failure on a required field inside any stop throws from that stop's constructor and
        // stops the whole parse.
        final @Nullable List<Stop> stops = reader.readList($responseFields[0], new ResponseReader.ListReader<Stop>() {
          @Override
          public Stop read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Stop>() {
              @Override
              public Stop read(ResponseReader reader) {
                return stopFieldMapper.map(reader);
              }
            });
          }
        });
        // Wraps the list, possibly null, without copying it, so the caller must not change it
        // afterwards or the cached hash and string go stale.
        return new Data(stops);
      }
    }
  }
}
