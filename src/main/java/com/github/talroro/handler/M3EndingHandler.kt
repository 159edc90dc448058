/*
 * Shows and removes an overlay fragment tagged "end_fragment" that offers replay, previous and
 * next once playback ends. showEndingFragment builds the fragment, gives it three callbacks and
 * the prev/next availability, removes any existing instance, and adds the new one over the
 * activity content on the back stack. Each button runs its callback and then pops the back stack
 * to close the overlay. hideEndingFragment and isEndingShown find the fragment by the same tag.
 */
package com.github.talroro.handler

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.github.talroro.M3PlayerActivity
import com.github.talroro.R

class M3EndingHandler {
    fun hideEndingFragment(activity: M3PlayerActivity) {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag("end_fragment")
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the state is saved.
            // Popping the back stack is not allowed in that state, so that step runs only while
            // the state is not saved.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
            if (!fm.isStateSaved) {
                fm.popBackStack("end_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    fun isEndingShown(activity: M3PlayerActivity): Boolean {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag("end_fragment")
        return fragment != null
    }

    class EndingFragment : androidx.fragment.app.Fragment() {
        /**
         * Set through setActions before the fragment is added. The callbacks live only in memory
         * and are not saved with the fragment.
         */
        private var prevAction: (() -> Unit)? = null
        private var playAction: (() -> Unit)? = null
        private var nextAction: (() -> Unit)? = null
        /**
         * Both default to false, so without a navi handler the prev and next buttons are shown
         * disabled.
         */
        private var hasPrev: Boolean = false
        private var hasNext: Boolean = false
        private fun closeFragment() {
            requireActivity().supportFragmentManager.popBackStack()
        }

        fun setActions(prev: () -> Unit, play: () -> Unit, next: () -> Unit) {
            prevAction = prev
            playAction = play
            nextAction = next
        }
        fun setNavEnabled(hasPrev: Boolean, hasNext: Boolean) {
            this.hasPrev = hasPrev
            this.hasNext = hasNext
        }
        override fun onCreateView(
            inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?
        ): android.view.View? {
            return inflater.inflate(R.layout.m3_ending_layout, container, false)
        }

        override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // A fragment the system recreates has no callbacks, so it closes itself instead of
            // showing buttons that do nothing.
            if (prevAction == null || playAction == null || nextAction == null) {
                closeFragment()
                return
            }
            val replay = view.findViewById<android.view.ViewGroup>(R.id.m3_replay_group)
            replay.setOnClickListener { invokePlayAction(it) }
            // Replay takes focus first, so key navigation starts on it.
            replay.requestFocus()
            val next = view.findViewById<android.view.ViewGroup>(R.id.m3_next_group)
            next.setOnClickListener { invokeNextAction(it) }
            // A disabled group does not dispatch clicks and is dimmed to half opacity.
            if (!hasNext) {
                next.isEnabled = false
                next.alpha = 0.5f
            }
            val prev = view.findViewById<android.view.ViewGroup>(R.id.m3_prev_group)
            prev.setOnClickListener { invokePrevAction(it) }
            if (!hasPrev) {
                prev.isEnabled = false
                prev.alpha = 0.5f
            }
        }

        /**
         * The callback runs before the fragment pops itself off the back stack.
         */
        private fun invokePlayAction(v: android.view.View) {
            playAction?.invoke()
            closeFragment()
        }

        private fun invokeNextAction(v: android.view.View) {
            nextAction?.invoke()
            closeFragment()
        }

        private fun invokePrevAction(v: android.view.View) {
            prevAction?.invoke()
            closeFragment()
        }
    }

    fun showEndingFragment(activity: M3PlayerActivity, naviHandler: M3NaviButtonHandler?, prev: () -> Unit, play: () -> Unit, next: () -> Unit) {
        val endFragment = EndingFragment()
        endFragment.setActions(prev, play, next)
        naviHandler?.let {
            endFragment.setNavEnabled(it.isPrevEnabled(), it.isNextEnabled())
        }
        val fragmentManager = activity.supportFragmentManager
        // This transaction is opened here but committed only after the old instance is removed in
        // its own transaction.
        val transaction = fragmentManager.beginTransaction()

        // 既存のフラグメントを削除
        val existingFragment = fragmentManager.findFragmentByTag("end_fragment")
        if (existingFragment != null) {
            fragmentManager.beginTransaction().remove(existingFragment).commitAllowingStateLoss()
            if (!fragmentManager.isStateSaved) {
                fragmentManager.popBackStack("end_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        // Uses the same name for the tag and the back-stack entry, which is what lets
        // hideEndingFragment pop it inclusively.
        transaction.add(android.R.id.content, endFragment, "end_fragment")
            .addToBackStack("end_fragment")
            .commitAllowingStateLoss()
    }

}
