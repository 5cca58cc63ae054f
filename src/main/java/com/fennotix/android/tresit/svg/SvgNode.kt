/*
 * Holds a tree of drawable nodes, each with an optional local Matrix2D, draw and hit-test
 * callbacks and points. A parent adopts its children in init, and absoluteTransform walks that
 * parent link upward. render pushes each local transform onto the canvas around a node and its
 * subtree, hit maps the point back through each inverse on the way down, and the walkers visit a
 * node before its children.
 */
package com.fennotix.android.tresit.svg

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import com.lightningkite.butterfly.views.geometry.mapPoint

class SvgNode (
        val id: String? = null,
        val dataId: Long? = null,
        val text: String? = null,
        val renderInstructions: (onto: Canvas, paints: List<Paint>) -> Unit = { _, _ -> },
        val hitInstructions: (onto: PointF) -> Boolean = { false },
        val points: List<Point> = listOf(),
        val transform: Matrix2D? = null,
        val children: List<SvgNode> = listOf()
) {
    // Local points go through this node's transform and then the parent's absolute one; a null
    // local transform passes the parent's through, and a root without one gets identity.
    // Recomputed up the chain on every read.
    val absoluteTransform: Matrix2D get() = (parent?.let { it.absoluteTransform before (transform ?: return@let it.absoluteTransform)  }) ?: transform ?: Matrix2D.identity
    val absolutePoints: List<Point> get() {
        return points.map {absoluteTransform.transform(it)}
    }

    // Set by a parent's init, so it stays null until the node is passed to a parent.
    var parent: SvgNode? = null

    init {
        for(child in children) child.parent = this
    }

    fun forEach(action: (SvgNode) -> Unit){
        action(this)
        for (child in children) {
            child.forEach(action)
        }
    }
    fun <T : Any> findValue(action: (SvgNode) -> T?): T? {
        action(this)?.let { return it }
        for (child in children) {
            child.findValue(action)?.let { return it }
        }
        return null
    }
    fun find(action: (SvgNode) -> Boolean): SvgNode? {
        if(action(this)) return this
        for (child in children) {
            child.find(action)?.let { return it }
        }
        return null
    }

    fun hit(point: PointF): SvgNode? {
        // The inverse of the own transform maps the point into this node's coordinates; children
        // receive the already mapped point, so each level's transform stacks on its ancestors'.
        val newPoint = transform?.let { Matrix().apply { it.toTraditional().invert(this) }.mapPoint(point) } ?: point
        // The node's own test wins over its children, which are tried in list order.
        if (hitInstructions(newPoint)) return this

        for(child in children) {
            child.hit(newPoint)?.let { return it }
        }
        return null
    }

    fun render(onto: Canvas, current: Matrix, getPaint: (SvgNode) -> List<Paint>) {
        when (transform) {
            null -> {}
            else -> {
                onto.save()
                onto.concat(transform.toTraditional())
            }
        }
        renderInstructions(onto, getPaint(this))
        for (child in children) {
            child.render(onto, current, getPaint)
        }
        when(transform) {
            null -> {}
            else -> {
                onto.restore()
            }
        }
    }
}
