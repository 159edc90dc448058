package com.github.solvolix.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.github.solvolix.help.coroutine.Coroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val context: Context
        get() = getApplication()

    /** Runs the block in the background. */
    fun <T> execute(block: suspend CoroutineScope.() -> T): Coroutine<T> =
        Coroutine(viewModelScope, Dispatchers.IO, block)

    /** Runs the block on the main thread, for work that reaches views. */
    fun <T> launchCoroutine(block: suspend CoroutineScope.() -> T): Coroutine<T> =
        Coroutine(viewModelScope, Dispatchers.Main, block)
}
