/*
 * JSON model for a user profile, mapped by google-api-client, with each @Key field bound to the
 * JSON key of its name. Private keyed fields are still read and written by the parser. set and
 * clone are overridden only to return UserProfile.
 */
package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class UserProfile extends GenericJson {

  @Key
  public Boolean admin;

  @Key
  private Integer caillou;

  /**
   * The creation time travels as a quoted JSON string and is parsed into a Long.
   */
  @JsonString
  @Key
  private Long creationDate;

  @Key
  private String deviceId;

  @Key
  public String email;

  @Key
  public Boolean emailCheck;

  @Key
  public Boolean emailSentMoreThan24hoursAgo;

  @Key
  public String emailToken;

  @Key
  public Boolean isAdmin;

  @Key
  public Boolean isAmbassador;

  @Key
  public List<String> minus;

  @Key
  private Boolean moreThan24hours;

  @Key
  private Integer nbApplicationStart;

  @Key
  public Integer nbCreate;

  @Key
  public Integer nbKms;

  @Key
  private Integer nbMeeting;

  @Key
  private Integer nbMinus;

  @Key
  private Integer nbPlus;

  @Key
  public String nickname;

  @Key
  public List<String> plus;

  @Key
  private Integer score;

  @Key
  private String signinType;

  @Override
  public UserProfile set(String fieldName, Object value) {
    return (UserProfile) super.set(fieldName, value);
  }

  @Override
  public UserProfile clone() {
    return (UserProfile) super.clone();
  }

}
