/*
 * Builds a text tree in which add sets the child's parent back-link and appends the child, keeping
 * both directions in step.
 */
package com.welreno.selflock

/** Node of a text tree with a link to its parent. */
class GuardNode(val text: String) {
    var parent: GuardNode? = null
    val children: ArrayList<GuardNode> = ArrayList()

    /** Attaches a child node; returns this node so calls can be chained. */
    fun add(child: GuardNode): GuardNode {
        child.parent = this
        children.add(child)
        return this
    }
}
