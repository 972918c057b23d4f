/*
 * Describes one GraphQL query that finds stops within a radius of a latitude and longitude, with
 * each stop's routes and upcoming stop times grouped by pattern, and turns the JSON response into
 * a tree of immutable value classes. Callers build the query through Builder or the constructor.
 * The Variables it holds are exposed both as a map and through a marshaller that writes them into
 * the request. On a response, Data.Mapper reads the root field and each nested Mapper reads its
 * own object in the order fixed by that class's $responseFields array, so the value classes mirror
 * the selection sets in QUERY_DOCUMENT one to one. Each value class can also write itself back
 * through marshaller() using the same array, and caches its toString and hashCode after first use.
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
import type.RealtimeState;
import type.WheelchairBoarding;

/**
 * Data is both the raw and the wrapped result type, so wrapData has nothing to convert; the third
 * type parameter ties the query to its own Variables class.
 */
@SuppressWarnings({"unused", "CanBeFinal", "DanglingJavadoc"})
public final class StopsByRadiusQuery implements Query<StopsByRadiusQuery.Data, StopsByRadiusQuery.Data, StopsByRadiusQuery.Variables> {
  // Opaque identifier returned by operationId() and kept next to the query text; nothing in this
  // class derives it from QUERY_DOCUMENT or checks the two against each other.
  public static final String OPERATION_ID = "c526dd3ab1942db6e95033e88086edb5ad7e3f2de620223eb7afd5f79b86f00e";

