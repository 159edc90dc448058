package com.github.solvolix.ui.book.read.config

import android.os.CountDownTimer

import com.jeremyliao.liveeventbus.LiveEventBus

// Delays the config refresh so rapid text size changes post a single update
internal class UpConfigTimer : CountDownTimer(200, 200) {

    /**
     * The interval equals the duration, so only onFinish matters.
     */
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        LiveEventBus.get<Boolean>("upConfig").post(true)
    }

}
