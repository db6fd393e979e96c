/*
 * Empty open DialogFragment subclass that adds no behaviour of its own.
 */
package com.garronex.mall.ui.dialog

import androidx.fragment.app.DialogFragment

open class BaseLxmcDialog : DialogFragment(){

}
