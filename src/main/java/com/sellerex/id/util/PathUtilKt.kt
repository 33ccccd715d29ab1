/*
 * SVG-style path builders: uppercase names take absolute coordinates and lowercase names take
 * relative ones. Each builder returns the Path, so calls chain, e.g. path.M(0, 0).l(10, 0).Z().
 * Any Number is accepted and converted to Float. pxToDp scales a finished path by oneDp, so it
 * needs OneDp.init to have run first.
 */
package com.sellerex.id.util

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF

internal fun Path.M(x: Number, y: Number) = apply {
    moveTo(x.toFloat(), y.toFloat())
}

internal fun Path.L(x: Number, y: Number) = apply {
    lineTo(x.toFloat(), y.toFloat())
}

internal fun Path.l(dx: Number, dy: Number) = apply {
    rLineTo(dx.toFloat(), dy.toFloat())
}

internal fun Path.m(dx: Number, dy: Number) = apply {
    rMoveTo(dx.toFloat(), dy.toFloat())
}

internal fun Path.C(x1: Number, y1: Number, x2: Number, y2: Number, x: Number, y: Number) =
    apply {
        cubicTo(
            x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat(), x.toFloat(), y.toFloat()
        )
    }

internal fun Path.q(dx1: Number, dy1: Number, dx: Number, dy: Number) = apply {
    rQuadTo(dx1.toFloat(), dy1.toFloat(), dx.toFloat(), dy.toFloat())
}

internal fun Path.Q(x1: Number, y1: Number, x: Number, y: Number) = apply {
    quadTo(x1.toFloat(), y1.toFloat(), x.toFloat(), y.toFloat())
}

internal fun Path.Z() = apply {
    close()
}

internal fun Path.z() = apply {
    close()
}

/**
 * Relative horizontal and vertical lines, built on l.
 */
internal fun Path.h(dx: Number) = l(dx, 0)

internal fun Path.v(dy: Number) = l(0, dy)

/**
 * With oneDp 2.0, a point at (10, 5) becomes (20, 10); before init the scale is zero.
 */
internal fun Path.pxToDp() = apply {
    transform(
        Matrix().apply {
            setScale(1.dp, 1.dp)
        }
    )
}

/**
 * These PointF overloads return Unit, so they cannot be chained.
 */
internal fun Path.moveTo(point: PointF) {
    moveTo(point.x, point.y)
}

internal fun Path.lineTo(point: PointF) {
    lineTo(point.x, point.y)
}

/**
 * Draws to the point at fraction t between start and end; t 0.5 from (0, 0) to (10, 20) reaches
 * (5, 10).
 */
internal fun Path.lerpLineTo(start: PointF, end: PointF, t: Float) {
    lineTo(
        lerp(start.x, end.x, t),
        lerp(start.y, end.y, t)
    )
}
