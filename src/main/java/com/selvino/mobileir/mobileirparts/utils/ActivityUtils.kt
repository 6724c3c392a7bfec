package com.selvino.mobileir.mobileirparts.utils

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

/** Puts fragment into the container frameId of this activity, replacing what was there. */
fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, @IdRes frameId: Int) {
    supportFragmentManager.beginTransaction().replace(frameId, fragment).commit()
}

/** The same, with the activity given first. */
@JvmName("replaceFragmentInGivenActivity")
fun replaceFragmentInActivity(activity: AppCompatActivity, fragment: Fragment, @IdRes frameId: Int) {
    activity.replaceFragmentInActivity(fragment, frameId)
}

/** Makes the Toolbar toolbarId this activity's action bar and sets it up with action. */
fun AppCompatActivity.setupActionBar(@IdRes toolbarId: Int, action: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById<Toolbar>(toolbarId))
    supportActionBar?.run(action)
}
