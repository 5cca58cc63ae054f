/*
 * Builds and combines 3×3 affine matrices for 2D drawing, kept row by row in a nine-element array,
 * and turns an SVG-style transform string into one such matrix. The companion factories make
 * single rotate, skew, translate and scale matrices, and parseTransforms folds them left to right
 * through `before`, which rests on `times`. The result maps Point values through transform or
 * PointF values through transformPointF, or becomes an android.graphics.Matrix via toTraditional
 * for canvas drawing.
 */
package com.fennotix.android.tresit.svg

import android.graphics.Matrix
import android.graphics.PointF
import com.lightningkite.butterfly.JsName
import com.lightningkite.butterfly.views.geometry.toGFloat
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * The default array is the identity; a caller's array is used as is, so assuredSet writes straight
 * into it.
 */
class Matrix2D(val values: DoubleArray = doubleArrayOf(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0)) {

    /**
     * input picks the column and output the row, so assuredGet(2, 0) reads values[2], the x
     * translation.
     */
    fun assuredGet(input: Int, output: Int): Double = values[output * inputSize + input]
    fun assuredSet(input: Int, output: Int, value: Double) {values[output * inputSize + input] = value}


    /**
     * input is the outer loop, so values are visited column by column: 0, 3, 6, 1, 4, 7, 2, 5, 8.
     */
    inline fun forEachIndexed(action: (input: Int, output:Int, Double) -> Unit) {
        for(input in 0 until inputSize) {
            for(output in 0 until outputSize) {
                action(input, output, assuredGet(input, output))
            }
        }
    }

    companion object {
        const val inputSize = 3
        const val outputSize = 3
        val splitter: Regex = Regex("[ ,]+")
        /**
         * Strips everything but ASCII letters from the text before '(', leaving the bare command
         * name.
         */
        val commandRegex: Regex = Regex("[^a-zA-Z]+")
        val identity: Matrix2D = Matrix2D()

        /**
         * Angle in radians; with rows (cos, -sin) and (sin, cos), PI/2 maps (1, 0) to (0, 1).
         */
        fun rotate(angle: Double) = Matrix2D(doubleArrayOf(
                cos(angle), -sin(angle), 0.0,
                sin(angle), cos(angle), 0.0,
                0.0, 0.0, 1.0
        ))

        /**
         * Angles in radians; x gains tan(xAngle) times y, and y gains tan(yAngle) times x.
         */
        fun skew(xAngle: Double, yAngle: Double) = Matrix2D(doubleArrayOf(
                1.0, tan(xAngle), 0.0,
                tan(yAngle), 1.0, 0.0,
                0.0, 0.0, 1.0
        ))

        fun skewX(angle: Double) = Matrix2D(doubleArrayOf(
                1.0, tan(angle), 0.0,
                0.0, 1.0, 0.0,
                0.0, 0.0, 1.0
        ))

        fun skewY(angle: Double) = Matrix2D(doubleArrayOf(
                1.0, 0.0, 0.0,
                tan(angle), 1.0, 0.0,
                0.0, 0.0, 1.0
        ))

        fun translate(point: Point) = Matrix2D(doubleArrayOf(
                1.0, 0.0, point.x,
                0.0, 1.0, point.y,
                0.0, 0.0, 1.0
        ))

        fun scale(x: Double, y: Double) = Matrix2D(doubleArrayOf(
                x, 0.0, 0.0,
                0.0, y, 0.0,
                0.0, 0.0, 1.0
        ))

        /**
         * Splitting on ')' gives pieces like "translate(10,20"; each known command is folded in
         * with `before`, so "translate(10,20) scale(2)" scales (1, 1) to (2, 2) and then moves it
         * to (12, 22). Unknown names and unsupported value counts leave the result as it was, and
         * a blank string gives identity.
         */
        fun parseTransforms(transforms: String): Matrix2D {
            var result = identity
            for(transform in transforms.split(')')) {
                val command = transform.substringBefore('(').replace(commandRegex, "")
                // The empty piece after the last ')' lands here and is skipped.
                if(command.isBlank()) continue
                // A '-' right after a digit or '.' gets a space before it, so "10-5" gives 10 and
                // -5; tokens that don't parse as numbers are dropped, which changes the counts
                // tested below.
                val params = transform.substringAfter('(').replace(Regex("(?<=[0-9.])-"), " -").split(splitter).filter { it.isNotEmpty() }.mapNotNull { it.toDoubleOrNull() }
                println("Got command $command with args $params")
                when(command) {
                    "matrix" -> {
                        // Exactly six values (a, b, c, d, e, f) fill the top two rows column by
                        // column; other counts are ignored.
                        if(params.size == 6)
                            result = result before Matrix2D(doubleArrayOf(
                                params[0], params[2], params[4],
                                params[1], params[3], params[5],
                                0.0, 0.0, 1.0
                            ))
                    }
                    "rotate" -> {
                        when (params.size) {
                            1 -> result = result before rotate(params[0] * PI / 180)
                            // With a centre (cx, cy): move the centre to the origin, rotate, then
                            // move back, since `a after b` applies a and then b.
                            3 -> result = result before (translate(Point(-params[1], -params[2])) after rotate(params[0] * PI / 180) after translate(Point(params[1], params[2])))
                        }
                    }
                    "scale" -> {
                        when(params.size) {
                            1 -> result = result before scale(params[0], params[0])
                            2 -> result = result before scale(params[0], params[1])
                        }
                    }
                    "skewX" -> {
                        if(params.size == 1) result = result before skewX(params[0] * PI / 180)
                    }
                    "skewY" -> {
                        if(params.size == 1) result = result before skewY(params[0] * PI / 180)
                    }
                    "translate" -> {
                        when(params.size) {
                            // A single value moves along x only.
                            1 -> result = result before translate(Point(params[0], 0.0))
                            2 -> result = result before translate(Point(params[0], params[1]))
                        }
                    }
                }
            }
            return result
        }
    }

