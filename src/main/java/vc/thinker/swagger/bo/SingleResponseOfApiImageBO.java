package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of an answer carrying one item; success and error_description are declared here for ApiCallback.
 */
public class SingleResponseOfApiImageBO {
  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  @SerializedName("item")
  private ApiImageBO item = null;

  public SingleResponseOfApiImageBO success(Boolean success) {
    this.success = success;
    return this;
  }

   /**
   * 是否成功
   * @return success
  **/
  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

  public SingleResponseOfApiImageBO errorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
    return this;
  }

   /**
   * 错误描述
   * @return errorDescription
  **/
  public String getErrorDescription() {
    return errorDescription;
  }

  public void setErrorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
  }

  public SingleResponseOfApiImageBO item(ApiImageBO item) {
    this.item = item;
    return this;
  }

   /**
   * 数据
   * @return item
  **/
  public ApiImageBO getItem() {
    return item;
  }

  public void setItem(ApiImageBO item) {
    this.item = item;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SingleResponseOfApiImageBO singleResponseOfApiImageBO = (SingleResponseOfApiImageBO) o;
    return Objects.equals(this.success, singleResponseOfApiImageBO.success) &&
        Objects.equals(this.errorDescription, singleResponseOfApiImageBO.errorDescription) &&
        Objects.equals(this.item, singleResponseOfApiImageBO.item);
  }

  @Override
  public int hashCode() {
    return Objects.hash(success, errorDescription, item);
  }


  @Override
  public String toString() {

    return "class SingleResponseOfApiImageBO {\n"
        
        + "    success: " + toIndentedString(success) + "\n"
        + "    errorDescription: " + toIndentedString(errorDescription) + "\n"
        + "    item: " + toIndentedString(item) + "\n"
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
