/*
 * Gson model of an image's height, width, size and URL, with fluent setters that return this for
 * chaining alongside plain getters and setters. equals, hashCode and toString all cover the four
 * fields, and every field is initialized to null.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ApiImageBO {
  @SerializedName("height")
  private Integer height = null;

  @SerializedName("size")
  private Long size = null;

  @SerializedName("url")
  private String url = null;

  @SerializedName("width")
  private Integer width = null;

  /**
   * Fluent variant of setHeight; returns this so calls can chain, e.g. new
   * ApiImageBO().height(100).width(200).
   */
  public ApiImageBO height(Integer height) {
    this.height = height;
    return this;
  }

   /**
   * 高
   * @return height
  **/
  public Integer getHeight() {
    return height;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }

  public ApiImageBO size(Long size) {
    this.size = size;
    return this;
  }

   /**
   * 大小
   * @return size
  **/
  public Long getSize() {
    return size;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  public ApiImageBO url(String url) {
    this.url = url;
    return this;
  }

   /**
   * 访问路径
   * @return url
  **/
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public ApiImageBO width(Integer width) {
    this.width = width;
    return this;
  }

   /**
   * 宽
   * @return width
  **/
  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }


  /**
   * Equality requires the exact same class, so a subclass instance never equals an ApiImageBO even
   * with equal fields; a null field matches only a null field.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiImageBO apiImageBO = (ApiImageBO) o;
    return Objects.equals(this.height, apiImageBO.height) &&
        Objects.equals(this.size, apiImageBO.size) &&
        Objects.equals(this.url, apiImageBO.url) &&
        Objects.equals(this.width, apiImageBO.width);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal objects get equal hashes.
    return Objects.hash(height, size, url, width);
  }


  @Override
  public String toString() {

    // Each value goes through toIndentedString so multi-line values stay indented under their
    // field name.
    return "class ApiImageBO {\n"
        
        + "    height: " + toIndentedString(height) + "\n"
        + "    size: " + toIndentedString(size) + "\n"
        + "    url: " + toIndentedString(url) + "\n"
        + "    width: " + toIndentedString(width) + "\n"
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
    return o.toString().replace("\n", "\n    ");
  }
}
