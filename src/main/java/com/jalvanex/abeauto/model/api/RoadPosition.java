package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for RoadPosition.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class RoadPosition extends GenericJson {

  /**
   * Same location fields as RoadReport, without the report's dates, counters, score and state.
   */
  @Key
  public String bearing;

  @Key
  public Integer frontOrBack;

  @Key
  public String geohash;

  /**
   * isSpeedPL and speedPL are distinct keys; private ones are read through get().
   */
  @Key
  private Boolean isSpeedPL;

  @Key
  public Double latitude;

  @Key
  private Integer lengthSection;

  @Key
  public Double longitude;

  @Key
  public String road;

  @Key
  public String sens;

  @Key
  public String speed;

  @Key
  private Boolean speedPL;

  @Key
  public String town;

  @Key
  public Integer type;

  @Override
  public RoadPosition set(String fieldName, Object value) {
    return (RoadPosition) super.set(fieldName, value);
  }

  @Override
  public RoadPosition clone() {
    return (RoadPosition) super.clone();
  }

}
