package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * SettingsFragment reads and writes the settings itself, so the presenter has nothing to do.
 */
class SettingsPresenter<V : SettingsPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView
}