    /**
     * Performs matrix multiplication of other * this. Aka applies this then other.
     */
    operator fun times(other: Matrix2D): Matrix2D {
        val result = Matrix2D()
        for(i in 0 until outputSize) {
            for(j in 0 until outputSize) {
                var sum = 0.0
                for(k in 0 until outputSize) {
                    // On this, assuredGet(i, k) is row k, column i, so cell (row j, column i) sums
                    // other's row j times this's column i: the standard product other × this.
                    sum += this.assuredGet(i, k) * other.assuredGet(k, j)
                }
                result.assuredSet(i, j, sum)
            }
        }
        return result
    }

    /**
     * Applies other first, then this: result before scale(2.0, 2.0) doubles a point and then runs
     * it through result.
     */
    infix fun before(other: Matrix2D): Matrix2D = other * this
    /**
     * Applies this first, then other.
     */
    infix fun after(other: Matrix2D): Matrix2D = this * other
    /**
     * Uses only the top two rows, treating the point as (x, y, 1); translate(Point(3.0, 4.0)) maps
     * (1, 1) to (4, 5).
     */
    infix fun transform(values: Point): Point = Point(
            x = assuredGet(0, 0) * values.x + assuredGet(1, 0) * values.y + assuredGet(2, 0),
            y = assuredGet(0, 1) * values.x + assuredGet(1, 1) * values.y + assuredGet(2, 1)
    )
    infix fun transformPointF(values: PointF): PointF = PointF(
            (assuredGet(0, 0) * values.x + assuredGet(1, 0) * values.y + assuredGet(2, 0)).toGFloat(),
            (assuredGet(0, 1) * values.x + assuredGet(1, 1) * values.y + assuredGet(2, 1)).toGFloat()
    )

    @JsName("timesScalar")
    operator fun times(scale: Double): Matrix2D {
        // All nine cells are scaled, bottom row included, so identity * 2.0 ends with 2 in its
        // last cell.
        val result = Matrix2D()
        for(i in result.values.indices) {
            result.values[i] = values[i] * scale
        }
        return result
    }

    /** The Android graphics traditional way */
    fun toTraditional() = Matrix().apply {
        // setValues takes the same row-by-row layout; the bottom row is written as 0, 0, 1
        // whatever this matrix holds.
        setValues(floatArrayOf(values[0].toGFloat(), values[1].toGFloat(), values[2].toGFloat(), values[3].toGFloat(), values[4].toGFloat(), values[5].toGFloat(), 0f, 0f, 1f))
    }

    override fun toString(): String {
        return values.joinToString()
    }
}
