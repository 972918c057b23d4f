/*
 * Holds the preferred-transit input object. A Builder gathers up to three optional fields, build()
 * fixes them in an immutable instance, and marshaller() writes only the fields that were set.
 * Every field is wrapped in Input, so an instance built with no setters marshals to no fields at
 * all. Each value can be given as a plain value, where null still counts as set, or as a ready
 * Input, which also allows passing an absent one. equals and the memoized hashCode compare the
 * Input wrappers, so an unset field and a field set to null are different.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

/**
 * Transit Preferences
 */
public final class InputPreferred implements InputType {
  private final Input<String> routes;

  private final Input<String> agencies;

  private final Input<Integer> otherThanPreferredRoutesPenalty;

  /**
   * Cached result of hashCode(). All fields are final, so two threads computing it at once store
   * the same number.
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  InputPreferred(Input<String> routes, Input<String> agencies,
      Input<Integer> otherThanPreferredRoutesPenalty) {
    this.routes = routes;
    this.agencies = agencies;
    this.otherThanPreferredRoutesPenalty = otherThanPreferredRoutesPenalty;
  }

  /**
   * Preferred routes.
   */
  public String routes() {
    // Yields null for an unset field as well as for one set to null.
    return this.routes.value;
  }

  /**
   * Preferred agencies.
   */
  public String agencies() {
    return this.agencies.value;
  }

  /**
   * Penalty for boarding a vehicle on a route other than the preferred routes.
   */
  public Integer otherThanPreferredRoutesPenalty() {
    return this.otherThanPreferredRoutesPenalty.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Each check follows the field's defined flag, not its value: routes(null) writes a null
        // routes field, while never calling routes writes nothing.
        if (routes.defined) {
          writer.writeString("routes", routes.value);
        }
        if (agencies.defined) {
          writer.writeString("agencies", agencies.value);
        }
        if (otherThanPreferredRoutesPenalty.defined) {
          writer.writeInt("otherThanPreferredRoutesPenalty", otherThanPreferredRoutesPenalty.value);
        }
      }
    };
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      // Mixes in each field in declaration order by multiplying by 1000003 and XORing in the
      // field's hash; changing the order changes every hash.
      h *= 1000003;
      h ^= routes.hashCode();
      h *= 1000003;
      h ^= agencies.hashCode();
      h *= 1000003;
      h ^= otherThanPreferredRoutesPenalty.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InputPreferred) {
      InputPreferred that = (InputPreferred) o;
      // Compares the Input wrappers, so Input.absent() and a defined null are not equal.
      return this.routes.equals(that.routes)
       && this.agencies.equals(that.agencies)
       && this.otherThanPreferredRoutesPenalty.equals(that.otherThanPreferredRoutesPenalty);
    }
    return false;
  }

  public static final class Builder {
    /**
     * Starts absent, so any field the caller skips is omitted by the marshaller.
     */
    private Input<String> routes = Input.absent();

    private Input<String> agencies = Input.absent();

    private Input<Integer> otherThanPreferredRoutesPenalty = Input.absent();

    Builder() {
    }

    /**
     * Preferred routes.
     */
    public Builder routes(String routes) {
      this.routes = Input.fromNullable(routes);
      return this;
    }

    /**
     * Preferred agencies.
     */
    public Builder agencies(String agencies) {
      this.agencies = Input.fromNullable(agencies);
      return this;
    }

    /**
     * Penalty for boarding a vehicle on a route other than the preferred routes.
     */
    public Builder otherThanPreferredRoutesPenalty(Integer otherThanPreferredRoutesPenalty) {
      this.otherThanPreferredRoutesPenalty = Input.fromNullable(otherThanPreferredRoutesPenalty);
      return this;
    }

    /**
     * Preferred routes.
     */
    public Builder routesInput(Input<String> routes) {
      // Replaces whatever routes(String) stored earlier; the last call to either setter wins.
      this.routes = Utils.checkNotNull(routes, "routes == null");
      return this;
    }

    /**
     * Preferred agencies.
     */
    public Builder agenciesInput(Input<String> agencies) {
      this.agencies = Utils.checkNotNull(agencies, "agencies == null");
      return this;
    }

    /**
     * Penalty for boarding a vehicle on a route other than the preferred routes.
     */
    public Builder otherThanPreferredRoutesPenaltyInput(Input<Integer> otherThanPreferredRoutesPenalty) {
      this.otherThanPreferredRoutesPenalty = Utils.checkNotNull(otherThanPreferredRoutesPenalty, "otherThanPreferredRoutesPenalty == null");
      return this;
    }

    public InputPreferred build() {
      return new InputPreferred(routes, agencies, otherThanPreferredRoutesPenalty);
    }
  }
}
