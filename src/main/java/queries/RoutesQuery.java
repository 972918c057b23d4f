/*
 * Defines one GraphQL query operation for the Apollo client library: the fixed query text, up to
 * fifteen optional variables, and a tree of immutable value classes that the JSON response is
 * turned into. Callers build a RoutesQuery through Builder, which wraps each setting in an Input.
 * The constructor hands these to Variables, which exposes them as an ordered map and also writes
 * them out through an InputFieldMarshaller. On the response side, responseFieldMapper supplies
 * Data.Mapper, which descends Data, Viewer, Routes, Itinerary and Leg, then IntermediateStop, From
 * with Stop, To with Stop1, LegGeometry and Route. Each mapper reads the entries of its class's
 * static $responseFields array, and each value class writes itself back through the same array in
 * the same order, caching its toString and hashCode after first use.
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
import type.InputCoordinates;
import type.InputPreferred;
import type.Mode;
import type.VertexType;
import type.WheelchairBoarding;

/**
 * The only instance state is the Variables object built in the constructor; the query text,
 * identifier and name are static and shared by every instance. Both the data type and the wrapped
 * type are Data, which is why wrapData can hand its argument straight back. The query asks for the
 * server field plan under the alias routes, so the response is read under the key routes and
 * stored in Viewer.routes.
 */
public final class RoutesQuery implements Query<RoutesQuery.Data, RoutesQuery.Data, RoutesQuery.Variables> {
  /**
   * The query document to execute
   */
  public static final String QUERY_DOCUMENT = "query Routes($fromPlace: String, $toPlace: String, $intermediatePlaces: [InputCoordinates], $numItineraries: Int, $modes: String, $date: String, $time: String, $walkBoardCost: Int, $walkReluctance: Float, $minTransferTime: Int, $walkSpeed: Float, $maxWalkDistance: Float, $wheelchair: Boolean, $arriveBy: Boolean, $preferred: InputPreferred) {\n"
      + "  viewer {\n"
      + "    __typename\n"
      + "    routes: plan(fromPlace: $fromPlace, toPlace: $toPlace, intermediatePlaces: $intermediatePlaces, numItineraries: $numItineraries, modes: $modes, date: $date, time: $time, walkBoardCost: $walkBoardCost, walkReluctance: $walkReluctance, minTransferTime: $minTransferTime, walkSpeed: $walkSpeed, maxWalkDistance: $maxWalkDistance, wheelchair: $wheelchair, disableRemainingWeightHeuristic: false, arriveBy: $arriveBy, preferred: $preferred) {\n"
      + "      __typename\n"
      + "      itineraries {\n"
      + "        __typename\n"
      + "        startTime\n"
      + "        endTime\n"
      + "        walkDistance\n"
      + "        duration\n"
      + "        legs {\n"
      + "          __typename\n"
      + "          startTime\n"
      + "          endTime\n"
      + "          distance\n"
      + "          duration\n"
      + "          mode\n"
      + "          realTime\n"
      + "          rentedBike\n"
      + "          intermediateStops {\n"
      + "            __typename\n"
      + "            lat\n"
      + "            lon\n"
      + "            gtfsId\n"
      + "            name\n"
      + "            code\n"
      + "            desc\n"
      + "            wheelchairBoarding\n"
      + "          }\n"
      + "          from {\n"
      + "            __typename\n"
      + "            lat\n"
      + "            lon\n"
      + "            name\n"
      + "            vertexType\n"
      + "            stop {\n"
      + "              __typename\n"
      + "              lat\n"
      + "              lon\n"
      + "              gtfsId\n"
      + "              name\n"
      + "              code\n"
      + "              desc\n"
      + "              wheelchairBoarding\n"
      + "            }\n"
      + "          }\n"
      + "          to {\n"
      + "            __typename\n"
      + "            lat\n"
      + "            lon\n"
      + "            name\n"
      + "            vertexType\n"
      + "            stop {\n"
      + "              __typename\n"
      + "              lat\n"
      + "              lon\n"
      + "              gtfsId\n"
      + "              name\n"
      + "              code\n"
      + "              desc\n"
      + "              wheelchairBoarding\n"
      + "            }\n"
      + "          }\n"
      + "          transitLeg\n"
      + "          legGeometry {\n"
      + "            __typename\n"
      + "            points\n"
      + "          }\n"
      + "          route {\n"
      + "            __typename\n"
      + "            gtfsId\n"
      + "            shortName\n"
      + "            mode\n"
      + "          }\n"
      + "        }\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * Returned as is by operationId(). It is a fixed constant that does not depend on the variables,
   * so every RoutesQuery instance reports the same identifier.
   */
  public static final String OPERATION_ID = "efc0fe699a181435b4f8e641e0b7cd7bd87a71b9236f40e526a95f0ea0c37ec8";

  /**
   * A single shared instance returned by name(). The value it reports matches the operation name
   * written after the query keyword at the start of QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "Routes";
    }
  };

  /**
   * Set once in the constructor and never reassigned, so variables() returns the same object on
   * every call and the values cannot change after construction.
   */
  private final RoutesQuery.Variables variables;

