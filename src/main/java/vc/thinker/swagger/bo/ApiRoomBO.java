/*
 * Holds one channel as Gson reads it: each JSON key named in @SerializedName fills the matching
 * private field. Every field has a chaining setter that returns this, a getter and a void setter.
 * Each of the three Boolean fields also has two getters, isis… and getIsis…, that read the same
 * field. equals and hashCode use all nine fields, so two rooms that differ only in onlineNum are
 * unequal, and toString lists each field on its own line through toIndentedString.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of a channel (room); Boolean flags stay null when absent from the JSON.
 */
public class ApiRoomBO {
  /**
   * All fields use wrapper types, so a number missing from the JSON reads as null rather than 0,
   * and callers must check before unboxing.
   */
  @SerializedName("id")
  private Long id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("password")
  private String password = null;

  @SerializedName("roleType")
  private Integer roleType = null;

  @SerializedName("onlineNum")
  private Integer onlineNum = null;

  @SerializedName("totalNum")
  private Integer totalNum = null;

  @SerializedName("onlineIs")
  private Boolean onlineIs = null;

  @SerializedName("enterIs")
  private Boolean enterIs = null;

  @SerializedName("publicIs")
  private Boolean publicIs = null;

  /**
   * This is the chaining setter: new ApiRoomBO().id(7L).name("A") sets both fields and yields the
   * same object.
   */
  public ApiRoomBO id(Long id) {
    this.id = id;
    return this;
  }

   /**
   * 房间ID
   * @return id
  **/
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public ApiRoomBO name(String name) {
    this.name = name;
    return this;
  }

   /**
   * 房间名称
   * @return name
  **/
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ApiRoomBO password(String password) {
    this.password = password;
    return this;
  }

   /**
   * 房间密码
   * @return password
  **/
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public ApiRoomBO roleType(Integer roleType) {
    this.roleType = roleType;
    return this;
  }

   /**
   * 我的角色 1成员 2管理员 3房主
   * @return roleType
  **/
  public Integer getRoleType() {
    return roleType;
  }

  public void setRoleType(Integer roleType) {
    this.roleType = roleType;
  }

  public ApiRoomBO onlineNum(Integer onlineNum) {
    this.onlineNum = onlineNum;
    return this;
  }

   /**
   * 在线人数
   * @return onlineNum
  **/
  public Integer getOnlineNum() {
    return onlineNum;
  }

  public void setOnlineNum(Integer onlineNum) {
    this.onlineNum = onlineNum;
  }

  public ApiRoomBO totalNum(Integer totalNum) {
    this.totalNum = totalNum;
    return this;
  }

   /**
   * 总人数
   * @return totalNum
  **/
  public Integer getTotalNum() {
    return totalNum;
  }

  public void setTotalNum(Integer totalNum) {
    this.totalNum = totalNum;
  }

  public ApiRoomBO onlineIs(Boolean onlineIs) {
    this.onlineIs = onlineIs;
    return this;
  }

   /**
   * 是否在收听
   * @return onlineIs
  **/
  public Boolean isisOnlineIs() {
    // This returns the boxed value, so in Java, if (room.isisOnlineIs()) throws
    // NullPointerException when the field is null.
    return onlineIs;
  }

  /**
   * This reads the same field as isisOnlineIs under the get prefix, so both always return the
   * identical value.
   */
  public Boolean getIsisOnlineIs() {
    return onlineIs;
  }

  public void setOnlineIs(Boolean onlineIs) {
    this.onlineIs = onlineIs;
  }

  public ApiRoomBO enterIs(Boolean enterIs) {
    this.enterIs = enterIs;
    return this;
  }

   /**
   * 是否当前所在
   * @return enterIs
  **/
  public Boolean isisEnterIs() {
    return enterIs;
  }

  public Boolean getIsisEnterIs() {
    return enterIs;
  }

  public void setEnterIs(Boolean enterIs) {
    this.enterIs = enterIs;
  }

  public ApiRoomBO publicIs(Boolean publicIs) {
    this.publicIs = publicIs;
    return this;
  }

   /**
   * 是否公开
   * @return publicIs
  **/
  public Boolean isisPublicIs() {
    return publicIs;
  }

  public Boolean getIsisPublicIs() {
    return publicIs;
  }

  public void setPublicIs(Boolean publicIs) {
    this.publicIs = publicIs;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is used rather than instanceof, so an instance of a subclass never equals an
    // ApiRoomBO.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiRoomBO apiRoomBO = (ApiRoomBO) o;
    // Objects.equals treats two nulls as equal, so two rooms with every field absent are equal.
    return Objects.equals(this.id, apiRoomBO.id) &&
        Objects.equals(this.name, apiRoomBO.name) &&
        Objects.equals(this.password, apiRoomBO.password) &&
        Objects.equals(this.roleType, apiRoomBO.roleType) &&
        Objects.equals(this.onlineNum, apiRoomBO.onlineNum) &&
        Objects.equals(this.totalNum, apiRoomBO.totalNum) &&
        Objects.equals(this.onlineIs, apiRoomBO.onlineIs) &&
        Objects.equals(this.enterIs, apiRoomBO.enterIs) &&
        Objects.equals(this.publicIs, apiRoomBO.publicIs);
  }

  @Override
  public int hashCode() {
    // The hash is built from the same nine fields as equals, so equal rooms hash alike, and a null
    // field hashes as 0 inside Objects.hash.
    return Objects.hash(id, name, password, roleType, onlineNum, totalNum, onlineIs, enterIs, publicIs);
  }


  @Override
  public String toString() {

    // A room with id 7 and nothing else set prints id: 7 on the first field line and null on each
    // of the other eight.
    return "class ApiRoomBO {\n"
        
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    password: " + toIndentedString(password) + "\n"
        + "    roleType: " + toIndentedString(roleType) + "\n"
        + "    onlineNum: " + toIndentedString(onlineNum) + "\n"
        + "    totalNum: " + toIndentedString(totalNum) + "\n"
        + "    onlineIs: " + toIndentedString(onlineIs) + "\n"
        + "    enterIs: " + toIndentedString(enterIs) + "\n"
        + "    publicIs: " + toIndentedString(publicIs) + "\n"
        + "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null instead of throwing.
    if (o == null) {
      return "null";
    }
    // A value whose text is a, a line break, then b prints b on a line led by four spaces, so it
    // stays inside the block.
    return o.toString().replace("\n", "\n    ");
  }
}
