package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of a plain answer; success and error_description are read by ApiCallback from this class itself.
 */
public class SimpleResponse {
  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  public SimpleResponse success(Boolean success) {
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

  public SimpleResponse errorDescription(String errorDescription) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SimpleResponse simpleResponse = (SimpleResponse) o;
    return Objects.equals(this.success, simpleResponse.success) &&
        Objects.equals(this.errorDescription, simpleResponse.errorDescription);
  }

  @Override
  public int hashCode() {
    return Objects.hash(success, errorDescription);
  }


  @Override
  public String toString() {

    return "class SimpleResponse {\n"
        
        + "    success: " + toIndentedString(success) + "\n"
        + "    errorDescription: " + toIndentedString(errorDescription) + "\n"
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
