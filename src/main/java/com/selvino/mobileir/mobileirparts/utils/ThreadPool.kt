/*
 * Holds one process-wide fixed pool of ten threads. Callers submit Runnables through the lazily
 * created instance.
 */
package com.selvino.mobileir.mobileirparts.utils

import java.util.concurrent.Executors

class ThreadPool private constructor(){
    /**
     * Declared above the executor so it is already set when the pool is built.
     */
    private val MAX_NUM_THREADS = 10
    companion object {
        val instance:ThreadPool by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            ThreadPool()
        }
    }
    private val sExecutorService = Executors.newFixedThreadPool(MAX_NUM_THREADS)
    fun executeRunnable(runnable: Runnable) {
        sExecutorService.execute(runnable)
    }
    fun shutDownPool() {
        sExecutorService.shutdown()
    }
}
