/*
 * Generic observable state holder. action applies an Actionable to the current state, calls
 * onStateChanged, then notifies listeners. Plain listeners run synchronously under a lock on the
 * calling thread, while UI listeners run later on the main thread. Both sets hold listeners only
 * through weak references, so a subscriber must keep its own strong reference; otherwise it is
 * dropped on a later notification.
 */
package com.sellerex.id.util.storage

import android.os.Handler
import android.os.Looper
import com.sellerex.id.util.runInMainThread

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

abstract class Storage<T> {

    private var _state: T? = null

    /**
     * Keys are weak references and the Int values are unused placeholders. Finding a listener
     * needs removeListener's linear scan, because WeakReference uses identity equality.
     */
    private val _listeners = ConcurrentHashMap<WeakReference<(T?) -> Unit>, Int>()

    private val _uiListeners = ConcurrentHashMap<WeakReference<(T?) -> Unit>, Int>()

    private val _myname = this.toString()

    open fun onStateChanged(previousState: T?, newState: T?) {

    }

    private fun removeListener(map: ConcurrentHashMap<WeakReference<(T?) -> Unit>, Int>, listener: (T?) -> Unit) {
        val itr = map.entries.iterator()
        while (itr.hasNext()) {
            val entry = itr.next()
            val listenerRef = entry.key.get()
            if (listenerRef == listener) {
                itr.remove()
                break
            }
        }
    }

    infix fun action(actionObject: Actionable<T>) {
        // Locking _listeners also serializes state transitions, so concurrent actions never
        // interleave reading and writing _state.
        synchronized(_listeners) {
            val previousState = _state
            val newState =  actionObject(_state)
            _state = newState
            onStateChanged(previousState, newState)
            val itr = _listeners.entries.iterator()
            while (itr.hasNext()) {
                val entry = itr.next()
                entry.key.get()?.invoke(_state) ?: run {
                    itr.remove()
                }
            }
        }
        // UI listeners read _state when the posted block runs, so they may see a later state than
        // the one this action produced.
        runInMainThread {
            synchronized(_uiListeners) {
                val itr = _uiListeners.entries.iterator()
                while (itr.hasNext()) {
                    val entry = itr.next()
                    entry.key.get()?.invoke(_state) ?: run {
                        itr.remove()
                    }
                }
            }
        }
    }

    val state: T?
        get() = _state

    fun onNext(listener: (T?) -> Unit) {
        // The current state is delivered at once on the caller's thread, before registration.
        // Subscribing the same listener again replaces its entry instead of adding a duplicate.
        listener(_state)
        synchronized(_listeners) {
            removeListener(_listeners, listener)
            _listeners[WeakReference(listener)] = 0
        }
    }

    fun onNextUi(listener: (T?) -> Unit) {
        // Posted, not delivered at once: called on the main thread from the fragments' onAttach,
        // it runs after their views exist (their listeners read requireView()); skipped if the
        // listener was unsubscribed meanwhile.
        Handler(Looper.getMainLooper()).post {
            if (_uiListeners.keys.any { it.get() === listener }) listener(_state)
        }
        synchronized(_uiListeners) {
            removeListener(_uiListeners, listener)
            _uiListeners[WeakReference(listener)] = 0
        }
    }

    fun unsubscribeOnNext(listener: (T?) -> Unit) {
        synchronized(_listeners) {
            removeListener(_listeners, listener)
        }
        synchronized(_uiListeners) {
            removeListener(_uiListeners, listener)
        }
    }
}
