/*
 * Gson model of one image record: id, name, initImg and linkUrl strings, an isDelete flag, and
 * createTime and updateTime held as Long values. Fluent setters return this for chaining, and
 * equals, hashCode and toString each cover all seven fields.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ApiInitImgBO {
  @SerializedName("createTime")
  private Long createTime = null;

  @SerializedName("id")
  private Long id = null;

  @SerializedName("initImg")
  private String initImg = null;

  @SerializedName("isDelete")
  private Boolean isDelete = null;

  @SerializedName("linkUrl")
  private String linkUrl = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("updateTime")
  private Long updateTime = null;

  /**
   * Fluent setter; returns this so several fields can be set in one expression, e.g. new
   * ApiInitImgBO().id(1L).name("x").
   */
  public ApiInitImgBO createTime(Long createTime) {
    this.createTime = createTime;
    return this;
  }

   /**
   * 创建时间
   * @return createTime
  **/
  public Long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Long createTime) {
    this.createTime = createTime;
  }

  /**
   * id is a boxed Long, so null here means no id rather than zero.
   */
  public ApiInitImgBO id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public ApiInitImgBO initImg(String initImg) {
    this.initImg = initImg;
    return this;
  }

  public String getInitImg() {
    return initImg;
  }

  public void setInitImg(String initImg) {
    this.initImg = initImg;
  }

  /**
   * The getter for this flag is named isisIsDelete and returns the Boolean itself, so null means
   * the flag was never set.
   */
  public ApiInitImgBO isDelete(Boolean isDelete) {
    this.isDelete = isDelete;
    return this;
  }

   /**
   * 是否删除
   * @return isDelete
  **/
  public Boolean isisIsDelete() {
    return isDelete;
  }

  /**
   * Setter paired with isisIsDelete; the JSON key stays isDelete through the SerializedName
   * annotation.
   */
  public void setIsDelete(Boolean isDelete) {
    this.isDelete = isDelete;
  }

  public ApiInitImgBO linkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
    return this;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public ApiInitImgBO name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ApiInitImgBO updateTime(Long updateTime) {
    this.updateTime = updateTime;
    return this;
  }

   /**
   * 更新时间
   * @return updateTime
  **/
  public Long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Long updateTime) {
    this.updateTime = updateTime;
  }


  /**
   * Two records are equal only if all seven fields match, so two records with the same id but
   * different names are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiInitImgBO apiInitImgBO = (ApiInitImgBO) o;
    return Objects.equals(this.createTime, apiInitImgBO.createTime) &&
        Objects.equals(this.id, apiInitImgBO.id) &&
        Objects.equals(this.initImg, apiInitImgBO.initImg) &&
        Objects.equals(this.isDelete, apiInitImgBO.isDelete) &&
        Objects.equals(this.linkUrl, apiInitImgBO.linkUrl) &&
        Objects.equals(this.name, apiInitImgBO.name) &&
        Objects.equals(this.updateTime, apiInitImgBO.updateTime);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, so equal records share a hash.
    return Objects.hash(createTime, id, initImg, isDelete, linkUrl, name, updateTime);
  }


  @Override
  public String toString() {

    // Fields are printed in declaration order, one per line, each indented four spaces.
    return "class ApiInitImgBO {\n"
        
        + "    createTime: " + toIndentedString(createTime) + "\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    initImg: " + toIndentedString(initImg) + "\n"
        + "    isDelete: " + toIndentedString(isDelete) + "\n"
        + "    linkUrl: " + toIndentedString(linkUrl) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    updateTime: " + toIndentedString(updateTime) + "\n"
        + "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null fields print as the text null rather than being skipped, so every field line is always
    // present.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
