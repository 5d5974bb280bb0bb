package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for PeriodBadge.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class PeriodBadge extends GenericJson {

  /**
   * Null when the JSON omits badges; an empty array yields an empty list.
   */
  @Key
  public List<Badge> badges;

  @Key
  public String period;

  /**
   * Private: read it through get("pseudo").
   */
  @Key
  private String pseudo;

  @Override
  public PeriodBadge set(String fieldName, Object value) {
    return (PeriodBadge) super.set(fieldName, value);
  }

  @Override
  public PeriodBadge clone() {
    return (PeriodBadge) super.clone();
  }

}
