/*
 * Holds a coordinate input object for a GraphQL request. A Builder collects latitude, longitude
 * and two optional fields, build() fixes them in an immutable instance, and marshaller() writes
 * them out as input fields. Latitude and longitude are plain doubles and are written every time.
 * Address and locationSlack are wrapped in Input, so a field that was never set can be left out of
 * the output. Equality and the memoized hash cover all four fields, including whether each
 * optional one was set.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

/**
 * Indicates geographic coordinates
 */
public final class InputCoordinates implements InputType {
  private final double lat;

  private final double lon;

  private final Input<String> address;

  private final Input<Integer> locationSlack;

  /**
   * Cached result of hashCode(). All fields are final, so two threads computing it at once store
   * the same number, and the flag below is set only after this value.
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  InputCoordinates(double lat, double lon, Input<String> address, Input<Integer> locationSlack) {
    this.lat = lat;
    this.lon = lon;
    this.address = address;
    this.locationSlack = locationSlack;
  }

  /**
   * The latitude.
   */
  public double lat() {
    return this.lat;
  }

  /**
   * The longitude.
   */
  public double lon() {
    return this.lon;
  }

  /**
   * Optional address.
   */
  public String address() {
    // Returns null both when the address was never set and when it was set to null; the Input
    // wrapper, not this value, tells the two apart.
    return this.address.value;
  }

  /**
   * Optional location slack.
   */
  public Integer locationSlack() {
    return this.locationSlack.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeDouble("lat", lat);
        writer.writeDouble("lon", lon);
        // Undefined fields are omitted from the output, while a field that is defined with a null
        // value is still written.
        if (address.defined) {
          writer.writeString("address", address.value);
        }
        if (locationSlack.defined) {
          writer.writeInt("locationSlack", locationSlack.value);
        }
      }
    };
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      // Each step multiplies by 1000003 and then XORs in the next field's hash. The first step
      // turns h = 1 into 1000003, and later products wrap around in int arithmetic.
      h *= 1000003;
      h ^= Double.valueOf(lat).hashCode();
      h *= 1000003;
      h ^= Double.valueOf(lon).hashCode();
      h *= 1000003;
      h ^= address.hashCode();
      h *= 1000003;
      h ^= locationSlack.hashCode();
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
    if (o instanceof InputCoordinates) {
      InputCoordinates that = (InputCoordinates) o;
      // Comparing bits makes NaN equal to NaN but 0.0 unequal to -0.0, which matches
      // Double.hashCode used in hashCode().
      return (Double.doubleToLongBits(this.lat) == Double.doubleToLongBits(that.lat))
       && (Double.doubleToLongBits(this.lon) == Double.doubleToLongBits(that.lon))
       && this.address.equals(that.address)
       && this.locationSlack.equals(that.locationSlack);
    }
    return false;
  }

  public static final class Builder {
    /**
     * Stays 0.0 if lat() is never called, and build() does not check for that.
     */
    private double lat;

    private double lon;

    private Input<String> address = Input.absent();

    private Input<Integer> locationSlack = Input.absent();

    Builder() {
    }

    /**
     * The latitude.
     */
    public Builder lat(double lat) {
      this.lat = lat;
      return this;
    }

    /**
     * The longitude.
     */
    public Builder lon(double lon) {
      this.lon = lon;
      return this;
    }

    /**
     * Optional address.
     */
    public Builder address(String address) {
      // fromNullable marks the field as defined even for null, so address(null) sends an explicit
      // null instead of omitting the field.
      this.address = Input.fromNullable(address);
      return this;
    }

    /**
     * Optional location slack.
     */
    public Builder locationSlack(Integer locationSlack) {
      this.locationSlack = Input.fromNullable(locationSlack);
      return this;
    }

    /**
     * Optional address.
     */
    public Builder addressInput(Input<String> address) {
      // Accepts Input.absent() to unset the field again; only a null Input itself is rejected,
      // with the given message.
      this.address = Utils.checkNotNull(address, "address == null");
      return this;
    }

    /**
     * Optional location slack.
     */
    public Builder locationSlackInput(Input<Integer> locationSlack) {
      this.locationSlack = Utils.checkNotNull(locationSlack, "locationSlack == null");
      return this;
    }

    public InputCoordinates build() {
      return new InputCoordinates(lat, lon, address, locationSlack);
    }
  }
}
