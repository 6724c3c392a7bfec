package com.selvino.mobileir.mobileirparts.view

import android.support.v4.app.Fragment
import android.view.View

/**
 * Fragment.requireView(), which support-fragment 28 lacks: the fragment's view, or an
 * IllegalStateException when it has none (before onCreateView or after onDestroyView).
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
