/*
 * Holds exactly one of two values. The Nothing parameter lets Left or Right fit any Either through
 * covariance.
 */
package com.sellerex.id.util

sealed class Either<out A, out B> {
    data class Left<out A>(val value: A) : Either<A, Nothing>()
    data class Right<out B>(val value: B) : Either<Nothing, B>()

    val isLeft get() = this is Left<A>
    val isRight get() = this is Right<B>

    val left get() = (this as? Left<A>)?.value
    val right get() = (this as? Right<B>)?.value
}
