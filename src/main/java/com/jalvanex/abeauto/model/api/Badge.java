package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for Badge.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class Badge extends GenericJson {

  /**
   * Every key below maps to the JSON member of the same name; private ones are reachable only
   * through get(name).
   */
  @Key
  public String medal;

  @Key
  private String points;

  @Key
  public String type;

  /**
   * Narrows the return type so set() calls chain without a cast.
   */
  @Override
  public Badge set(String fieldName, Object value) {
    return (Badge) super.set(fieldName, value);
  }

  @Override
  public Badge clone() {
    return (Badge) super.clone();
  }

}
