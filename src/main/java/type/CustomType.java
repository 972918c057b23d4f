package type;

import com.apollographql.apollo.api.ScalarType;

/**
 * The custom scalars the queries use, with the Java type each one is read as.
 */
public enum CustomType implements ScalarType {
  LONG {
    @Override
    public String typeName() {
      return "Long";
    }

    @Override
    public Class javaType() {
      return Long.class;
    }
  },

  ID {
    @Override
    public String typeName() {
      return "ID";
    }

    @Override
    public Class javaType() {
      return String.class;
    }
  }
}
