package com.contrarywind.listener

/**
 * Stand-in for the listener of the com.contrarywind wheel picker library (no registry serves it):
 * told the index a WheelView settled on after the user scrolled it.
 */
interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
