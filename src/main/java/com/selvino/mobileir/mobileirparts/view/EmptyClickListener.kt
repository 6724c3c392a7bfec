/*
 * Shared listener whose onClick ignores every click.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
