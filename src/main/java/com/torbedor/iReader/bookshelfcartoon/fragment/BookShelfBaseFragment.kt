/*
 * Gives bookshelf fragments a shared lifecycle: onCreateView inflates getLayoutId() into
 * mRootView, and onViewCreated then calls initView(). The view model is created lazily on first
 * access of mViewModel, using NewInstanceFactory and the class from getModelClass(). When a
 * subclass does not override getModelClass(), mViewModel stays null. Because the value is cached
 * by lazy, getModelClass() is consulted only once.
 */
package com.torbedor.iReader.bookshelfcartoon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torbedor.base.FragmentBase

abstract class BookShelfBaseFragment<VM : ViewModel> : FragmentBase() {

    lateinit var mRootView: View

    protected val mViewModel: VM? by lazy {
        val modelClass = getModelClass()
        if (modelClass == null) {
            null
        } else {
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(modelClass)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getModelClass(): Class<VM>? {
        return null
    }
}
