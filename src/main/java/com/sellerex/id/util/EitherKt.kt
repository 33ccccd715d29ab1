/*
 * Transforms an Either. map collapses either case into one value, while mapLeft and mapRight
 * change one side and rewrap the other side's value unchanged in a new instance.
 */
package com.sellerex.id.util

inline fun <A, B, C> Either<A, B>.map(transformLeft: (A) -> C, transformRight: (B) -> C): C = when(this){
    is Either.Left -> transformLeft(value)
    is Either.Right -> transformRight(value)
}

inline fun <A, B, C> Either<A, B>.mapLeft(transform: (A) -> C): Either<C, B> = when(this){
    is Either.Left -> Either.Left(transform(value))
    is Either.Right -> Either.Right(value)
}

inline fun <A, B, C> Either<A, B>.mapRight(transform: (B) -> C): Either<A, C> = when(this){
    is Either.Left -> Either.Left(value)
    is Either.Right -> Either.Right(transform(value))
}

// Callers also write map as fold.
inline fun <A, B, C> Either<A, B>.fold(transformLeft: (A) -> C, transformRight: (B) -> C): C = map(transformLeft, transformRight)
