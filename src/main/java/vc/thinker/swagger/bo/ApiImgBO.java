/*
 * Gson model of an image list with its md5 and time, built with fluent or plain setters; equals,
 * hashCode and toString cover all three fields.
 */
package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApiImgBO {
  @SerializedName("imgList")
  private List<ApiInitImgBO> imgList = null;

  @SerializedName("md5")
  private String md5 = null;

  @SerializedName("time")
  private Integer time = null;

  /**
   * Stores the given list itself, so later changes the caller makes to it show through this
   * object.
   */
  public ApiImgBO imgList(List<ApiInitImgBO> imgList) {
    this.imgList = imgList;
    return this;
  }

  /**
   * Creates the list lazily on the first add, since imgList starts null; e.g. two calls on a fresh
   * object leave a two-element ArrayList.
   */
  public ApiImgBO addImgListItem(ApiInitImgBO imgListItem) {
    if (this.imgList == null) {
      this.imgList = new ArrayList<>();
    }
    this.imgList.add(imgListItem);
    return this;
  }

   /**
   * 图片列表
   * @return imgList
  **/
  public List<ApiInitImgBO> getImgList() {
    return imgList;
  }

  public void setImgList(List<ApiInitImgBO> imgList) {
    this.imgList = imgList;
  }

  public ApiImgBO md5(String md5) {
    this.md5 = md5;
    return this;
  }

   /**
   * 图片的md5
   * @return md5
  **/
  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public ApiImgBO time(Integer time) {
    this.time = time;
    return this;
  }

  /**
   * Returns null until time is set by a setter or by Gson.
   */
  public Integer getTime() {
    return time;
  }

  public void setTime(Integer time) {
    this.time = time;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiImgBO apiImgBO = (ApiImgBO) o;
    // Lists compare element by element through List.equals, which uses ApiInitImgBO.equals on each
    // item, so order matters.
    return Objects.equals(this.imgList, apiImgBO.imgList) &&
        Objects.equals(this.md5, apiImgBO.md5) &&
        Objects.equals(this.time, apiImgBO.time);
  }

  @Override
  public int hashCode() {
    return Objects.hash(imgList, md5, time);
  }


  @Override
  public String toString() {

    // The list's own toString is indented under imgList, so nested ApiInitImgBO blocks stay
    // readable.
    return "class ApiImgBO {\n"
        
        + "    imgList: " + toIndentedString(imgList) + "\n"
        + "    md5: " + toIndentedString(md5) + "\n"
        + "    time: " + toIndentedString(time) + "\n"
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
