package com.contrarywind.adapter

/**
 * Stand-in for ArrayWheelAdapter of the com.contrarywind wheel picker library (no registry serves
 * it): a WheelAdapter over a list.
 */
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T = items[index]

    override fun indexOf(o: T): Int = items.indexOf(o)
}
