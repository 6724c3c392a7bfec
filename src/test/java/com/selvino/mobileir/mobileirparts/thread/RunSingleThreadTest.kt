package com.selvino.mobileir.mobileirparts.thread

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The photo viewer's worker thread: a message sent as soon as it starts is handled on it. */
@RunWith(RobolectricTestRunner::class)
class RunSingleThreadTest {
    @Test
    fun aMessageSentRightAfterTheStartIsHandledOnTheThread() {
        val received = LinkedBlockingQueue<Pair<Int, Thread>>()
        val worker = object : RunSingleThread() {
            override fun onReceiveMessage(msgId: Int) {
                received.put(msgId to Thread.currentThread())
            }
        }
        worker.start()
        worker.sendMessage(7)
        assertEquals(7 to worker.thread, received.poll(5, TimeUnit.SECONDS))
        worker.quit(true)
    }
}
