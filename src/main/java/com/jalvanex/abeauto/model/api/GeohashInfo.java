package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for GeohashInfo.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class GeohashInfo extends GenericJson {

  /**
   * The only declared key; any other members of the response go to the generic map.
   */
  @Key
  public String geohash;

  @Override
  public GeohashInfo set(String fieldName, Object value) {
    return (GeohashInfo) super.set(fieldName, value);
  }

  @Override
  public GeohashInfo clone() {
    return (GeohashInfo) super.clone();
  }

}
