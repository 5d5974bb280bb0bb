package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for PositionInfo.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class PositionInfo extends GenericJson {

  /**
   * bearing and speed are whole numbers here, while latitude and longitude are doubles.
   */
  @Key
  public Integer bearing;

  /**
   * header and speedLimit are private; read them through get() by key name.
   */
  @Key
  private String header;

  @Key
  public Double latitude;

  @Key
  public Double longitude;

  @Key
  public Integer speed;

  @Key
  private Integer speedLimit;

  @Override
  public PositionInfo set(String fieldName, Object value) {
    return (PositionInfo) super.set(fieldName, value);
  }

  @Override
  public PositionInfo clone() {
    return (PositionInfo) super.clone();
  }

}
