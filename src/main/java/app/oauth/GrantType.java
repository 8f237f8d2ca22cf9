/*
 * Grant kinds accepted by OAuthInterceptor.setGrantType, which maps each one to an Oltu grant
 * type.
 */
package app.oauth;

/**
 * 认证授权类型
 */
public enum GrantType {
    accessCode, implicit, password, application;

}
