/*
 * Base for the MVP fragments. Each time one resumes, it calls mainBackgroundVisibility, which by
 * default shows the hosting activity's backgroundView. As a result, the most recently resumed
 * fragment decides the shared background's state.
 */
package com.welnevel.quiztemplate.base.view

import android.view.View
import android.widget.ImageView
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.R

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {

    override fun onResume() {
        super.onResume()
        mainBackgroundVisibility()
    }

    /**
     * Open so a subclass can choose other visibility.
     */
    open fun mainBackgroundVisibility() {
        // Looked up in the activity, not in this fragment's layout; requireActivity throws if the
        // fragment is not attached.
        val backgroundView = requireActivity().findViewById<ImageView>(R.id.backgroundView)
        backgroundView.visibility = View.VISIBLE;
    }

}
