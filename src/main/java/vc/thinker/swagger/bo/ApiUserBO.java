/*
 * Holds one user as Gson reads it: the six JSON keys named in @SerializedName fill private
 * wrapper-typed fields, so absent values stay null. Each field has a chaining setter that returns
 * this, a getter and a void setter, and onlineIs alone has the paired isis…/getIsis… getters.
 * equals and hashCode take all six fields, and toString prints them one per line.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of a user (friend or room member); Boolean flags stay null when absent from the JSON.
 */
public class ApiUserBO {
  /**
   * uid and code are separate Long fields that equals compares both, so two objects with the same
   * uid but a different code are not equal.
   */
  @SerializedName("uid")
  private Long uid = null;

  @SerializedName("code")
  private Long code = null;

  @SerializedName("nickname")
  private String nickname = null;

  @SerializedName("headImgPath")
  private String headImgPath = null;

  @SerializedName("roleType")
  private Integer roleType = null;

  @SerializedName("onlineIs")
  private Boolean onlineIs = null;

  /**
   * This is the chaining setter: new ApiUserBO().uid(1L).nickname("n") fills two fields in one
   * expression.
   */
  public ApiUserBO uid(Long uid) {
    this.uid = uid;
    return this;
  }

   /**
   * 用户ID
   * @return uid
  **/
  public Long getUid() {
    return uid;
  }

  public void setUid(Long uid) {
    this.uid = uid;
  }

  public ApiUserBO code(Long code) {
    this.code = code;
    return this;
  }

   /**
   * 用户编号
   * @return code
  **/
  public Long getCode() {
    return code;
  }

  public void setCode(Long code) {
    this.code = code;
  }

  public ApiUserBO nickname(String nickname) {
    this.nickname = nickname;
    return this;
  }

   /**
   * 昵称
   * @return nickname
  **/
  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public ApiUserBO headImgPath(String headImgPath) {
    this.headImgPath = headImgPath;
    return this;
  }

   /**
   * 头像
   * @return headImgPath
  **/
  public String getHeadImgPath() {
    return headImgPath;
  }

  public void setHeadImgPath(String headImgPath) {
    this.headImgPath = headImgPath;
  }

  public ApiUserBO roleType(Integer roleType) {
    this.roleType = roleType;
    return this;
  }

   /**
   * 房间角色
   * @return roleType
  **/
  public Integer getRoleType() {
    return roleType;
  }

  public void setRoleType(Integer roleType) {
    this.roleType = roleType;
  }

  public ApiUserBO onlineIs(Boolean onlineIs) {
    this.onlineIs = onlineIs;
    return this;
  }

   /**
   * 是否在线
   * @return onlineIs
  **/
  public Boolean isisOnlineIs() {
    // The value is a boxed Boolean that is null when the JSON has no onlineIs, and a Java if on it
    // unboxes that null into NullPointerException.
    return onlineIs;
  }

  public Boolean getIsisOnlineIs() {
    return onlineIs;
  }

  public void setOnlineIs(Boolean onlineIs) {
    this.onlineIs = onlineIs;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Objects of different runtime classes, subclasses included, are never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiUserBO apiUserBO = (ApiUserBO) o;
    return Objects.equals(this.uid, apiUserBO.uid) &&
        Objects.equals(this.code, apiUserBO.code) &&
        Objects.equals(this.nickname, apiUserBO.nickname) &&
        Objects.equals(this.headImgPath, apiUserBO.headImgPath) &&
        Objects.equals(this.roleType, apiUserBO.roleType) &&
        Objects.equals(this.onlineIs, apiUserBO.onlineIs);
  }

  @Override
  public int hashCode() {
    // The hash matches equals field for field, so equal users land in the same HashSet bucket.
    return Objects.hash(uid, code, nickname, headImgPath, roleType, onlineIs);
  }


  @Override
  public String toString() {

    // With only nickname set, the output shows nickname: followed by its value, and null on the
    // other five field lines.
    return "class ApiUserBO {\n"
        
        + "    uid: " + toIndentedString(uid) + "\n"
        + "    code: " + toIndentedString(code) + "\n"
        + "    nickname: " + toIndentedString(nickname) + "\n"
        + "    headImgPath: " + toIndentedString(headImgPath) + "\n"
        + "    roleType: " + toIndentedString(roleType) + "\n"
        + "    onlineIs: " + toIndentedString(onlineIs) + "\n"
        + "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // A nickname that contains a line break prints its second part on a new line led by four
    // spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
