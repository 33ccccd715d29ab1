/*
 * Parcel helpers for a nullable string pair, typed list reading and lambda-backed Creator
 * factories, letting a Parcelable class build its CREATOR from a function that reads a Parcel.
 */
package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable

fun Parcel.writePair(p: Pair<String, String>?) {
    writeString(p?.first)
    writeString(p?.second)
}

fun Parcel.readPair(): Pair<String, String>? {
    val a = readString()
    val b = readString()
    // Both halves are always written, even for a null pair, so two strings are read back; a null
    // in either slot turns the whole pair into null.
    return if (a == null || b == null) {
        null
    } else {
        Pair(a, b)
    }
}

inline fun <reified T: Parcelable> Parcel.readList(): MutableList<T> {
    val r = ArrayList<T>()
    // The element class's own loader is passed so the stored Parcelables can be unmarshalled.
    readList(r, T::class.java.classLoader)
    return r
}

inline fun <reified T> parcelableCreator(
        crossinline create: (Parcel) -> T
): Parcelable.Creator<T> {
    return object : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T {
            return create(source)
        }

        override fun newArray(size: Int): Array<T?> {
            return arrayOfNulls(size)
        }
    }
}

inline fun <reified T> parcelableClassLoaderCreator(
        crossinline create: (Parcel, ClassLoader?) -> T
): Parcelable.ClassLoaderCreator<T> {
    return object : Parcelable.ClassLoaderCreator<T> {
        override fun createFromParcel(source: Parcel, loader: ClassLoader): T {
            return create(source, loader)
        }

        override fun createFromParcel(source: Parcel): T {
            // With no loader supplied, T's own class loader is used.
            return create(source, T::class.java.classLoader)
        }

        override fun newArray(size: Int): Array<T?> {
            return arrayOfNulls(size)
        }
    }
}
