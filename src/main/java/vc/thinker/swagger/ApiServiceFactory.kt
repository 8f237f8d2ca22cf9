package vc.thinker.swagger

import api.client.OAuthManager

/**
 * Builds Retrofit services with the signed-in client, so every call carries the current token.
 */
object ApiServiceFactory {
    fun <T> createService(cls: Class<T>): T = OAuthManager.createService(cls)
}
