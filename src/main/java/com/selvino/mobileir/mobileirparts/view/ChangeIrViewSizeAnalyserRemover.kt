/*
 * Implements the analyser-removal callbacks with all three methods empty, so removals, count
 * changes and modifications trigger nothing here.
 */
package com.selvino.mobileir.mobileirparts.view

import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface

internal class ChangeIrViewSizeAnalyserRemover : ManagerAnalyser.RemoveAnalyserI {

    override fun removeAnalyser(analysersInterface: AnalysersInterface) {}

    override fun onAnalyserNumsChange() {}

    override fun modifyAnalyser() {}

}
