/*
 * Main menu screen. onCreateView inflates the menu layout, sends play and settings clicks to a
 * MenuPresenter created without arguments, and sets the title from Config.name. The fragment keeps
 * no state of its own; BaseFragment handles background visibility on resume.
 */
package com.welnevel.quiztemplate.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.base.presenter.MenuPresenter
import com.welnevel.quiztemplate.config.Config

class MenuFragment : BaseFragment<MenuFragment, MenuPresenter<MenuFragment>>(), MenuPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.menu_fragment, container, false)

        view.findViewById<Button>(R.id.playButton).setOnClickListener {
            presenter.playClicked()
        }

        view.findViewById<Button>(R.id.settingsButton).setOnClickListener {
            presenter.settingsClicked()
        }

        view.findViewById<TextView>(R.id.title).text = Config.name

        return view
    }

    override fun createPresenter(): MenuPresenter<MenuFragment> = MenuPresenter()
}
