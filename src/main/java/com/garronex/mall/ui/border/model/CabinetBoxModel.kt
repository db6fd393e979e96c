/*
 * One selectable box option; select is mutable for single-choice lists.
 */
package com.garronex.mall.ui.border.model

data class CabinetBoxModel(val type:Int,val name:String,var select:Boolean)
