/*
 * Gson model of a member summary: uid and code, profile fields such as nickname, sex, birthdate
 * and headImgPath, mobile and inviteCode, integral, an authentication flag and type, and a list of
 * openMarks. Every field is a boxed type or reference initialized to null, so an unset value is
 * null rather than zero or false. Fluent setters return this for chaining alongside plain getters
 * and setters, and equals, hashCode and toString each cover all twelve fields.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApiMemberBriefBO {
  @SerializedName("authenticationIs")
  private Boolean authenticationIs = null;

  @SerializedName("authenticationType")
  private Integer authenticationType = null;

  @SerializedName("birthdate")
  private Long birthdate = null;

  @SerializedName("code")
  private String code = null;

  @SerializedName("headImgPath")
  private String headImgPath = null;

  @SerializedName("integral")
  private Long integral = null;

  @SerializedName("inviteCode")
  private String inviteCode = null;

  @SerializedName("mobile")
  private String mobile = null;

  @SerializedName("nickname")
  private String nickname = null;

  @SerializedName("openMarks")
  private List<String> openMarks = null;

  @SerializedName("sex")
  private Integer sex = null;

  @SerializedName("uid")
  private Long uid = null;

  /**
   * Fluent setter for the authentication flag; the matching getter is named isisAuthenticationIs
   * and returns the Boolean itself, so unboxing it in a condition throws NullPointerException when
   * it is unset.
   */
  public ApiMemberBriefBO authenticationIs(Boolean authenticationIs) {
    this.authenticationIs = authenticationIs;
    return this;
  }

   /**
   * 是否认证
   * @return authenticationIs
  **/
  public Boolean isisAuthenticationIs() {
    return authenticationIs;
  }

  /**
   * The JSON key stays authenticationIs through SerializedName, whatever the accessor names are.
   */
  public void setAuthenticationIs(Boolean authenticationIs) {
    this.authenticationIs = authenticationIs;
  }

  /**
   * authenticationType is an Integer code whose values this class does not check; any number or
   * null is stored.
   */
  public ApiMemberBriefBO authenticationType(Integer authenticationType) {
    this.authenticationType = authenticationType;
    return this;
  }

   /**
   * 认证类型
   * @return authenticationType
  **/
  public Integer getAuthenticationType() {
    return authenticationType;
  }

  public void setAuthenticationType(Integer authenticationType) {
    this.authenticationType = authenticationType;
  }

  /**
   * birthdate is held as a Long and stored as given, with no range check.
   */
  public ApiMemberBriefBO birthdate(Long birthdate) {
    this.birthdate = birthdate;
    return this;
  }

   /**
   * 生日
   * @return birthdate
  **/
  public Long getBirthdate() {
    return birthdate;
  }

  public void setBirthdate(Long birthdate) {
    this.birthdate = birthdate;
  }

  public ApiMemberBriefBO code(String code) {
    this.code = code;
    return this;
  }

   /**
   * 会员编号
   * @return code
  **/
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public ApiMemberBriefBO headImgPath(String headImgPath) {
    this.headImgPath = headImgPath;
    return this;
  }

   /**
   * 头像路径
   * @return headImgPath
  **/
  public String getHeadImgPath() {
    return headImgPath;
  }

  public void setHeadImgPath(String headImgPath) {
    this.headImgPath = headImgPath;
  }

  /**
   * integral is a Long, so values beyond the int range are kept; null means no value was set.
   */
  public ApiMemberBriefBO integral(Long integral) {
    this.integral = integral;
    return this;
  }

   /**
   * 积分
   * @return integral
  **/
  public Long getIntegral() {
    return integral;
  }

  public void setIntegral(Long integral) {
    this.integral = integral;
  }

  public ApiMemberBriefBO inviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
    return this;
  }

   /**
   * 邀请码
   * @return inviteCode
  **/
  public String getInviteCode() {
    return inviteCode;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public ApiMemberBriefBO mobile(String mobile) {
    this.mobile = mobile;
    return this;
  }

   /**
   * 手机号码
   * @return mobile
  **/
  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public ApiMemberBriefBO nickname(String nickname) {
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

  /**
   * Stores the caller's list itself; changing that list afterwards changes this object and its
   * hash.
   */
  public ApiMemberBriefBO openMarks(List<String> openMarks) {
    this.openMarks = openMarks;
    return this;
  }

  /**
   * Creates an ArrayList on the first add because openMarks starts null; e.g.
   * addOpenMarksItem("a").addOpenMarksItem("b") on a fresh object gives ["a", "b"]. Duplicates are
   * kept.
   */
  public ApiMemberBriefBO addOpenMarksItem(String openMarksItem) {
    if (this.openMarks == null) {
      this.openMarks = new ArrayList<>();
    }
    this.openMarks.add(openMarksItem);
    return this;
  }

  public List<String> getOpenMarks() {
    return openMarks;
  }

  public void setOpenMarks(List<String> openMarks) {
    this.openMarks = openMarks;
  }

  /**
   * sex is an Integer code stored without checks; null means unset.
   */
  public ApiMemberBriefBO sex(Integer sex) {
    this.sex = sex;
    return this;
  }

   /**
   * 性别
   * @return sex
  **/
  public Integer getSex() {
    return sex;
  }

  public void setSex(Integer sex) {
    this.sex = sex;
  }

  /**
   * uid is a Long, separate from code, which is a String; both are stored without checks.
   */
  public ApiMemberBriefBO uid(Long uid) {
    this.uid = uid;
    return this;
  }

   /**
   * 编号
   * @return uid
  **/
  public Long getUid() {
    return uid;
  }

  public void setUid(Long uid) {
    this.uid = uid;
  }


  /**
   * Requires the same runtime class, so subclasses never equal an ApiMemberBriefBO; openMarks is
   * compared with List.equals, so order and duplicates count.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiMemberBriefBO apiMemberBO = (ApiMemberBriefBO) o;
    return Objects.equals(this.authenticationIs, apiMemberBO.authenticationIs) &&
        Objects.equals(this.authenticationType, apiMemberBO.authenticationType) &&
        Objects.equals(this.birthdate, apiMemberBO.birthdate) &&
        Objects.equals(this.code, apiMemberBO.code) &&
        Objects.equals(this.headImgPath, apiMemberBO.headImgPath) &&
        Objects.equals(this.integral, apiMemberBO.integral) &&
        Objects.equals(this.inviteCode, apiMemberBO.inviteCode) &&
        Objects.equals(this.mobile, apiMemberBO.mobile) &&
        Objects.equals(this.nickname, apiMemberBO.nickname) &&
        Objects.equals(this.openMarks, apiMemberBO.openMarks) &&
        Objects.equals(this.sex, apiMemberBO.sex) &&
        Objects.equals(this.uid, apiMemberBO.uid);
  }

  @Override
  public int hashCode() {
    // Hashes the same twelve fields as equals, keeping equal members' hashes equal; changing any
    // field, including the contents of openMarks, changes the hash.
    return Objects.hash(authenticationIs, authenticationType, birthdate, code, headImgPath, integral, inviteCode, mobile, nickname, openMarks, sex, uid);
  }


  @Override
  public String toString() {

    // Prints one line per field in declaration order, with null fields shown as null.
    return "class ApiMemberBriefBO {\n"
        
        + "    authenticationIs: " + toIndentedString(authenticationIs) + "\n"
        + "    authenticationType: " + toIndentedString(authenticationType) + "\n"
        + "    birthdate: " + toIndentedString(birthdate) + "\n"
        + "    code: " + toIndentedString(code) + "\n"
        + "    headImgPath: " + toIndentedString(headImgPath) + "\n"
        + "    integral: " + toIndentedString(integral) + "\n"
        + "    inviteCode: " + toIndentedString(inviteCode) + "\n"
        + "    mobile: " + toIndentedString(mobile) + "\n"
        + "    nickname: " + toIndentedString(nickname) + "\n"
        + "    openMarks: " + toIndentedString(openMarks) + "\n"
        + "    sex: " + toIndentedString(sex) + "\n"
        + "    uid: " + toIndentedString(uid) + "\n"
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
    // Indents continuation lines by four spaces so a multi-line value, such as a nested object,
    // lines up under its field.
    return o.toString().replace("\n", "\n    ");
  }
}
