/*
 * Holds a video guide's name and url as Gson reads them from the JSON keys of the same names. Both
 * start null and are set through the chaining or void setters, and equals, hashCode and toString
 * use both fields.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of a video guide entry.
 */
public class ApiVideoGuideBO {
  @SerializedName("name")
  private String name = null;

  @SerializedName("url")
  private String url = null;

  public ApiVideoGuideBO name(String name) {
    this.name = name;
    return this;
  }

   /**
   * 名称
   * @return name
  **/
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ApiVideoGuideBO url(String url) {
    this.url = url;
    return this;
  }

   /**
   * 视频地址
   * @return url
  **/
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiVideoGuideBO apiVideoGuideBO = (ApiVideoGuideBO) o;
    // Two guides are equal only when both name and url match, with null counting as equal to null.
    return Objects.equals(this.name, apiVideoGuideBO.name) &&
        Objects.equals(this.url, apiVideoGuideBO.url);
  }

  @Override
  public int hashCode() {
    // The hash uses the same two fields as equals, so equal guides share a hash.
    return Objects.hash(name, url);
  }


  @Override
  public String toString() {

    return "class ApiVideoGuideBO {\n"
        
        + "    name: " + toIndentedString(name) + "\n"
        + "    url: " + toIndentedString(url) + "\n"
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
    // A url that contains no line break passes through unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