  // Text sent to the server. lat, lon and radius are declared non-null with !, while startTime,
  // timeRange and numberOfDepartures may be left out, which is why only those three are wrapped in
  // Input. Every selection set asks for __typename, and each nested field has a class below whose
  // $responseFields names the same fields in the same order. A field added here without a matching
  // entry there is never read from the response.
  public static final String QUERY_DOCUMENT = "query StopsByRadius($lat: Float!, $lon: Float!, $radius: Int!, $startTime: Long, $timeRange: Int, $numberOfDepartures: Int) {\n"
      + "  stopsByRadius(lat: $lat, lon: $lon, radius: $radius) {\n"
      + "    __typename\n"
      + "    edges {\n"
      + "      __typename\n"
      + "      node {\n"
      + "        __typename\n"
      + "        stop {\n"
      + "          __typename\n"
      + "          lat\n"
      + "          lon\n"
      + "          gtfsId\n"
      + "          code\n"
      + "          name\n"
      + "          desc\n"
      + "          wheelchairBoarding\n"
      + "          routes {\n"
      + "            __typename\n"
      + "            gtfsId\n"
      + "          }\n"
      + "          stoptimesForPatterns(startTime: $startTime, timeRange: $timeRange, numberOfDepartures: $numberOfDepartures) {\n"
      + "            __typename\n"
      + "            pattern {\n"
      + "              __typename\n"
      + "              id\n"
      + "              headsign\n"
      + "              directionId\n"
      + "              route {\n"
      + "                __typename\n"
      + "                gtfsId\n"
      + "                shortName\n"
      + "                mode\n"
      + "              }\n"
      + "            }\n"
      + "            stoptimes {\n"
      + "              __typename\n"
      + "              scheduledArrival\n"
      + "              realtimeArrival\n"
      + "              realtime\n"
      + "              realtimeState\n"
      + "            }\n"
      + "          }\n"
      + "        }\n"
      + "        distance\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  // Single shared instance, because the name reported by name() is the same for every query built
  // from this class.
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "StopsByRadius";
    }
  };

  // Built once by the constructor; variables() hands back this same object on every call.
  private final StopsByRadiusQuery.Variables variables;

  // Builds the Variables eagerly, so the null checks run here rather than when the request is
  // sent. The primitives lat, lon and radius cannot be null. Each Input must itself be a non-null
  // object even when it carries no value, which is what Input.absent() is for.
  public StopsByRadiusQuery(double lat, double lon, int radius, Input<Long> startTime,
      Input<Integer> timeRange, Input<Integer> numberOfDepartures) {
    Utils.checkNotNull(startTime, "startTime == null");
    Utils.checkNotNull(timeRange, "timeRange == null");
    Utils.checkNotNull(numberOfDepartures, "numberOfDepartures == null");
    variables = new StopsByRadiusQuery.Variables(lat, lon, radius, startTime, timeRange, numberOfDepartures);
  }

  // Returns the fixed constant, the same for every instance regardless of the variables.
  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public StopsByRadiusQuery.Variables variables() {
    return variables;
  }

  // Returns a new Data.Mapper on each call; because every Mapper creates the mappers of its nested
  // types in field initializers, this builds the whole chain from Data down to Stoptime.
  @Override
  public ResponseFieldMapper<StopsByRadiusQuery.Data> responseFieldMapper() {
    return new StopsByRadiusQuery.Data.Mapper();
  }

  // Data already is the result type, so the object is passed back unchanged.
  @SuppressWarnings("CheckReturnValue")
  @Override
  public StopsByRadiusQuery.Data wrapData(StopsByRadiusQuery.Data data) {
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  // Starting point for callers that want to set only some of the optional variables.
  public static Builder builder() {
    return new Builder();
  }

  // Collects variables before build(). The three optional ones start as Input.absent(), which
  // keeps them out of the request altogether. lat, lon and radius start at 0.0, 0.0 and 0 when
  // their setters are never called, and build() passes those values on as they are.
  public static final class Builder {
    private double lat;

    private double lon;

    private int radius;

    private Input<Long> startTime = Input.absent();

    private Input<Integer> timeRange = Input.absent();

    private Input<Integer> numberOfDepartures = Input.absent();

    Builder() {
    }

    public Builder lat(double lat) {
      this.lat = lat;
      return this;
    }

    public Builder lon(double lon) {
      this.lon = lon;
      return this;
    }

    public Builder radius(int radius) {
      this.radius = radius;
      return this;
    }

    /**
     * Wraps with Input.fromNullable, so passing null marks startTime as defined with a null value;
     * Variables then sends an explicit null instead of leaving the variable out. To omit it again,
     * call startTimeInput(Input.absent()).
     */
    public Builder startTime(Long startTime) {
      this.startTime = Input.fromNullable(startTime);
      return this;
    }

    /**
     * Same rule as startTime: a null argument produces an explicit null variable, not an absent
     * one.
     */
    public Builder timeRange(Integer timeRange) {
      this.timeRange = Input.fromNullable(timeRange);
      return this;
    }

    /**
     * Same rule as startTime: a null argument produces an explicit null variable, not an absent
     * one.
     */
    public Builder numberOfDepartures(Integer numberOfDepartures) {
      this.numberOfDepartures = Input.fromNullable(numberOfDepartures);
      return this;
    }

    /**
     * Takes the Input as given, letting the caller choose between absent, explicit null and a
     * value; only a null Input object is rejected.
     */
    public Builder startTimeInput(Input<Long> startTime) {
      this.startTime = Utils.checkNotNull(startTime, "startTime == null");
      return this;
    }

    /**
     * Takes the Input as given; only a null Input object is rejected, and Input.absent() keeps
     * timeRange out of the request.
     */
    public Builder timeRangeInput(Input<Integer> timeRange) {
      this.timeRange = Utils.checkNotNull(timeRange, "timeRange == null");
      return this;
    }

    /**
     * Takes the Input as given; only a null Input object is rejected, and Input.absent() keeps
     * numberOfDepartures out of the request.
     */
    public Builder numberOfDeparturesInput(Input<Integer> numberOfDepartures) {
      this.numberOfDepartures = Utils.checkNotNull(numberOfDepartures, "numberOfDepartures == null");
      return this;
    }

    /**
     * Creates a new query from the current builder fields. Later setter calls replace builder
     * fields rather than altering what was handed over, so queries built earlier keep their
     * values.
     */
    public StopsByRadiusQuery build() {
      return new StopsByRadiusQuery(lat, lon, radius, startTime, timeRange, numberOfDepartures);
    }
  }

  // Holds the six variables plus a map view of them. The map and the marshaller apply the same
  // rule: lat, lon and radius are always present, and each optional variable appears only when its
  // Input is defined.
  public static final class Variables extends Operation.Variables {
    private final double lat;

    private final double lon;

    private final int radius;

    private final Input<Long> startTime;

    private final Input<Integer> timeRange;

    private final Input<Integer> numberOfDepartures;

    /**
     * Filled once in the constructor in the order lat, lon, radius, then any defined optional
     * variables; LinkedHashMap keeps that order for anyone iterating it. It is transient, so it is
     * not part of the serialized state.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(double lat, double lon, int radius, Input<Long> startTime, Input<Integer> timeRange,
        Input<Integer> numberOfDepartures) {
      this.lat = lat;
      this.lon = lon;
      this.radius = radius;
      this.startTime = startTime;
      this.timeRange = timeRange;
      this.numberOfDepartures = numberOfDepartures;
      // The required variables go in unconditionally. For example, a builder given lat, lon,
      // radius and timeRange(30) yields keys lat, lon, radius and timeRange, while startTime and
      // numberOfDepartures are left out.
      this.valueMap.put("lat", lat);
      this.valueMap.put("lon", lon);
      this.valueMap.put("radius", radius);
      // defined is also true for a value from Input.fromNullable(null), so such a variable adds a
      // key mapped to null, which the server sees differently from a missing key.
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

    public double lat() {
      return lat;
    }

    public double lon() {
      return lon;
    }

    public int radius() {
      return radius;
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

    /**
     * Read-only view over the backing map; nothing changes that map after the constructor, so the
     * view stays fixed.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the variables into the request. It reads the final fields rather than valueMap, but
     * uses the same defined checks, so both produce the same set of names.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeDouble("lat", lat);
          writer.writeDouble("lon", lon);
          writer.writeInt("radius", radius);
          if (startTime.defined) {
            // startTime goes through the LONG custom type because the query declares it as Long
            // rather than as a built-in scalar; a defined null is passed on as null.
            writer.writeCustom("startTime", CustomType.LONG, startTime.value != null ? (Long) startTime.value : null);
          }
          if (timeRange.defined) {
            // writeInt takes a boxed Integer, so a defined null is written as null here, just as
            // for startTime.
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
   *  This class represents GraphQL response
   */
  public static class Data implements Operation.Data {
    /**
     * Single entry for the root field, marked optional by the true flag, so the server may return
     * null for it. Its argument map records that lat, lon and radius come from variables of the
     * same names, matching the call in QUERY_DOCUMENT. The mapper and marshaller both refer to
     * this entry as index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("stopsByRadius", "stopsByRadius", new UnmodifiableMapBuilder<String, Object>(3)
        .put("lat", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "lat")
        .build())
        .put("lon", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "lon")
        .build())
        .put("radius", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "radius")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the root field comes back null.
     */
    final StopsByRadius stopsByRadius;

    /**
     * Cached string and hash. They are volatile so a value computed by one thread is seen by the
     * others; if two threads race, both compute the same result because every field they read is
     * final. The hash keeps a separate flag because 0 is a valid hash and cannot mark "not
     * computed".
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(StopsByRadius stopsByRadius) {
      this.stopsByRadius = stopsByRadius;
    }

    public StopsByRadius stopsByRadius() {
      return this.stopsByRadius;
    }

    /**
     * Writes the root field back through the writer, passing null in place of a nested marshaller
     * when stopsByRadius is null.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], stopsByRadius != null ? stopsByRadius.marshaller() : null);
        }
      };
    }

    /**
     * Built on first use and then reused; the text includes every nested object, so the first call
     * walks the whole tree.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "stopsByRadius=" + stopsByRadius
          + "}";
      }
      return $toString;
    }

    /**
     * Two Data objects are equal when their stopsByRadius values are both null or equal, and that
     * comparison runs down through every nested class.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.stopsByRadius == null) ? (that.stopsByRadius == null) : this.stopsByRadius.equals(that.stopsByRadius));
      }
      return false;
    }

    /**
     * Starts at 1, multiplies by 1000003 and XORs in the field's hash. With stopsByRadius null, 1
     * times 1000003 is 1000003 and XOR 0 leaves 1000003. For larger values the multiplication
     * overflows int and wraps around, which is expected.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (stopsByRadius == null) ? 0 : stopsByRadius.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Top-level mapper, the one returned by responseFieldMapper().
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every read made through it.
       */
      final StopsByRadius.Mapper stopsByRadiusFieldMapper = new StopsByRadius.Mapper();

      /**
       * Reads the root object through $responseFields[0] and hands its sub-reader to the
       * StopsByRadius mapper, which builds the rest of the tree.
       */
      @Override
      public Data map(ResponseReader reader) {
        final StopsByRadius stopsByRadius = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<StopsByRadius>() {
          @Override
          public StopsByRadius read(ResponseReader reader) {
            return stopsByRadiusFieldMapper.map(reader);
          }
        });
        return new Data(stopsByRadius);
      }
    }
  }

  // Holds the root field's __typename and its optional list of edges.
  public static class StopsByRadius {
    /**
     * __typename is required (false flag) and checked in the constructor, while edges is optional.
     * The mapper and marshaller use these entries by position 0 and 1, so their order must stay in
     * step with both.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("edges", "edges", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final List<Edge> edges;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Keeps the given list reference as it is; equals, hashCode and the marshaller all read that
     * same list.
     */
    public StopsByRadius(String __typename, List<Edge> edges) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.edges = edges;
    }

    public String __typename() {
      return this.__typename;
    }

    public List<Edge> edges() {
      return this.edges;
    }

    /**
     * Writes __typename, then edges. The list writer casts the raw list back to Edge items and
     * writes each one as a nested object through its own marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeList($responseFields[1], edges, new ResponseWriter.ListWriter() {
            @SuppressWarnings("CheckReturnValue")
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Edge item : ((List<Edge>) items)) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * Cached after the first call; includes the full text of every edge.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "StopsByRadius{"
          + "__typename=" + __typename + ", "
          + "edges=" + edges
          + "}";
      }
      return $toString;
    }

    /**
     * __typename is compared directly because the constructor never lets it be null. edges uses a
     * null-safe List.equals, so the same edges in a different order are not equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof StopsByRadius) {
        StopsByRadius that = (StopsByRadius) o;
        return this.__typename.equals(that.__typename)
         && ((this.edges == null) ? (that.edges == null) : this.edges.equals(that.edges));
      }
      return false;
    }

    /**
     * Same scheme as Data, chained over two fields: h becomes (1000003 XOR the __typename hash)
     * times 1000003, then XOR the edges hash, or 0 when edges is null. List.hashCode draws on each
     * Edge's own cached hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (edges == null) ? 0 : edges.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads __typename, then the edges list. For each item the ListReader opens it as an object
     * and passes that reader to the single shared Edge.Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<StopsByRadius> {
      final Edge.Mapper edgeFieldMapper = new Edge.Mapper();

      @Override
      public StopsByRadius map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final List<Edge> edges = reader.readList($responseFields[1], new ResponseReader.ListReader<Edge>() {
          @Override
          public Edge read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Edge>() {
              @Override
              public Edge read(ResponseReader reader) {
                return edgeFieldMapper.map(reader);
              }
            });
          }
        });
        return new StopsByRadius(__typename, edges);
      }
    }
  }

  // One element of the edges list, wrapping an optional node.
  public static class Edge {
    /**
     * Only __typename is required; node is optional and may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("node", "node", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Node node;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; a null node is kept as is.
     */
    public Edge(String __typename, Node node) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.node = node;
    }

    public String __typename() {
      return this.__typename;
    }

    public Node node() {
      return this.node;
    }

    /**
     * Writes node as a nested object, or null when it is absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], node != null ? node.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Edge{"
          + "__typename=" + __typename + ", "
          + "node=" + node
          + "}";
      }
      return $toString;
    }

    /**
     * Null-safe on node; __typename needs no null check because the constructor forbids null.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Edge) {
        Edge that = (Edge) o;
        return this.__typename.equals(that.__typename)
         && ((this.node == null) ? (that.node == null) : this.node.equals(that.node));
      }
      return false;
    }

    /**
     * With node null, the second XOR adds 0, so the hash reduces to (1000003 XOR the __typename
     * hash) times 1000003, wrapped to int.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (node == null) ? 0 : node.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads __typename, then the node object through the shared Node.Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Edge> {
      final Node.Mapper nodeFieldMapper = new Node.Mapper();

      @Override
      public Edge map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Node node = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Node>() {
          @Override
          public Node read(ResponseReader reader) {
            return nodeFieldMapper.map(reader);
          }
        });
        return new Edge(__typename, node);
      }
    }
  }

  // Pairs an optional stop with the optional distance value the query asks for beside it.
  public static class Node {
    /**
     * Three entries read and written by positions 0 to 2; only __typename is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("stop", "stop", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("distance", "distance", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Stop stop;

    final Integer distance;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * distance is a boxed Integer, so a missing value stays null rather than turning into 0.
     */
    public Node(String __typename, Stop stop, Integer distance) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.stop = stop;
      this.distance = distance;
    }

    public String __typename() {
      return this.__typename;
    }

    public Stop stop() {
      return this.stop;
    }

    public Integer distance() {
      return this.distance;
    }

    /**
     * Writes the three fields in array order; a null stop is written as null instead of calling
     * its marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], stop != null ? stop.marshaller() : null);
          writer.writeInt($responseFields[2], distance);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Node{"
          + "__typename=" + __typename + ", "
          + "stop=" + stop + ", "
          + "distance=" + distance
          + "}";
      }
      return $toString;
    }

    /**
     * Compares all three fields, each nullable one with a null-safe check; Integer.equals compares
     * the numeric values.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Node) {
        Node that = (Node) o;
        return this.__typename.equals(that.__typename)
         && ((this.stop == null) ? (that.stop == null) : this.stop.equals(that.stop))
         && ((this.distance == null) ? (that.distance == null) : this.distance.equals(that.distance));
      }
      return false;
    }

    /**
     * Chains three fields; a null stop or distance adds 0 but still goes through the
     * multiplication, so the position of each field affects the result.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (stop == null) ? 0 : stop.hashCode();
        h *= 1000003;
        h ^= (distance == null) ? 0 : distance.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads in array order: __typename, the nested stop through Stop.Mapper, then distance as an
     * int.
     */
    public static final class Mapper implements ResponseFieldMapper<Node> {
      final Stop.Mapper stopFieldMapper = new Stop.Mapper();

      @Override
      public Node map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Stop stop = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Stop>() {
          @Override
          public Stop read(ResponseReader reader) {
            return stopFieldMapper.map(reader);
          }
        });
        final Integer distance = reader.readInt($responseFields[2]);
        return new Node(__typename, stop, distance);
      }
    }
  }

  // Stop details plus two lists, the routes serving the stop and its stop times grouped by
  // pattern.
  public static class Stop {
    /**
     * gtfsId and name are required (false flag) and the constructor enforces them; lat and lon are
     * optional Doubles. wheelchairBoarding is declared as a string field because enum values
     * travel as raw strings and are converted in the mapper. stoptimesForPatterns carries the
     * three optional query variables as arguments, matching the call in QUERY_DOCUMENT.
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

    final String __typename;

    final Double lat;

    final Double lon;

    final String gtfsId;

    final String code;

    final String name;

    final String desc;

    final WheelchairBoarding wheelchairBoarding;

    final List<Route> routes;

    final List<StoptimesForPattern> stoptimesForPatterns;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Rejects null for __typename, gtfsId and name, in line with the required flags above, so a
     * response missing one of them fails while mapping instead of later, when the field is used.
     */
    public Stop(String __typename, Double lat, Double lon, String gtfsId, String code, String name,
        String desc, WheelchairBoarding wheelchairBoarding, List<Route> routes,
        List<StoptimesForPattern> stoptimesForPatterns) {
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

    public String __typename() {
      return this.__typename;
    }

    public Double lat() {
      return this.lat;
    }

    public Double lon() {
      return this.lon;
    }

    public String gtfsId() {
      return this.gtfsId;
    }

    public String code() {
      return this.code;
    }

    public String name() {
      return this.name;
    }

    public String desc() {
      return this.desc;
    }

    public WheelchairBoarding wheelchairBoarding() {
      return this.wheelchairBoarding;
    }

    public List<Route> routes() {
      return this.routes;
    }

    public List<StoptimesForPattern> stoptimesForPatterns() {
      return this.stoptimesForPatterns;
    }

    /**
     * Writes all ten fields in the order of $responseFields, nested lists included.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], gtfsId);
          writer.writeString($responseFields[4], code);
          writer.writeString($responseFields[5], name);
          writer.writeString($responseFields[6], desc);
          // The enum is kept as a typed value but written as its raw string, the reverse of the
          // safeValueOf step in the mapper; null stays null.
          writer.writeString($responseFields[7], wheelchairBoarding != null ? wheelchairBoarding.rawValue() : null);
          // Each Route is written as a nested object through its own marshaller.
          writer.writeList($responseFields[8], routes, new ResponseWriter.ListWriter() {
            @SuppressWarnings("CheckReturnValue")
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Route item : ((List<Route>) items)) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          // Each StoptimesForPattern is written as a nested object, which in turn writes its
          // pattern and stop times.
          writer.writeList($responseFields[9], stoptimesForPatterns, new ResponseWriter.ListWriter() {
            @SuppressWarnings("CheckReturnValue")
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (StoptimesForPattern item : ((List<StoptimesForPattern>) items)) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * Cached after the first call; includes both nested lists, so it can be long for busy stops.
     */
    @Override
    public String toString() {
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

    /**
     * Compares all ten fields. lat and lon use Double.equals, so for example 0.0 and -0.0 are not
     * equal, while NaN equals NaN. Both lists compare element by element in order.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Stop) {
        Stop that = (Stop) o;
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

    /**
     * Chains ten fields with the same multiply and XOR steps; a null field adds 0 but still passes
     * through the multiplication, so each field's position changes the result.
     */
    @Override
    public int hashCode() {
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
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (desc == null) ? 0 : desc.hashCode();
        h *= 1000003;
        h ^= (wheelchairBoarding == null) ? 0 : wheelchairBoarding.hashCode();
        h *= 1000003;
        h ^= (routes == null) ? 0 : routes.hashCode();
        h *= 1000003;
        h ^= (stoptimesForPatterns == null) ? 0 : stoptimesForPatterns.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one mapper per nested list element type, created once and reused for every stop this
     * mapper reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Stop> {
      final Route.Mapper routeFieldMapper = new Route.Mapper();

      final StoptimesForPattern.Mapper stoptimesForPatternFieldMapper = new StoptimesForPattern.Mapper();

      /**
       * Reads the scalar fields first, then routes and stoptimesForPatterns, each list item opened
       * as an object and handed to its own mapper.
       */
      @Override
      public Stop map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lon = reader.readDouble($responseFields[2]);
        final String gtfsId = reader.readString($responseFields[3]);
        final String code = reader.readString($responseFields[4]);
        final String name = reader.readString($responseFields[5]);
        final String desc = reader.readString($responseFields[6]);
        // Read as a raw string and converted only when non-null, so a missing wheelchairBoarding
        // stays null in the built Stop.
        final String wheelchairBoarding = reader.readString($responseFields[7]);
        final List<Route> routes = reader.readList($responseFields[8], new ResponseReader.ListReader<Route>() {
          @Override
          public Route read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Route>() {
              @Override
              public Route read(ResponseReader reader) {
                return routeFieldMapper.map(reader);
              }
            });
          }
        });
        final List<StoptimesForPattern> stoptimesForPatterns = reader.readList($responseFields[9], new ResponseReader.ListReader<StoptimesForPattern>() {
          @Override
          public StoptimesForPattern read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<StoptimesForPattern>() {
              @Override
              public StoptimesForPattern read(ResponseReader reader) {
                return stoptimesForPatternFieldMapper.map(reader);
              }
            });
          }
        });
        // The constructor runs the null checks on __typename, gtfsId and name only after every
        // field has been read.
        return new Stop(__typename, lat, lon, gtfsId, code, name, desc, wheelchairBoarding != null ? WheelchairBoarding.safeValueOf(wheelchairBoarding) : null, routes, stoptimesForPatterns);
      }
    }
  }

  // Route as selected under Stop.routes, with only __typename and gtfsId. Route1 is a separate
  // class for the wider selection under Pattern.route.
  public static class Route {
    /**
     * Both entries are required (false flag), matching the constructor checks.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String gtfsId;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both fields are required and rejected when null, so equals and hashCode can use them
     * directly.
     */
    public Route(String __typename, String gtfsId) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String gtfsId() {
      return this.gtfsId;
    }

    /**
     * Writes the two strings in array order.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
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

    /**
     * Both fields are non-null by construction, so plain String.equals is used on each.
     */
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

    /**
     * Two steps: h is (1000003 XOR the __typename hash) times 1000003, wrapped to int, then XOR
     * the gtfsId hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= gtfsId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the two strings; the constructor then rejects either one when null.
     */
    public static final class Mapper implements ResponseFieldMapper<Route> {
      @Override
      public Route map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String gtfsId = reader.readString($responseFields[1]);
        return new Route(__typename, gtfsId);
      }
    }
  }

  // Groups one pattern with the list of stop times for it.
  public static class StoptimesForPattern {
    /**
     * pattern and stoptimes are optional; only __typename is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("pattern", "pattern", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("stoptimes", "stoptimes", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Pattern pattern;

    final List<Stoptime> stoptimes;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; pattern and the stoptimes list may be null and are kept as
     * given.
     */
    public StoptimesForPattern(String __typename, Pattern pattern, List<Stoptime> stoptimes) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.pattern = pattern;
      this.stoptimes = stoptimes;
    }

    public String __typename() {
      return this.__typename;
    }

    public Pattern pattern() {
      return this.pattern;
    }

    public List<Stoptime> stoptimes() {
      return this.stoptimes;
    }

    /**
     * Writes __typename, the pattern object or null, then each Stoptime as a nested object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], pattern != null ? pattern.marshaller() : null);
          writer.writeList($responseFields[2], stoptimes, new ResponseWriter.ListWriter() {
            @SuppressWarnings("CheckReturnValue")
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Stoptime item : ((List<Stoptime>) items)) {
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

    /**
     * Null-safe on pattern and stoptimes; the list comparison is ordered.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof StoptimesForPattern) {
        StoptimesForPattern that = (StoptimesForPattern) o;
        return this.__typename.equals(that.__typename)
         && ((this.pattern == null) ? (that.pattern == null) : this.pattern.equals(that.pattern))
         && ((this.stoptimes == null) ? (that.stoptimes == null) : this.stoptimes.equals(that.stoptimes));
      }
      return false;
    }

    /**
     * Chains three fields; null pattern or stoptimes contribute 0 at their position.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (pattern == null) ? 0 : pattern.hashCode();
        h *= 1000003;
        h ^= (stoptimes == null) ? 0 : stoptimes.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the Pattern and Stoptime mappers, created once per instance and reused for every item.
     */
    public static final class Mapper implements ResponseFieldMapper<StoptimesForPattern> {
      final Pattern.Mapper patternFieldMapper = new Pattern.Mapper();

      final Stoptime.Mapper stoptimeFieldMapper = new Stoptime.Mapper();

      /**
       * Reads __typename, then the pattern object, then the stoptimes list item by item.
       */
      @Override
      public StoptimesForPattern map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Pattern pattern = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Pattern>() {
          @Override
          public Pattern read(ResponseReader reader) {
            return patternFieldMapper.map(reader);
          }
        });
        final List<Stoptime> stoptimes = reader.readList($responseFields[2], new ResponseReader.ListReader<Stoptime>() {
          @Override
          public Stoptime read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<Stoptime>() {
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

  // Pattern selection: id, headsign, directionId and the route it belongs to.
  public static class Pattern {
    /**
     * id uses the ID custom type and, like route, is required (false flag); route is read as a
     * nested object through Route1.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("headsign", "headsign", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("directionId", "directionId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("route", "route", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String headsign;

    final Integer directionId;

    final Route1 route;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Rejects null __typename, id and route; headsign and directionId may be null.
     */
    public Pattern(String __typename, String id, String headsign, Integer directionId,
        Route1 route) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.headsign = headsign;
      this.directionId = directionId;
      this.route = Utils.checkNotNull(route, "route == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String headsign() {
      return this.headsign;
    }

    public Integer directionId() {
      return this.directionId;
    }

    public Route1 route() {
      return this.route;
    }

    /**
     * route is written without a null check because the constructor guarantees it. id goes through
     * the custom-type path, which needs the entry cast to CustomTypeField.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], headsign);
          writer.writeInt($responseFields[3], directionId);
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

    /**
     * id and route are compared directly because they can never be null; headsign and directionId
     * use null-safe checks.
     */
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

    /**
     * Chains five fields; id and route always contribute their own hash, while null headsign or
     * directionId contribute 0.
     */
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
        h ^= (directionId == null) ? 0 : directionId.hashCode();
        h *= 1000003;
        h ^= route.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the Route1 mapper for the nested route, reused for every pattern read.
     */
    public static final class Mapper implements ResponseFieldMapper<Pattern> {
      final Route1.Mapper route1FieldMapper = new Route1.Mapper();

      @Override
      public Pattern map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readCustomType returns Object; the cast to String works because this class keeps ID
        // values as strings.
        final String id = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String headsign = reader.readString($responseFields[2]);
        final Integer directionId = reader.readInt($responseFields[3]);
        final Route1 route = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Route1>() {
          @Override
          public Route1 read(ResponseReader reader) {
            return route1FieldMapper.map(reader);
          }
        });
        return new Pattern(__typename, id, headsign, directionId, route);
      }
    }
  }

  // Route as selected under Pattern.route, with shortName and mode beyond what Route holds.
  public static class Route1 {
    /**
     * __typename and gtfsId are required; shortName and mode are optional, and mode is declared as
     * a string because the enum travels as a raw value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("shortName", "shortName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("mode", "mode", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String gtfsId;

    final String shortName;

    final Mode mode;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Rejects null __typename and gtfsId; shortName and mode may be null.
     */
    public Route1(String __typename, String gtfsId, String shortName, Mode mode) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.shortName = shortName;
      this.mode = mode;
    }

    public String __typename() {
      return this.__typename;
    }

    public String gtfsId() {
      return this.gtfsId;
    }

    public String shortName() {
      return this.shortName;
    }

    public Mode mode() {
      return this.mode;
    }

    /**
     * Writes the four fields in array order.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], gtfsId);
          writer.writeString($responseFields[2], shortName);
          // mode is written as its raw string, or null when unset.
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
      // Null-safe on shortName and mode; the other two are compared directly.
      if (o instanceof Route1) {
        Route1 that = (Route1) o;
        return this.__typename.equals(that.__typename)
         && this.gtfsId.equals(that.gtfsId)
         && ((this.shortName == null) ? (that.shortName == null) : this.shortName.equals(that.shortName))
         && ((this.mode == null) ? (that.mode == null) : this.mode.equals(that.mode));
      }
      return false;
    }

    /**
     * Chains four fields; a null shortName or mode contributes 0 at its position.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= gtfsId.hashCode();
        h *= 1000003;
        h ^= (shortName == null) ? 0 : shortName.hashCode();
        h *= 1000003;
        h ^= (mode == null) ? 0 : mode.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads four strings, then converts mode to the enum only when it is non-null, so a missing
     * mode stays null.
     */
    public static final class Mapper implements ResponseFieldMapper<Route1> {
      @Override
      public Route1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String gtfsId = reader.readString($responseFields[1]);
        final String shortName = reader.readString($responseFields[2]);
        final String mode = reader.readString($responseFields[3]);
        return new Route1(__typename, gtfsId, shortName, mode != null ? Mode.safeValueOf(mode) : null);
      }
    }
  }

  // One departure: scheduled and realtime arrival values, whether realtime data is present, and
  // its realtime state. Every field but __typename may be null.
  public static class Stoptime {
    /**
     * Only __typename is required; the two arrival values are ints, realtime is a boolean, and
     * realtimeState is a raw enum string.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("scheduledArrival", "scheduledArrival", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("realtimeArrival", "realtimeArrival", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("realtime", "realtime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("realtimeState", "realtimeState", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Integer scheduledArrival;

    final Integer realtimeArrival;

    final Boolean realtime;

    final RealtimeState realtimeState;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; the boxed types let missing numbers and flags stay null instead
     * of becoming 0 or false.
     */
    public Stoptime(String __typename, Integer scheduledArrival, Integer realtimeArrival,
        Boolean realtime, RealtimeState realtimeState) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.scheduledArrival = scheduledArrival;
      this.realtimeArrival = realtimeArrival;
      this.realtime = realtime;
      this.realtimeState = realtimeState;
    }

    public String __typename() {
      return this.__typename;
    }

    public Integer scheduledArrival() {
      return this.scheduledArrival;
    }

    public Integer realtimeArrival() {
      return this.realtimeArrival;
    }

    public Boolean realtime() {
      return this.realtime;
    }

    public RealtimeState realtimeState() {
      return this.realtimeState;
    }

    /**
     * Writes the five fields in array order; realtimeState goes out as its raw string, or null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], scheduledArrival);
          writer.writeInt($responseFields[2], realtimeArrival);
          writer.writeBoolean($responseFields[3], realtime);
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

    /**
     * Compares each nullable field with a null-safe check; Integer and Boolean compare by value.
     */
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

    /**
     * When every nullable field is null, only __typename counts: the hash is (1000003 XOR the
     * __typename hash) multiplied by 1000003 four more times in wrapping int arithmetic, since
     * each later XOR adds 0.
     */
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
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the five fields in array order and converts realtimeState to the enum only when it is
     * non-null, so a missing state stays null.
     */
    public static final class Mapper implements ResponseFieldMapper<Stoptime> {
      @Override
      public Stoptime map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Integer scheduledArrival = reader.readInt($responseFields[1]);
        final Integer realtimeArrival = reader.readInt($responseFields[2]);
        final Boolean realtime = reader.readBoolean($responseFields[3]);
        final String realtimeState = reader.readString($responseFields[4]);
        return new Stoptime(__typename, scheduledArrival, realtimeArrival, realtime, realtimeState != null ? RealtimeState.safeValueOf(realtimeState) : null);
      }
    }
  }
}
