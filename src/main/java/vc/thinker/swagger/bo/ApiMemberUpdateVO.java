/*
 * Gson body for updating a member's profile: birthdate, headImgPath, nickname and sex. Each field
 * starts null, so a caller can fill in only some of them and leave the rest null; equals, hashCode
 * and toString cover all four fields.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ApiMemberUpdateVO {
  @SerializedName("birthdate")
  private Long birthdate = null;

  @SerializedName("headImgPath")
  private String headImgPath = null;

  @SerializedName("nickname")
  private String nickname = null;

  @SerializedName("sex")
  private Integer sex = null;

  /**
   * Fluent setter returning this, e.g. new ApiMemberUpdateVO().nickname("n").sex(1) sets two
   * fields and leaves the other two null.
   */
  public ApiMemberUpdateVO birthdate(Long birthdate) {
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

  public ApiMemberUpdateVO headImgPath(String headImgPath) {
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

  public ApiMemberUpdateVO nickname(String nickname) {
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
   * sex is stored as given; this class checks no range for it.
   */
  public ApiMemberUpdateVO sex(Integer sex) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiMemberUpdateVO apiMemberUpdateVO = (ApiMemberUpdateVO) o;
    // All four fields must match, with null equal only to null; e.g. two objects that differ only
    // in sex are unequal.
    return Objects.equals(this.birthdate, apiMemberUpdateVO.birthdate) &&
        Objects.equals(this.headImgPath, apiMemberUpdateVO.headImgPath) &&
        Objects.equals(this.nickname, apiMemberUpdateVO.nickname) &&
        Objects.equals(this.sex, apiMemberUpdateVO.sex);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal objects hash alike and behave consistently as keys
    // in hash sets and maps.
    return Objects.hash(birthdate, headImgPath, nickname, sex);
  }


  @Override
  public String toString() {

    // Builds a multi-line string with one indented line per field, with null fields printed as
    // null.
    return "class ApiMemberUpdateVO {\n"
        
        + "    birthdate: " + toIndentedString(birthdate) + "\n"
        + "    headImgPath: " + toIndentedString(headImgPath) + "\n"
        + "    nickname: " + toIndentedString(nickname) + "\n"
        + "    sex: " + toIndentedString(sex) + "\n"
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
    // For example, a value "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