  /**
   * Public, so callers can skip Builder, but then every parameter must be an Input object and
   * never a bare null. A variable that should not be sent is passed as Input.absent(), not as
   * null.
   */
  public RoutesQuery(@NotNull Input<String> fromPlace, @NotNull Input<String> toPlace,
      @NotNull Input<List<InputCoordinates>> intermediatePlaces,
      @NotNull Input<Integer> numItineraries, @NotNull Input<String> modes, @NotNull Input<String> date,
      @NotNull Input<String> time, @NotNull Input<Integer> walkBoardCost,
      @NotNull Input<Double> walkReluctance, @NotNull Input<Integer> minTransferTime,
      @NotNull Input<Double> walkSpeed, @NotNull Input<Double> maxWalkDistance,
      @NotNull Input<Boolean> wheelchair, @NotNull Input<Boolean> arriveBy,
      @NotNull Input<InputPreferred> preferred) {
    // All fifteen checks run before Variables is created, so a null argument fails at once with a
    // message naming that parameter and no half-built query escapes. Utils.checkNotNull throws a
    // NullPointerException carrying the given message.
    Utils.checkNotNull(fromPlace, "fromPlace == null");
    Utils.checkNotNull(toPlace, "toPlace == null");
    Utils.checkNotNull(intermediatePlaces, "intermediatePlaces == null");
    Utils.checkNotNull(numItineraries, "numItineraries == null");
    Utils.checkNotNull(modes, "modes == null");
    Utils.checkNotNull(date, "date == null");
    Utils.checkNotNull(time, "time == null");
    Utils.checkNotNull(walkBoardCost, "walkBoardCost == null");
    Utils.checkNotNull(walkReluctance, "walkReluctance == null");
    Utils.checkNotNull(minTransferTime, "minTransferTime == null");
    Utils.checkNotNull(walkSpeed, "walkSpeed == null");
    Utils.checkNotNull(maxWalkDistance, "maxWalkDistance == null");
    Utils.checkNotNull(wheelchair, "wheelchair == null");
    Utils.checkNotNull(arriveBy, "arriveBy == null");
    Utils.checkNotNull(preferred, "preferred == null");
    // Arguments are positional and must follow the Variables constructor's parameter order
    // exactly. Five of them (fromPlace, toPlace, modes, date, time) share the type Input<String>,
    // and others share Input<Integer>, Input<Double> or Input<Boolean>, so swapping two of the
    // same type compiles without complaint and silently sends values under the wrong names.
    variables = new RoutesQuery.Variables(fromPlace, toPlace, intermediatePlaces, numItineraries, modes,
        date, time, walkBoardCost, walkReluctance, minTransferTime, walkSpeed, maxWalkDistance,
        wheelchair, arriveBy, preferred);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * No conversion is needed because this query's Data is its own wrapped form; the same object
   * comes back, so callers see exactly what Data.Mapper produced.
   */
  @Override
  public RoutesQuery.Data wrapData(RoutesQuery.Data data) {
    return data;
  }

  @Override
  public RoutesQuery.Variables variables() {
    return variables;
  }

  /**
   * A new Data.Mapper is created on each call. Because each mapper constructs its nested mappers
   * as fields, every call allocates a fresh chain of mappers down to Stop1, LegGeometry and Route.
   */
  @Override
  public ResponseFieldMapper<RoutesQuery.Data> responseFieldMapper() {
    return new RoutesQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Returns a Builder whose fifteen inputs all start as Input.absent(), so a query built without
   * calling any setter sends no variables at all.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable and unsynchronized; setters change fields in place and return the same builder for
   * chaining. build() can be called more than once, and each call captures the inputs as they
   * stand at that moment.
   */
  public static final class Builder {
    /**
     * Every field starts as Input.absent(), and every later assignment goes through
     * Input.fromNullable or Utils.checkNotNull, so none of these fields is ever null when build()
     * reads them.
     */
    private @NotNull Input<String> fromPlace = Input.absent();

    private @NotNull Input<String> toPlace = Input.absent();

    private @NotNull Input<List<InputCoordinates>> intermediatePlaces = Input.absent();

    private @NotNull Input<Integer> numItineraries = Input.absent();

    private @NotNull Input<String> modes = Input.absent();

    private @NotNull Input<String> date = Input.absent();

    private @NotNull Input<String> time = Input.absent();

    private @NotNull Input<Integer> walkBoardCost = Input.absent();

    private @NotNull Input<Double> walkReluctance = Input.absent();

    private @NotNull Input<Integer> minTransferTime = Input.absent();

    private @NotNull Input<Double> walkSpeed = Input.absent();

    private @NotNull Input<Double> maxWalkDistance = Input.absent();

    private @NotNull Input<Boolean> wheelchair = Input.absent();

    private @NotNull Input<Boolean> arriveBy = Input.absent();

    private @NotNull Input<InputPreferred> preferred = Input.absent();

    /**
     * Package-private, so code outside this package reaches a Builder only through
     * RoutesQuery.builder().
     */
    Builder() {
    }

    /**
     * Setters that take a plain value use Input.fromNullable, which marks the input as defined
     * even when the value is null. builder().fromPlace(null) therefore sends fromPlace with an
     * explicit null, whereas never calling fromPlace leaves it absent and it is left out of the
     * request. The other fourteen plain-value setters below behave the same way.
     */
    public Builder fromPlace(@Nullable String fromPlace) {
      this.fromPlace = Input.fromNullable(fromPlace);
      return this;
    }

    public Builder toPlace(@Nullable String toPlace) {
      this.toPlace = Input.fromNullable(toPlace);
      return this;
    }

    /**
     * The list is stored as given, without a copy; Variables keeps that same reference, so changes
     * made to the list afterwards show up when the variables are written.
     */
    public Builder intermediatePlaces(@Nullable List<InputCoordinates> intermediatePlaces) {
      this.intermediatePlaces = Input.fromNullable(intermediatePlaces);
      return this;
    }

    public Builder numItineraries(@Nullable Integer numItineraries) {
      this.numItineraries = Input.fromNullable(numItineraries);
      return this;
    }

    public Builder modes(@Nullable String modes) {
      this.modes = Input.fromNullable(modes);
      return this;
    }

    public Builder date(@Nullable String date) {
      this.date = Input.fromNullable(date);
      return this;
    }

    public Builder time(@Nullable String time) {
      this.time = Input.fromNullable(time);
      return this;
    }

    public Builder walkBoardCost(@Nullable Integer walkBoardCost) {
      this.walkBoardCost = Input.fromNullable(walkBoardCost);
      return this;
    }

    public Builder walkReluctance(@Nullable Double walkReluctance) {
      this.walkReluctance = Input.fromNullable(walkReluctance);
      return this;
    }

    public Builder minTransferTime(@Nullable Integer minTransferTime) {
      this.minTransferTime = Input.fromNullable(minTransferTime);
      return this;
    }

    public Builder walkSpeed(@Nullable Double walkSpeed) {
      this.walkSpeed = Input.fromNullable(walkSpeed);
      return this;
    }

    public Builder maxWalkDistance(@Nullable Double maxWalkDistance) {
      this.maxWalkDistance = Input.fromNullable(maxWalkDistance);
      return this;
    }

    public Builder wheelchair(@Nullable Boolean wheelchair) {
      this.wheelchair = Input.fromNullable(wheelchair);
      return this;
    }

    public Builder arriveBy(@Nullable Boolean arriveBy) {
      this.arriveBy = Input.fromNullable(arriveBy);
      return this;
    }

    public Builder preferred(@Nullable InputPreferred preferred) {
      this.preferred = Input.fromNullable(preferred);
      return this;
    }

    /**
     * Setters ending in Input accept a ready-made Input, which lets a caller reset a variable with
     * Input.absent() after a plain setter was used. A null argument is rejected by
     * Utils.checkNotNull with a NullPointerException naming the field; the remaining Input setters
     * apply the same rule.
     */
    public Builder fromPlaceInput(@NotNull Input<String> fromPlace) {
      this.fromPlace = Utils.checkNotNull(fromPlace, "fromPlace == null");
      return this;
    }

    public Builder toPlaceInput(@NotNull Input<String> toPlace) {
      this.toPlace = Utils.checkNotNull(toPlace, "toPlace == null");
      return this;
    }

    public Builder intermediatePlacesInput(
        @NotNull Input<List<InputCoordinates>> intermediatePlaces) {
      this.intermediatePlaces = Utils.checkNotNull(intermediatePlaces, "intermediatePlaces == null");
      return this;
    }

    public Builder numItinerariesInput(@NotNull Input<Integer> numItineraries) {
      this.numItineraries = Utils.checkNotNull(numItineraries, "numItineraries == null");
      return this;
    }

    public Builder modesInput(@NotNull Input<String> modes) {
      this.modes = Utils.checkNotNull(modes, "modes == null");
      return this;
    }

    public Builder dateInput(@NotNull Input<String> date) {
      this.date = Utils.checkNotNull(date, "date == null");
      return this;
    }

    public Builder timeInput(@NotNull Input<String> time) {
      this.time = Utils.checkNotNull(time, "time == null");
      return this;
    }

    public Builder walkBoardCostInput(@NotNull Input<Integer> walkBoardCost) {
      this.walkBoardCost = Utils.checkNotNull(walkBoardCost, "walkBoardCost == null");
      return this;
    }

    public Builder walkReluctanceInput(@NotNull Input<Double> walkReluctance) {
      this.walkReluctance = Utils.checkNotNull(walkReluctance, "walkReluctance == null");
      return this;
    }

    public Builder minTransferTimeInput(@NotNull Input<Integer> minTransferTime) {
      this.minTransferTime = Utils.checkNotNull(minTransferTime, "minTransferTime == null");
      return this;
    }

    public Builder walkSpeedInput(@NotNull Input<Double> walkSpeed) {
      this.walkSpeed = Utils.checkNotNull(walkSpeed, "walkSpeed == null");
      return this;
    }

    public Builder maxWalkDistanceInput(@NotNull Input<Double> maxWalkDistance) {
      this.maxWalkDistance = Utils.checkNotNull(maxWalkDistance, "maxWalkDistance == null");
      return this;
    }

    public Builder wheelchairInput(@NotNull Input<Boolean> wheelchair) {
      this.wheelchair = Utils.checkNotNull(wheelchair, "wheelchair == null");
      return this;
    }

    public Builder arriveByInput(@NotNull Input<Boolean> arriveBy) {
      this.arriveBy = Utils.checkNotNull(arriveBy, "arriveBy == null");
      return this;
    }

    public Builder preferredInput(@NotNull Input<InputPreferred> preferred) {
      this.preferred = Utils.checkNotNull(preferred, "preferred == null");
      return this;
    }

    /**
     * Passes the fifteen fields in the order the RoutesQuery constructor expects. That constructor
     * repeats the null checks, which cannot fail here because the fields are never null.
     */
    public RoutesQuery build() {
      return new RoutesQuery(fromPlace, toPlace, intermediatePlaces, numItineraries, modes, date, time, walkBoardCost, walkReluctance, minTransferTime, walkSpeed, maxWalkDistance, wheelchair, arriveBy, preferred);
    }
  }

  /**
   * Holds the query's inputs in two forms: the Input objects, which keep the difference between
   * absent and explicitly null, and valueMap, which lists only the defined ones. Both are fixed at
   * construction.
   */
  public static final class Variables extends Operation.Variables {
    private final @NotNull Input<String> fromPlace;

    private final @NotNull Input<String> toPlace;

    private final @NotNull Input<List<InputCoordinates>> intermediatePlaces;

    private final @NotNull Input<Integer> numItineraries;

    private final @NotNull Input<String> modes;

    private final @NotNull Input<String> date;

    private final @NotNull Input<String> time;

    private final @NotNull Input<Integer> walkBoardCost;

    private final @NotNull Input<Double> walkReluctance;

    private final @NotNull Input<Integer> minTransferTime;

    private final @NotNull Input<Double> walkSpeed;

    private final @NotNull Input<Double> maxWalkDistance;

    private final @NotNull Input<Boolean> wheelchair;

    private final @NotNull Input<Boolean> arriveBy;

    private final @NotNull Input<InputPreferred> preferred;

    /**
     * A LinkedHashMap, so iteration follows the order of the put calls in the constructor, from
     * fromPlace to preferred. It is transient, so Java serialization leaves it out and only the
     * Input fields are written.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private and without null checks of its own; it relies on the RoutesQuery constructor
     * having verified every argument first. Calling it with a null Input would fail at the first
     * .defined access.
     */
    Variables(@NotNull Input<String> fromPlace, @NotNull Input<String> toPlace,
        @NotNull Input<List<InputCoordinates>> intermediatePlaces,
        @NotNull Input<Integer> numItineraries, @NotNull Input<String> modes, @NotNull Input<String> date,
        @NotNull Input<String> time, @NotNull Input<Integer> walkBoardCost,
        @NotNull Input<Double> walkReluctance, @NotNull Input<Integer> minTransferTime,
        @NotNull Input<Double> walkSpeed, @NotNull Input<Double> maxWalkDistance,
        @NotNull Input<Boolean> wheelchair, @NotNull Input<Boolean> arriveBy,
        @NotNull Input<InputPreferred> preferred) {
      this.fromPlace = fromPlace;
      this.toPlace = toPlace;
      this.intermediatePlaces = intermediatePlaces;
      this.numItineraries = numItineraries;
      this.modes = modes;
      this.date = date;
      this.time = time;
      this.walkBoardCost = walkBoardCost;
      this.walkReluctance = walkReluctance;
      this.minTransferTime = minTransferTime;
      this.walkSpeed = walkSpeed;
      this.maxWalkDistance = maxWalkDistance;
      this.wheelchair = wheelchair;
      this.arriveBy = arriveBy;
      this.preferred = preferred;
      // Only defined inputs become map entries, so the map's size equals the number of inputs that
      // were set. Example: with fromPlace("A") and wheelchair(null) set and nothing else, the map
      // holds exactly fromPlace to "A" and wheelchair to null, in that order.
      if (fromPlace.defined) {
        this.valueMap.put("fromPlace", fromPlace.value);
      }
      if (toPlace.defined) {
        this.valueMap.put("toPlace", toPlace.value);
      }
      if (intermediatePlaces.defined) {
        this.valueMap.put("intermediatePlaces", intermediatePlaces.value);
      }
      if (numItineraries.defined) {
        this.valueMap.put("numItineraries", numItineraries.value);
      }
      if (modes.defined) {
        this.valueMap.put("modes", modes.value);
      }
      if (date.defined) {
        this.valueMap.put("date", date.value);
      }
      if (time.defined) {
        this.valueMap.put("time", time.value);
      }
      if (walkBoardCost.defined) {
        this.valueMap.put("walkBoardCost", walkBoardCost.value);
      }
      if (walkReluctance.defined) {
        this.valueMap.put("walkReluctance", walkReluctance.value);
      }
      if (minTransferTime.defined) {
        this.valueMap.put("minTransferTime", minTransferTime.value);
      }
      if (walkSpeed.defined) {
        this.valueMap.put("walkSpeed", walkSpeed.value);
      }
      if (maxWalkDistance.defined) {
        this.valueMap.put("maxWalkDistance", maxWalkDistance.value);
      }
      if (wheelchair.defined) {
        this.valueMap.put("wheelchair", wheelchair.value);
      }
      if (arriveBy.defined) {
        this.valueMap.put("arriveBy", arriveBy.value);
      }
      if (preferred.defined) {
        this.valueMap.put("preferred", preferred.value);
      }
    }

    /**
     * The getters return the Input wrappers, not bare values, so a caller can check defined to
     * tell an absent variable from one explicitly set to null.
     */
    public @NotNull Input<String> fromPlace() {
      return fromPlace;
    }

    public @NotNull Input<String> toPlace() {
      return toPlace;
    }

    public @NotNull Input<List<InputCoordinates>> intermediatePlaces() {
      return intermediatePlaces;
    }

    public @NotNull Input<Integer> numItineraries() {
      return numItineraries;
    }

    public @NotNull Input<String> modes() {
      return modes;
    }

    public @NotNull Input<String> date() {
      return date;
    }

    public @NotNull Input<String> time() {
      return time;
    }

    public @NotNull Input<Integer> walkBoardCost() {
      return walkBoardCost;
    }

    public @NotNull Input<Double> walkReluctance() {
      return walkReluctance;
    }

    public @NotNull Input<Integer> minTransferTime() {
      return minTransferTime;
    }

    public @NotNull Input<Double> walkSpeed() {
      return walkSpeed;
    }

    public @NotNull Input<Double> maxWalkDistance() {
      return maxWalkDistance;
    }

    public @NotNull Input<Boolean> wheelchair() {
      return wheelchair;
    }

    public @NotNull Input<Boolean> arriveBy() {
      return arriveBy;
    }

    public @NotNull Input<InputPreferred> preferred() {
      return preferred;
    }

    /**
     * Returns a read-only view over the same map, not a copy. The map is filled only in the
     * constructor, so the view's contents never change, and any put on the view throws
     * UnsupportedOperationException.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * A new marshaller is created on each call. It reads the Input fields directly, not valueMap,
     * applying the same defined checks in the same order, so the written variables match the map
     * entry for entry.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Absent inputs are skipped entirely, while a defined input with a null value is still
          // written, as a null.
          if (fromPlace.defined) {
            writer.writeString("fromPlace", fromPlace.value);
          }
          if (toPlace.defined) {
            writer.writeString("toPlace", toPlace.value);
          }
          // When the list input is defined but its value is null, a null ListWriter is passed, so
          // the variable is written as null rather than as an empty list. Otherwise each element
          // is written through its own marshaller, and a null element is written as a null item in
          // its position.
          if (intermediatePlaces.defined) {
            writer.writeList("intermediatePlaces", intermediatePlaces.value != null ? new InputFieldWriter.ListWriter() {
              @Override
              public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                for (InputCoordinates $item : intermediatePlaces.value) {
                  listItemWriter.writeObject($item != null ? $item.marshaller() : null);
                }
              }
            } : null);
          }
          if (numItineraries.defined) {
            // writeInt takes the boxed Integer, so a defined input holding null is passed straight
            // through as a null value.
            writer.writeInt("numItineraries", numItineraries.value);
          }
          if (modes.defined) {
            writer.writeString("modes", modes.value);
          }
          if (date.defined) {
            writer.writeString("date", date.value);
          }
          if (time.defined) {
            writer.writeString("time", time.value);
          }
          if (walkBoardCost.defined) {
            writer.writeInt("walkBoardCost", walkBoardCost.value);
          }
          // GraphQL Float variables are carried as Java Double, and writeDouble passes the boxed
          // value on unchanged, null included.
          if (walkReluctance.defined) {
            writer.writeDouble("walkReluctance", walkReluctance.value);
          }
          if (minTransferTime.defined) {
            writer.writeInt("minTransferTime", minTransferTime.value);
          }
          if (walkSpeed.defined) {
            writer.writeDouble("walkSpeed", walkSpeed.value);
          }
          if (maxWalkDistance.defined) {
            writer.writeDouble("maxWalkDistance", maxWalkDistance.value);
          }
          if (wheelchair.defined) {
            writer.writeBoolean("wheelchair", wheelchair.value);
          }
          if (arriveBy.defined) {
            writer.writeBoolean("arriveBy", arriveBy.value);
          }
          // The preferred input is a nested input object, so it is written through its own
          // marshaller; a defined null value is written as a null object.
          if (preferred.defined) {
            writer.writeObject("preferred", preferred.value != null ? preferred.value.marshaller() : null);
          }
        }
      };
    }
  }

  /**
   * Holds the viewer object from the response: its type name and the plan result that was
   * requested under the alias routes.
   */
  public static class Viewer {
    /**
     * Index 0 is __typename and index 1 the aliased plan field. Its argument map has sixteen
     * entries: fifteen point to a query variable by name through a kind and variableName pair, and
     * disableRemainingWeightHeuristic is the constant false, mirroring the hard-coded argument in
     * QUERY_DOCUMENT. The response is read under routes, the first name, while plan is the server
     * field. The marshaller and mapper below use these indexes, so reordering the array means
     * changing both.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("routes", "plan", new UnmodifiableMapBuilder<String, Object>(16)
          .put("fromPlace", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "fromPlace")
          .build())
          .put("toPlace", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "toPlace")
          .build())
          .put("intermediatePlaces", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "intermediatePlaces")
          .build())
          .put("numItineraries", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "numItineraries")
          .build())
          .put("modes", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "modes")
          .build())
          .put("date", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "date")
          .build())
          .put("time", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "time")
          .build())
          .put("walkBoardCost", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "walkBoardCost")
          .build())
          .put("walkReluctance", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "walkReluctance")
          .build())
          .put("minTransferTime", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "minTransferTime")
          .build())
          .put("walkSpeed", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "walkSpeed")
          .build())
          .put("maxWalkDistance", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "maxWalkDistance")
          .build())
          .put("wheelchair", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "wheelchair")
          .build())
          .put("disableRemainingWeightHeuristic", false)
          .put("arriveBy", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "arriveBy")
          .build())
          .put("preferred", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "preferred")
          .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Required; the constructor rejects null, so a response that lacks __typename fails while it
     * is being mapped.
     */
    final @NotNull String __typename;

    /**
     * May be null, since the field is declared optional at index 1 of $responseFields.
     */
    final @Nullable Routes routes;

    /**
     * Caches the text built by toString. It starts null and is filled on first use; volatile so
     * other threads see the finished string once it is written.
     */
    private volatile String $toString;

    /**
     * Holds the computed hash; read only after $hashCodeMemoized is true, because 0 can be a real
     * hash and so cannot serve as the "not computed" marker.
     */
    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The only required value is __typename; routes is stored without a check.
     */
    public Viewer(@NotNull String __typename, @Nullable Routes routes) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.routes = routes;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Routes routes() {
      return this.routes;
    }

    /**
     * Writes fields in $responseFields order. A null routes is written as a null object instead of
     * calling marshaller() on it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], routes != null ? routes.marshaller() : null);
        }
      };
    }

    /**
     * Two threads may both see null and build the string, but they build identical text from final
     * fields, so either result can be kept.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Viewer{"
          + "__typename=" + __typename + ", "
          + "routes=" + routes
          + "}";
      }
      return $toString;
    }

    /**
     * Compares __typename and routes, treating two null routes as equal. Since all fields are
     * final, the answer for a given pair never changes.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Viewer) {
        Viewer that = (Viewer) o;
        return this.__typename.equals(that.__typename)
         && (this.routes == null ? that.routes == null : this.routes.equals(that.routes));
      }
      return false;
    }

    /**
     * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs the
     * field's hash, with null counting as 0. Products overflow and wrap around as int arithmetic.
     * The flag is set after $hashCode is stored, so a thread that sees the flag true also sees the
     * stored hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (routes == null) ? 0 : routes.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Routes.Mapper as a field and reuses it for every Viewer it maps, rather than
     * building a new one per read.
     */
    public static final class Mapper implements ResponseFieldMapper<Viewer> {
      final Routes.Mapper routesFieldMapper = new Routes.Mapper();

      @Override
      public Viewer map(ResponseReader reader) {
        // Fields are read in the same order as the array, starting with __typename at index 0.
        final String __typename = reader.readString($responseFields[0]);
        // The nested object is handed to routesFieldMapper through an ObjectReader callback; if
        // the response carries null for routes the result is null, which the Viewer constructor
        // accepts.
        final Routes routes = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Routes>() {
          @Override
          public Routes read(ResponseReader reader) {
            return routesFieldMapper.map(reader);
          }
        });
        return new Viewer(__typename, routes);
      }
    }
  }

  /**
   * Holds the plan result: its type name and the list of itineraries found.
   */
  public static class Routes {
    /**
     * Both entries are required; itineraries is a list whose items are read one by one as
     * Itinerary objects.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("itineraries", "itineraries", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * The list is kept as the reader supplies it, without a copy; it must not be null, though it
     * may be empty.
     */
    final @NotNull List<Itinerary> itineraries;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required, and either null fails with a message naming the field.
     */
    public Routes(@NotNull String __typename, @NotNull List<Itinerary> itineraries) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.itineraries = Utils.checkNotNull(itineraries, "itineraries == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull List<Itinerary> itineraries() {
      return this.itineraries;
    }

    /**
     * Writes __typename, then the itineraries list. The ListWriter receives the raw list and casts
     * it back to List<Itinerary> before writing each element.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeList($responseFields[1], itineraries, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // Every element must be non-null, since marshaller() is called on each one directly.
              for (Itinerary $item : (List<Itinerary>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Routes{"
          + "__typename=" + __typename + ", "
          + "itineraries=" + itineraries
          + "}";
      }
      return $toString;
    }

    /**
     * List equality compares size and then each Itinerary in order, so the same itineraries in a
     * different order are not equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Routes) {
        Routes that = (Routes) o;
        return this.__typename.equals(that.__typename)
         && this.itineraries.equals(that.itineraries);
      }
      return false;
    }

    /**
     * The list's hash combines each Itinerary's hash in order; those hashes are themselves
     * memoized, so repeated calls stay cheap after the first.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= itineraries.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Itinerary.Mapper and reuses it for every item in the list.
     */
    public static final class Mapper implements ResponseFieldMapper<Routes> {
      final Itinerary.Mapper itineraryFieldMapper = new Itinerary.Mapper();

      @Override
      public Routes map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readList calls the ListReader once per array item; each item is read as an object and
        // mapped by the shared itineraryFieldMapper, and the results keep the response order.
        final List<Itinerary> itineraries = reader.readList($responseFields[1], new ResponseReader.ListReader<Itinerary>() {
          @Override
          public Itinerary read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Itinerary>() {
              @Override
              public Itinerary read(ResponseReader reader) {
                return itineraryFieldMapper.map(reader);
              }
            });
          }
        });
        return new Routes(__typename, itineraries);
      }
    }
  }

  /**
   * Holds one suggested journey: its times, walking distance, duration and ordered list of legs.
   */
  public static class Itinerary {
    /**
     * startTime, endTime and duration are custom scalars of type CustomType.LONG, and walkDistance
     * is a plain double; all four are optional. legs is the one required list. Indexes 1, 2 and 4
     * must stay custom-type entries because the marshaller and mapper cast them to
     * ResponseField.CustomTypeField.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("startTime", "startTime", null, true, CustomType.LONG, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("endTime", "endTime", null, true, CustomType.LONG, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("walkDistance", "walkDistance", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("duration", "duration", null, true, CustomType.LONG, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("legs", "legs", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * A boxed Long produced by the custom scalar adapter; null when the response leaves the field
     * out or sets it to null.
     */
    final @Nullable Long startTime;

    final @Nullable Long endTime;

    final @Nullable Double walkDistance;

    final @Nullable Long duration;

    final @NotNull List<Leg> legs;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and legs are required; the four timing and distance values may be null.
     */
    public Itinerary(@NotNull String __typename, @Nullable Long startTime, @Nullable Long endTime,
        @Nullable Double walkDistance, @Nullable Long duration, @NotNull List<Leg> legs) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.startTime = startTime;
      this.endTime = endTime;
      this.walkDistance = walkDistance;
      this.duration = duration;
      this.legs = Utils.checkNotNull(legs, "legs == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Long startTime() {
      return this.startTime;
    }

    public @Nullable Long endTime() {
      return this.endTime;
    }

    public @Nullable Double walkDistance() {
      return this.walkDistance;
    }

    public @Nullable Long duration() {
      return this.duration;
    }

    public @NotNull List<Leg> legs() {
      return this.legs;
    }

    /**
     * Each custom-type entry is cast to ResponseField.CustomTypeField for writeCustom, because the
     * array is typed as ResponseField. Replacing one of those entries with a plain field would
     * make the cast throw ClassCastException at write time.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], startTime);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], endTime);
          writer.writeDouble($responseFields[3], walkDistance);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], duration);
          // Like Routes, the legs list is cast from the raw List and each Leg must be non-null,
          // since its marshaller is called directly.
          writer.writeList($responseFields[5], legs, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Leg $item : (List<Leg>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * The text includes the whole legs list, and with it every nested stop, so it can be long; it
     * is built once and then reused.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Itinerary{"
          + "__typename=" + __typename + ", "
          + "startTime=" + startTime + ", "
          + "endTime=" + endTime + ", "
          + "walkDistance=" + walkDistance + ", "
          + "duration=" + duration + ", "
          + "legs=" + legs
          + "}";
      }
      return $toString;
    }

    /**
     * Compares all six fields, treating null against null as equal for the four optional ones;
     * legs is compared element by element in order.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Itinerary) {
        Itinerary that = (Itinerary) o;
        return this.__typename.equals(that.__typename)
         && (this.startTime == null ? that.startTime == null : this.startTime.equals(that.startTime))
         && (this.endTime == null ? that.endTime == null : this.endTime.equals(that.endTime))
         && (this.walkDistance == null ? that.walkDistance == null : this.walkDistance.equals(that.walkDistance))
         && (this.duration == null ? that.duration == null : this.duration.equals(that.duration))
         && this.legs.equals(that.legs);
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over six fields. Because each optional field adds 0 when null,
     * an Itinerary with all four optional values null hashes on __typename and legs alone.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (startTime == null) ? 0 : startTime.hashCode();
        h *= 1000003;
        h ^= (endTime == null) ? 0 : endTime.hashCode();
        h *= 1000003;
        h ^= (walkDistance == null) ? 0 : walkDistance.hashCode();
        h *= 1000003;
        h ^= (duration == null) ? 0 : duration.hashCode();
        h *= 1000003;
        h ^= legs.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Leg.Mapper and reuses it for every leg in every itinerary this mapper reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Itinerary> {
      final Leg.Mapper legFieldMapper = new Leg.Mapper();

      @Override
      public Itinerary map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readCustomType returns Object, so the result is cast to Long; the adapter used for
        // CustomType.LONG must yield a Long or null, otherwise the cast throws ClassCastException.
        final Long startTime = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long endTime = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final Double walkDistance = reader.readDouble($responseFields[3]);
        final Long duration = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        // Each array item is read as an object and mapped by the shared legFieldMapper, and the
        // resulting list keeps the response order.
        final List<Leg> legs = reader.readList($responseFields[5], new ResponseReader.ListReader<Leg>() {
          @Override
          public Leg read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Leg>() {
              @Override
              public Leg read(ResponseReader reader) {
                return legFieldMapper.map(reader);
              }
            });
          }
        });
        return new Itinerary(__typename, startTime, endTime, walkDistance, duration, legs);
      }
    }
  }

  /**
   * Holds one part of an itinerary: its times, distance, transport mode, flags, the places it runs
   * from and to, any stops between them, its geometry and, when given, its route.
   */
  public static class Leg {
    /**
     * Fourteen entries, indexes 0 to 13, used by position in marshaller and Mapper. mode is read
     * as a plain string and turned into the Mode enum afterwards; from and to are the only
     * required objects; intermediateStops is an optional list; startTime and endTime are custom
     * LONG scalars.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("startTime", "startTime", null, true, CustomType.LONG, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("endTime", "endTime", null, true, CustomType.LONG, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("distance", "distance", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("duration", "duration", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("mode", "mode", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("realTime", "realTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("rentedBike", "rentedBike", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("intermediateStops", "intermediateStops", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("from", "from", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("to", "to", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("transitLeg", "transitLeg", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("legGeometry", "legGeometry", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("route", "route", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable Long startTime;

    final @Nullable Long endTime;

    final @Nullable Double distance;

    /**
     * A Double here, whereas Itinerary.duration is a Long custom scalar; code that combines the
     * two must convert between them.
     */
    final @Nullable Double duration;

    /**
     * Held as the Mode enum, not as the string the response carries; the conversion happens in
     * Mapper.map.
     */
    final @Nullable Mode mode;

    final @Nullable Boolean realTime;

    final @Nullable Boolean rentedBike;

    /**
     * May be null as well as empty; both cases reach equals, hashCode and the marshaller
     * unchanged.
     */
    final @Nullable List<IntermediateStop> intermediateStops;

    /**
     * Required; the constructor rejects null, so every Leg has a start place and, with to, an end
     * place.
     */
    final @NotNull From from;

    final @NotNull To to;

    final @Nullable Boolean transitLeg;

    final @Nullable LegGeometry legGeometry;

    final @Nullable Route route;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks only __typename, from and to; the other eleven values may be null.
     */
    public Leg(@NotNull String __typename, @Nullable Long startTime, @Nullable Long endTime,
        @Nullable Double distance, @Nullable Double duration, @Nullable Mode mode, @Nullable Boolean realTime,
        @Nullable Boolean rentedBike, @Nullable List<IntermediateStop> intermediateStops, @NotNull From from,
        @NotNull To to, @Nullable Boolean transitLeg, @Nullable LegGeometry legGeometry,
        @Nullable Route route) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.startTime = startTime;
      this.endTime = endTime;
      this.distance = distance;
      this.duration = duration;
      this.mode = mode;
      this.realTime = realTime;
      this.rentedBike = rentedBike;
      this.intermediateStops = intermediateStops;
      this.from = Utils.checkNotNull(from, "from == null");
      this.to = Utils.checkNotNull(to, "to == null");
      this.transitLeg = transitLeg;
      this.legGeometry = legGeometry;
      this.route = route;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Long startTime() {
      return this.startTime;
    }

    public @Nullable Long endTime() {
      return this.endTime;
    }

    public @Nullable Double distance() {
      return this.distance;
    }

    public @Nullable Double duration() {
      return this.duration;
    }

    /**
     * The transport mode of this leg
     */
    public @Nullable Mode mode() {
      return this.mode;
    }

    public @Nullable Boolean realTime() {
      return this.realTime;
    }

    public @Nullable Boolean rentedBike() {
      return this.rentedBike;
    }

    public @Nullable List<IntermediateStop> intermediateStops() {
      return this.intermediateStops;
    }

    public @NotNull From from() {
      return this.from;
    }

    public @NotNull To to() {
      return this.to;
    }

    /**
     * Is this leg a transit leg?
     */
    public @Nullable Boolean transitLeg() {
      return this.transitLeg;
    }

    public @Nullable LegGeometry legGeometry() {
      return this.legGeometry;
    }

    public @Nullable Route route() {
      return this.route;
    }

    /**
     * Writes the fourteen fields in index order. Enum fields go out as their raw string through
     * rawValue, the reverse of the safeValueOf conversion in Mapper.map.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], startTime);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], endTime);
          writer.writeDouble($responseFields[3], distance);
          writer.writeDouble($responseFields[4], duration);
          writer.writeString($responseFields[5], mode != null ? mode.rawValue() : null);
          writer.writeBoolean($responseFields[6], realTime);
          writer.writeBoolean($responseFields[7], rentedBike);
          // intermediateStops may be null and is passed to writeList as is; when it is not null,
          // every element must be non-null, since marshaller() is called on each.
          writer.writeList($responseFields[8], intermediateStops, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (IntermediateStop $item : (List<IntermediateStop>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          // from and to are non-null by construction, so their marshallers are called without a
          // null check, unlike legGeometry and route below.
          writer.writeObject($responseFields[9], from.marshaller());
          writer.writeObject($responseFields[10], to.marshaller());
          writer.writeBoolean($responseFields[11], transitLeg);
          writer.writeObject($responseFields[12], legGeometry != null ? legGeometry.marshaller() : null);
          writer.writeObject($responseFields[13], route != null ? route.marshaller() : null);
        }
      };
    }

    /**
     * The text nests the full text of from, to, every intermediate stop, legGeometry and route;
     * built once and reused.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Leg{"
          + "__typename=" + __typename + ", "
          + "startTime=" + startTime + ", "
          + "endTime=" + endTime + ", "
          + "distance=" + distance + ", "
          + "duration=" + duration + ", "
          + "mode=" + mode + ", "
          + "realTime=" + realTime + ", "
          + "rentedBike=" + rentedBike + ", "
          + "intermediateStops=" + intermediateStops + ", "
          + "from=" + from + ", "
          + "to=" + to + ", "
          + "transitLeg=" + transitLeg + ", "
          + "legGeometry=" + legGeometry + ", "
          + "route=" + route
          + "}";
      }
      return $toString;
    }

    /**
     * Compares all fourteen fields; the twelve optional ones are null-aware, while from and to are
     * required and compared directly.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Leg) {
        Leg that = (Leg) o;
        return this.__typename.equals(that.__typename)
         && (this.startTime == null ? that.startTime == null : this.startTime.equals(that.startTime))
         && (this.endTime == null ? that.endTime == null : this.endTime.equals(that.endTime))
         && (this.distance == null ? that.distance == null : this.distance.equals(that.distance))
         && (this.duration == null ? that.duration == null : this.duration.equals(that.duration))
         && (this.mode == null ? that.mode == null : this.mode.equals(that.mode))
         && (this.realTime == null ? that.realTime == null : this.realTime.equals(that.realTime))
         && (this.rentedBike == null ? that.rentedBike == null : this.rentedBike.equals(that.rentedBike))
         && (this.intermediateStops == null ? that.intermediateStops == null : this.intermediateStops.equals(that.intermediateStops))
         && this.from.equals(that.from)
         && this.to.equals(that.to)
         && (this.transitLeg == null ? that.transitLeg == null : this.transitLeg.equals(that.transitLeg))
         && (this.legGeometry == null ? that.legGeometry == null : this.legGeometry.equals(that.legGeometry))
         && (this.route == null ? that.route == null : this.route.equals(that.route));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over fourteen fields in declaration order; each null optional
     * field contributes 0 at its step.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (startTime == null) ? 0 : startTime.hashCode();
        h *= 1000003;
        h ^= (endTime == null) ? 0 : endTime.hashCode();
        h *= 1000003;
        h ^= (distance == null) ? 0 : distance.hashCode();
        h *= 1000003;
        h ^= (duration == null) ? 0 : duration.hashCode();
        h *= 1000003;
        h ^= (mode == null) ? 0 : mode.hashCode();
        h *= 1000003;
        h ^= (realTime == null) ? 0 : realTime.hashCode();
        h *= 1000003;
        h ^= (rentedBike == null) ? 0 : rentedBike.hashCode();
        h *= 1000003;
        h ^= (intermediateStops == null) ? 0 : intermediateStops.hashCode();
        h *= 1000003;
        h ^= from.hashCode();
        h *= 1000003;
        h ^= to.hashCode();
        h *= 1000003;
        h ^= (transitLeg == null) ? 0 : transitLeg.hashCode();
        h *= 1000003;
        h ^= (legGeometry == null) ? 0 : legGeometry.hashCode();
        h *= 1000003;
        h ^= (route == null) ? 0 : route.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one mapper per nested object type, five in all, and reuses them for every Leg this
     * mapper reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Leg> {
      final IntermediateStop.Mapper intermediateStopFieldMapper = new IntermediateStop.Mapper();

      final From.Mapper fromFieldMapper = new From.Mapper();

      final To.Mapper toFieldMapper = new To.Mapper();

      final LegGeometry.Mapper legGeometryFieldMapper = new LegGeometry.Mapper();

      final Route.Mapper routeFieldMapper = new Route.Mapper();

      @Override
      public Leg map(ResponseReader reader) {
        // Reads follow $responseFields order, from __typename at index 0 to route at index 13.
        final String __typename = reader.readString($responseFields[0]);
        final Long startTime = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long endTime = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final Double distance = reader.readDouble($responseFields[3]);
        final Double duration = reader.readDouble($responseFields[4]);
        // The mode is first taken as a raw string and only turned into an enum when the Leg is
        // constructed.
        final String mode = reader.readString($responseFields[5]);
        final Boolean realTime = reader.readBoolean($responseFields[6]);
        final Boolean rentedBike = reader.readBoolean($responseFields[7]);
        // Each item of the optional list is mapped by the shared intermediateStopFieldMapper; the
        // list keeps the order of the response.
        final List<IntermediateStop> intermediateStops = reader.readList($responseFields[8], new ResponseReader.ListReader<IntermediateStop>() {
          @Override
          public IntermediateStop read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<IntermediateStop>() {
              @Override
              public IntermediateStop read(ResponseReader reader) {
                return intermediateStopFieldMapper.map(reader);
              }
            });
          }
        });
        // from and to are required objects; if either comes back null, the Leg constructor rejects
        // it.
        final From from = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<From>() {
          @Override
          public From read(ResponseReader reader) {
            return fromFieldMapper.map(reader);
          }
        });
        final To to = reader.readObject($responseFields[10], new ResponseReader.ObjectReader<To>() {
          @Override
          public To read(ResponseReader reader) {
            return toFieldMapper.map(reader);
          }
        });
        final Boolean transitLeg = reader.readBoolean($responseFields[11]);
        final LegGeometry legGeometry = reader.readObject($responseFields[12], new ResponseReader.ObjectReader<LegGeometry>() {
          @Override
          public LegGeometry read(ResponseReader reader) {
            return legGeometryFieldMapper.map(reader);
          }
        });
        final Route route = reader.readObject($responseFields[13], new ResponseReader.ObjectReader<Route>() {
          @Override
          public Route read(ResponseReader reader) {
            return routeFieldMapper.map(reader);
          }
        });
        // Mode.safeValueOf is called only for a non-null string, so a missing mode stays null
        // instead of being passed to the enum lookup.
        return new Leg(__typename, startTime, endTime, distance, duration, mode!=null?Mode.safeValueOf(mode):null, realTime, rentedBike, intermediateStops, from, to, transitLeg, legGeometry, route);
      }
    }
  }

  /**
   * Holds one stop passed through during a leg. It has the same fields as Stop and Stop1 but is a
   * separate class, read from the intermediateStops list rather than from a place.
   */
  public static class IntermediateStop {
    /**
     * gtfsId and name are required, the rest optional; lat and lon are nullable Doubles here,
     * unlike the primitive doubles in From and To. wheelchairBoarding is read as a string and
     * converted to an enum in Mapper.map.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("desc", "desc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("wheelchairBoarding", "wheelchairBoarding", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable Double lat;

    final @Nullable Double lon;

    final @NotNull String gtfsId;

    final @NotNull String name;

    final @Nullable String code;

    final @Nullable String desc;

    final @Nullable WheelchairBoarding wheelchairBoarding;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks __typename, gtfsId and name; the five optional values may be null.
     */
    public IntermediateStop(@NotNull String __typename, @Nullable Double lat, @Nullable Double lon,
        @NotNull String gtfsId, @NotNull String name, @Nullable String code, @Nullable String desc,
        @Nullable WheelchairBoarding wheelchairBoarding) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.code = code;
      this.desc = desc;
      this.wheelchairBoarding = wheelchairBoarding;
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

    public @NotNull String name() {
      return this.name;
    }

    public @Nullable String code() {
      return this.code;
    }

    public @Nullable String desc() {
      return this.desc;
    }

    /**
     * Is wheelchair boarding possible at this stop
     */
    public @Nullable WheelchairBoarding wheelchairBoarding() {
      return this.wheelchairBoarding;
    }

    /**
     * Writes the eight fields in index order, with wheelchairBoarding turned back into its raw
     * string, or null when it is null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], gtfsId);
          writer.writeString($responseFields[4], name);
          writer.writeString($responseFields[5], code);
          writer.writeString($responseFields[6], desc);
          writer.writeString($responseFields[7], wheelchairBoarding != null ? wheelchairBoarding.rawValue() : null);
        }
      };
    }

    /**
     * Built once from final fields and reused on later calls.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "IntermediateStop{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lon=" + lon + ", "
          + "gtfsId=" + gtfsId + ", "
          + "name=" + name + ", "
          + "code=" + code + ", "
          + "desc=" + desc + ", "
          + "wheelchairBoarding=" + wheelchairBoarding
          + "}";
      }
      return $toString;
    }

    /**
     * lat and lon are compared with Double.equals, which treats two NaN values as equal and 0.0
     * and -0.0 as different, matching Double.hashCode used below.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof IntermediateStop) {
        IntermediateStop that = (IntermediateStop) o;
        return this.__typename.equals(that.__typename)
         && (this.lat == null ? that.lat == null : this.lat.equals(that.lat))
         && (this.lon == null ? that.lon == null : this.lon.equals(that.lon))
         && this.gtfsId.equals(that.gtfsId)
         && this.name.equals(that.name)
         && (this.code == null ? that.code == null : this.code.equals(that.code))
         && (this.desc == null ? that.desc == null : this.desc.equals(that.desc))
         && (this.wheelchairBoarding == null ? that.wheelchairBoarding == null : this.wheelchairBoarding.equals(that.wheelchairBoarding));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over eight fields; null lat, lon, code, desc or
     * wheelchairBoarding each add 0 at their step.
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
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (desc == null) ? 0 : desc.hashCode();
        h *= 1000003;
        h ^= (wheelchairBoarding == null) ? 0 : wheelchairBoarding.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested objects, so it holds no mapper fields.
     */
    public static final class Mapper implements ResponseFieldMapper<IntermediateStop> {
      @Override
      public IntermediateStop map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lon = reader.readDouble($responseFields[2]);
        final String gtfsId = reader.readString($responseFields[3]);
        final String name = reader.readString($responseFields[4]);
        final String code = reader.readString($responseFields[5]);
        final String desc = reader.readString($responseFields[6]);
        final String wheelchairBoarding = reader.readString($responseFields[7]);
        // The raw wheelchairBoarding string is converted with WheelchairBoarding.safeValueOf only
        // when present; a missing value stays null.
        return new IntermediateStop(__typename, lat, lon, gtfsId, name, code, desc, wheelchairBoarding!=null?WheelchairBoarding.safeValueOf(wheelchairBoarding):null);
      }
    }
  }

  /**
   * Holds the place where a leg starts: required coordinates, an optional name and vertex type,
   * and an optional Stop. The type is read as a string and turned into the VertexType enum.
   */
  public static class From {
    /**
     * lat and lon are declared required here, which is why the class stores them as primitive
     * doubles instead of nullable Doubles.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vertexType", "vertexType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("stop", "stop", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * A primitive double, so it can never be null; a null from the reader would fail when
     * Mapper.map unboxes it.
     */
    final double lat;

    final double lon;

    final @Nullable String name;

    final @Nullable VertexType vertexType;

    /**
     * Typed as Stop, whereas To uses Stop1 for the same shape of data; the two classes are not
     * interchangeable.
     */
    final @Nullable Stop stop;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; lat and lon are primitives and need no check.
     */
    public From(@NotNull String __typename, double lat, double lon, @Nullable String name,
        @Nullable VertexType vertexType, @Nullable Stop stop) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.name = name;
      this.vertexType = vertexType;
      this.stop = stop;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * The latitude of the place.
     */
    public double lat() {
      return this.lat;
    }

    /**
     * The longitude of the place.
     */
    public double lon() {
      return this.lon;
    }

    public @Nullable String name() {
      return this.name;
    }

    /**
     * The type of this place's vertex.
     */
    public @Nullable VertexType vertexType() {
      return this.vertexType;
    }

    public @Nullable Stop stop() {
      return this.stop;
    }

    /**
     * lat and lon are boxed for writeDouble; vertexType goes out as its raw string, and a null
     * stop is written as a null object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], name);
          writer.writeString($responseFields[4], vertexType != null ? vertexType.rawValue() : null);
          writer.writeObject($responseFields[5], stop != null ? stop.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "From{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lon=" + lon + ", "
          + "name=" + name + ", "
          + "vertexType=" + vertexType + ", "
          + "stop=" + stop
          + "}";
      }
      return $toString;
    }

    /**
     * Compares lat and lon by their bit patterns through Double.doubleToLongBits, so NaN equals
     * NaN and 0.0 differs from -0.0, consistent with the Double.hashCode used in hashCode.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof From) {
        From that = (From) o;
        return this.__typename.equals(that.__typename)
         && Double.doubleToLongBits(this.lat) == Double.doubleToLongBits(that.lat)
         && Double.doubleToLongBits(this.lon) == Double.doubleToLongBits(that.lon)
         && (this.name == null ? that.name == null : this.name.equals(that.name))
         && (this.vertexType == null ? that.vertexType == null : this.vertexType.equals(that.vertexType))
         && (this.stop == null ? that.stop == null : this.stop.equals(that.stop));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over six fields; lat and lon are boxed to use Double.hashCode,
     * which is based on the same bit pattern that equals compares.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= ((Double)lat).hashCode();
        h *= 1000003;
        h ^= ((Double)lon).hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (vertexType == null) ? 0 : vertexType.hashCode();
        h *= 1000003;
        h ^= (stop == null) ? 0 : stop.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Stop.Mapper and reuses it for every From it maps.
     */
    public static final class Mapper implements ResponseFieldMapper<From> {
      final Stop.Mapper stopFieldMapper = new Stop.Mapper();

      @Override
      public From map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The Double from readDouble is unboxed into a primitive; if the response carried null
        // here, the unboxing would throw a NullPointerException.
        final double lat = reader.readDouble($responseFields[1]);
        final double lon = reader.readDouble($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        final String vertexType = reader.readString($responseFields[4]);
        final Stop stop = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Stop>() {
          @Override
          public Stop read(ResponseReader reader) {
            return stopFieldMapper.map(reader);
          }
        });
        // VertexType.safeValueOf is called only for a non-null string, so a missing vertex type
        // stays null.
        return new From(__typename, lat, lon, name, vertexType!=null?VertexType.safeValueOf(vertexType):null, stop);
      }
    }
  }

  /**
   * Holds the stop attached to a leg's start place. It has the same fields and rules as
   * IntermediateStop and Stop1, each kept as its own class.
   */
  public static class Stop {
    /**
     * gtfsId and name are required; lat and lon are optional here, even though the surrounding
     * From requires its own coordinates.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("desc", "desc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("wheelchairBoarding", "wheelchairBoarding", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable Double lat;

    final @Nullable Double lon;

    final @NotNull String gtfsId;

    final @NotNull String name;

    final @Nullable String code;

    final @Nullable String desc;

    final @Nullable WheelchairBoarding wheelchairBoarding;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks __typename, gtfsId and name; the other five values may be null.
     */
    public Stop(@NotNull String __typename, @Nullable Double lat, @Nullable Double lon,
        @NotNull String gtfsId, @NotNull String name, @Nullable String code, @Nullable String desc,
        @Nullable WheelchairBoarding wheelchairBoarding) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.code = code;
      this.desc = desc;
      this.wheelchairBoarding = wheelchairBoarding;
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

    /**
     * The ID of the stop, station or platform.
     */
    public @NotNull String gtfsId() {
      return this.gtfsId;
    }

    /**
     * Name of the stop, station or platform.
     */
    public @NotNull String name() {
      return this.name;
    }

    public @Nullable String code() {
      return this.code;
    }

    /**
     * Description of the stop, station or platform.
     */
    public @Nullable String desc() {
      return this.desc;
    }

    /**
     * Is wheelchair boarding possible
     */
    public @Nullable WheelchairBoarding wheelchairBoarding() {
      return this.wheelchairBoarding;
    }

    /**
     * Writes the eight fields in index order, with the enum turned back into its raw string.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], gtfsId);
          writer.writeString($responseFields[4], name);
          writer.writeString($responseFields[5], code);
          writer.writeString($responseFields[6], desc);
          writer.writeString($responseFields[7], wheelchairBoarding != null ? wheelchairBoarding.rawValue() : null);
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
          + "wheelchairBoarding=" + wheelchairBoarding
          + "}";
      }
      return $toString;
    }

    /**
     * Null-aware on the five optional fields; the three required ones are compared directly.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Stop) {
        Stop that = (Stop) o;
        return this.__typename.equals(that.__typename)
         && (this.lat == null ? that.lat == null : this.lat.equals(that.lat))
         && (this.lon == null ? that.lon == null : this.lon.equals(that.lon))
         && this.gtfsId.equals(that.gtfsId)
         && this.name.equals(that.name)
         && (this.code == null ? that.code == null : this.code.equals(that.code))
         && (this.desc == null ? that.desc == null : this.desc.equals(that.desc))
         && (this.wheelchairBoarding == null ? that.wheelchairBoarding == null : this.wheelchairBoarding.equals(that.wheelchairBoarding));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme as IntermediateStop, so a Stop and an IntermediateStop with
     * equal fields get equal hashes, yet equals still tells them apart by class.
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
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (desc == null) ? 0 : desc.hashCode();
        h *= 1000003;
        h ^= (wheelchairBoarding == null) ? 0 : wheelchairBoarding.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested objects, so it holds no mapper fields.
     */
    public static final class Mapper implements ResponseFieldMapper<Stop> {
      @Override
      public Stop map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lon = reader.readDouble($responseFields[2]);
        final String gtfsId = reader.readString($responseFields[3]);
        final String name = reader.readString($responseFields[4]);
        final String code = reader.readString($responseFields[5]);
        final String desc = reader.readString($responseFields[6]);
        final String wheelchairBoarding = reader.readString($responseFields[7]);
        // The raw string is converted to WheelchairBoarding only when present; otherwise the stop
        // keeps null.
        return new Stop(__typename, lat, lon, gtfsId, name, code, desc, wheelchairBoarding!=null?WheelchairBoarding.safeValueOf(wheelchairBoarding):null);
      }
    }
  }

  /**
   * Holds the place where a leg ends; it mirrors From field for field but nests a Stop1 instead of
   * a Stop.
   */
  public static class To {
    /**
     * Same layout as From: required coordinates, then optional name, vertexType and stop at
     * indexes 3 to 5.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("vertexType", "vertexType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("stop", "stop", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * A primitive double, like From.lat; a null value from the reader would fail on unboxing in
     * Mapper.map.
     */
    final double lat;

    final double lon;

    final @Nullable String name;

    final @Nullable VertexType vertexType;

    /**
     * Typed as Stop1, so code handling both ends of a leg cannot pass this stop where a Stop is
     * expected.
     */
    final @Nullable Stop1 stop;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; the place fields other than the coordinates may be null.
     */
    public To(@NotNull String __typename, double lat, double lon, @Nullable String name,
        @Nullable VertexType vertexType, @Nullable Stop1 stop) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.name = name;
      this.vertexType = vertexType;
      this.stop = stop;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * The latitude of the place.
     */
    public double lat() {
      return this.lat;
    }

    /**
     * The longitude of the place.
     */
    public double lon() {
      return this.lon;
    }

    public @Nullable String name() {
      return this.name;
    }

    /**
     * The type of this place's vertex.
     */
    public @Nullable VertexType vertexType() {
      return this.vertexType;
    }

    public @Nullable Stop1 stop() {
      return this.stop;
    }

    /**
     * Same write order as From: type name, coordinates, name, vertex type as raw string, then the
     * nested stop or null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], name);
          writer.writeString($responseFields[4], vertexType != null ? vertexType.rawValue() : null);
          writer.writeObject($responseFields[5], stop != null ? stop.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "To{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lon=" + lon + ", "
          + "name=" + name + ", "
          + "vertexType=" + vertexType + ", "
          + "stop=" + stop
          + "}";
      }
      return $toString;
    }

    /**
     * Compares coordinates by bit pattern, like From, and the other fields null-aware.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof To) {
        To that = (To) o;
        return this.__typename.equals(that.__typename)
         && Double.doubleToLongBits(this.lat) == Double.doubleToLongBits(that.lat)
         && Double.doubleToLongBits(this.lon) == Double.doubleToLongBits(that.lon)
         && (this.name == null ? that.name == null : this.name.equals(that.name))
         && (this.vertexType == null ? that.vertexType == null : this.vertexType.equals(that.vertexType))
         && (this.stop == null ? that.stop == null : this.stop.equals(that.stop));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme as From, boxing lat and lon for Double.hashCode.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= ((Double)lat).hashCode();
        h *= 1000003;
        h ^= ((Double)lon).hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (vertexType == null) ? 0 : vertexType.hashCode();
        h *= 1000003;
        h ^= (stop == null) ? 0 : stop.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Stop1.Mapper and reuses it for every To it maps.
     */
    public static final class Mapper implements ResponseFieldMapper<To> {
      final Stop1.Mapper stop1FieldMapper = new Stop1.Mapper();

      @Override
      public To map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final double lat = reader.readDouble($responseFields[1]);
        // Unboxed into a primitive like lat; a null value would throw here.
        final double lon = reader.readDouble($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        final String vertexType = reader.readString($responseFields[4]);
        final Stop1 stop = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Stop1>() {
          @Override
          public Stop1 read(ResponseReader reader) {
            return stop1FieldMapper.map(reader);
          }
        });
        // Converts vertexType only when present, as From does.
        return new To(__typename, lat, lon, name, vertexType!=null?VertexType.safeValueOf(vertexType):null, stop);
      }
    }
  }

  /**
   * Holds the stop attached to a leg's end place; the same fields and rules as Stop, kept as a
   * separate class.
   */
  public static class Stop1 {
    /**
     * Identical entries to Stop.$responseFields, eight in all with gtfsId and name required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lat", "lat", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("lon", "lon", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gtfsId", "gtfsId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("desc", "desc", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("wheelchairBoarding", "wheelchairBoarding", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable Double lat;

    final @Nullable Double lon;

    final @NotNull String gtfsId;

    final @NotNull String name;

    final @Nullable String code;

    final @Nullable String desc;

    final @Nullable WheelchairBoarding wheelchairBoarding;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks __typename, gtfsId and name; the remaining five values may be null.
     */
    public Stop1(@NotNull String __typename, @Nullable Double lat, @Nullable Double lon,
        @NotNull String gtfsId, @NotNull String name, @Nullable String code, @Nullable String desc,
        @Nullable WheelchairBoarding wheelchairBoarding) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lat = lat;
      this.lon = lon;
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.code = code;
      this.desc = desc;
      this.wheelchairBoarding = wheelchairBoarding;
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

    /**
     * The ID of the stop, station or platform.
     */
    public @NotNull String gtfsId() {
      return this.gtfsId;
    }

    /**
     * Name of the stop, station or platform.
     */
    public @NotNull String name() {
      return this.name;
    }

    public @Nullable String code() {
      return this.code;
    }

    /**
     * Description of the stop, station or platform.
     */
    public @Nullable String desc() {
      return this.desc;
    }

    /**
     * Is wheelchair boarding possible
     */
    public @Nullable WheelchairBoarding wheelchairBoarding() {
      return this.wheelchairBoarding;
    }

    /**
     * Writes the eight fields in index order, the enum as its raw string.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], lat);
          writer.writeDouble($responseFields[2], lon);
          writer.writeString($responseFields[3], gtfsId);
          writer.writeString($responseFields[4], name);
          writer.writeString($responseFields[5], code);
          writer.writeString($responseFields[6], desc);
          writer.writeString($responseFields[7], wheelchairBoarding != null ? wheelchairBoarding.rawValue() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Stop1{"
          + "__typename=" + __typename + ", "
          + "lat=" + lat + ", "
          + "lon=" + lon + ", "
          + "gtfsId=" + gtfsId + ", "
          + "name=" + name + ", "
          + "code=" + code + ", "
          + "desc=" + desc + ", "
          + "wheelchairBoarding=" + wheelchairBoarding
          + "}";
      }
      return $toString;
    }

    /**
     * Null-aware on the five optional fields; __typename, gtfsId and name are compared directly.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Stop1) {
        Stop1 that = (Stop1) o;
        return this.__typename.equals(that.__typename)
         && (this.lat == null ? that.lat == null : this.lat.equals(that.lat))
         && (this.lon == null ? that.lon == null : this.lon.equals(that.lon))
         && this.gtfsId.equals(that.gtfsId)
         && this.name.equals(that.name)
         && (this.code == null ? that.code == null : this.code.equals(that.code))
         && (this.desc == null ? that.desc == null : this.desc.equals(that.desc))
         && (this.wheelchairBoarding == null ? that.wheelchairBoarding == null : this.wheelchairBoarding.equals(that.wheelchairBoarding));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over eight fields as Stop.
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
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (desc == null) ? 0 : desc.hashCode();
        h *= 1000003;
        h ^= (wheelchairBoarding == null) ? 0 : wheelchairBoarding.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested objects and so holds no mapper fields.
     */
    public static final class Mapper implements ResponseFieldMapper<Stop1> {
      @Override
      public Stop1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double lat = reader.readDouble($responseFields[1]);
        final Double lon = reader.readDouble($responseFields[2]);
        final String gtfsId = reader.readString($responseFields[3]);
        final String name = reader.readString($responseFields[4]);
        final String code = reader.readString($responseFields[5]);
        final String desc = reader.readString($responseFields[6]);
        final String wheelchairBoarding = reader.readString($responseFields[7]);
        // Converts wheelchairBoarding only when present, keeping null otherwise.
        return new Stop1(__typename, lat, lon, gtfsId, name, code, desc, wheelchairBoarding!=null?WheelchairBoarding.safeValueOf(wheelchairBoarding):null);
      }
    }
  }

  /**
   * Holds the route a leg travels on, when the response gives one: its id, optional short name and
   * mode.
   */
  public static class Route {
    /**
     * gtfsId is required; shortName and mode are optional, and mode is read as a string and
     * converted to the Mode enum.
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

    /**
     * Uses the same Mode enum as Leg.mode, converted in Mapper.map from the raw string.
     */
    final @Nullable Mode mode;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks __typename and gtfsId; shortName and mode may be null.
     */
    public Route(@NotNull String __typename, @NotNull String gtfsId, @Nullable String shortName,
        @Nullable Mode mode) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.gtfsId = Utils.checkNotNull(gtfsId, "gtfsId == null");
      this.shortName = shortName;
      this.mode = mode;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * The ID of the route
     */
    public @NotNull String gtfsId() {
      return this.gtfsId;
    }

    /**
     * The short name of the route
     */
    public @Nullable String shortName() {
      return this.shortName;
    }

    /**
     * The mode of the route
     */
    public @Nullable Mode mode() {
      return this.mode;
    }

    /**
     * Writes the four fields in index order; mode goes out as its raw string or null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], gtfsId);
          writer.writeString($responseFields[2], shortName);
          writer.writeString($responseFields[3], mode != null ? mode.rawValue() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Route{"
          + "__typename=" + __typename + ", "
          + "gtfsId=" + gtfsId + ", "
          + "shortName=" + shortName + ", "
          + "mode=" + mode
          + "}";
      }
      return $toString;
    }

    /**
     * Compares the two required fields directly and the two optional ones null-aware.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Route) {
        Route that = (Route) o;
        return this.__typename.equals(that.__typename)
         && this.gtfsId.equals(that.gtfsId)
         && (this.shortName == null ? that.shortName == null : this.shortName.equals(that.shortName))
         && (this.mode == null ? that.mode == null : this.mode.equals(that.mode));
      }
      return false;
    }

    /**
     * Same multiply-and-XOR scheme over four fields.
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
     * No nested objects, so no mapper fields.
     */
    public static final class Mapper implements ResponseFieldMapper<Route> {
      @Override
      public Route map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String gtfsId = reader.readString($responseFields[1]);
        final String shortName = reader.readString($responseFields[2]);
        final String mode = reader.readString($responseFields[3]);
        // Mode.safeValueOf runs only for a non-null string, so a route without a mode keeps null.
        return new Route(__typename, gtfsId, shortName, mode!=null?Mode.safeValueOf(mode):null);
      }
    }
  }

  /**
   * Holds the shape of a leg as a single string of points, or null when the response gives none.
   */
  public static class LegGeometry {
    /**
     * Two entries: the required __typename and the optional points string.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("points", "points", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * Kept exactly as the response sends it; no parsing or checking happens here.
     */
    final @Nullable String points;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is required; points may be null.
     */
    public LegGeometry(@NotNull String __typename, @Nullable String points) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.points = points;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * The leg's geometry.
     */
    public @Nullable String points() {
      return this.points;
    }

    /**
     * Writes __typename, then points, null included.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], points);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "LegGeometry{"
          + "__typename=" + __typename + ", "
          + "points=" + points
          + "}";
      }
      return $toString;
    }

    /**
     * Compares __typename, then points, with two null points counting as equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof LegGeometry) {
        LegGeometry that = (LegGeometry) o;
        return this.__typename.equals(that.__typename)
         && (this.points == null ? that.points == null : this.points.equals(that.points));
      }
      return false;
    }

    /**
     * Worked case with points null: h starts at 1, becomes 1000003 after the first multiply, is
     * XORed with __typename's hash, is multiplied by 1000003 again with int wraparound, and is
     * XORed with 0.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (points == null) ? 0 : points.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * No nested objects, so no mapper fields.
     */
    public static final class Mapper implements ResponseFieldMapper<LegGeometry> {
      @Override
      public LegGeometry map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String points = reader.readString($responseFields[1]);
        return new LegGeometry(__typename, points);
      }
    }
  }

  /**
   * The root of the mapped response; it holds only the optional viewer, and everything else hangs
   * below it.
   */
  public static class Data implements Operation.Data {
    /**
     * The single root entry; it is optional, so a response without a viewer maps to a Data whose
     * viewer is null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("viewer", "viewer", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable Viewer viewer;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * No checks are done, since viewer is the only field and may be null.
     */
    public Data(@Nullable Viewer viewer) {
      this.viewer = viewer;
    }

    public @Nullable Viewer viewer() {
      return this.viewer;
    }

    /**
     * Writes the viewer through its own marshaller, or a null object when it is absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], viewer != null ? viewer.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "viewer=" + viewer
          + "}";
      }
      return $toString;
    }

    /**
     * Two Data objects are equal when both viewers are null or the viewers are equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return (this.viewer == null ? that.viewer == null : this.viewer.equals(that.viewer));
      }
      return false;
    }

    /**
     * Worked case: with viewer null, h is 1, becomes 1000003 after the multiply, and XOR with 0
     * leaves 1000003, which is then stored.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (viewer == null) ? 0 : viewer.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * The mapper returned by RoutesQuery.responseFieldMapper; it owns the Viewer.Mapper and,
     * through it, the whole chain of nested mappers.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Viewer.Mapper viewerFieldMapper = new Viewer.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The viewer object is mapped by the shared viewerFieldMapper through an ObjectReader
        // callback; a null viewer is passed on as null.
        final Viewer viewer = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Viewer>() {
          @Override
          public Viewer read(ResponseReader reader) {
            return viewerFieldMapper.map(reader);
          }
        });
        // Wraps the mapped viewer; wrapData later returns this same object unchanged.
        return new Data(viewer);
      }
    }
  }
}
