package com.contrarywind.adapter

/**
 * Stand-in for the adapter type of the com.contrarywind wheel picker library (no registry serves
 * it): the items a WheelView shows, as the app's FloatNumericWheelAdapter and NumberWheelAdapter
 * implement it. A WheelView shows each item's toString().
 */
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T

    fun indexOf(o: T): Int
}
