package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for UserReputation.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class UserReputation extends GenericJson {

  /**
   * The only declared key. Double keeps fractional values, and an absent member leaves it null.
   */
  @Key
  public Double reputation;

  @Override
  public UserReputation set(String fieldName, Object value) {
    return (UserReputation) super.set(fieldName, value);
  }

  @Override
  public UserReputation clone() {
    return (UserReputation) super.clone();
  }

}
