/*
 * Defines one read-only string property, userId, that implementers must provide.
 */
package android.lorvodex.com.spi.account

interface IUserService {
     val userId: String
}
