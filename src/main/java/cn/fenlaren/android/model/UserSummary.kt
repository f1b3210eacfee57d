/*
 * Immutable value pairing a username and email with that email's verification flag.
 */
package cn.fenlaren.android.model

data class UserSummary(
    val username: String,
    val email: String,
    val emailVerified: Boolean
)
