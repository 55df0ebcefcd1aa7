package com.welnevel.quiztemplate.widget

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A FragmentPagerAdapter whose pages are identified by getId, not by their position.
 */
abstract class MovableFragmentPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    abstract fun getId(position: Int): Int

    override fun getItemId(position: Int): Long = getId(position).toLong()
}
