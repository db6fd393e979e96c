/*
 * Holds one return request: amount, status code, reason and proof pictures.
 */
package com.garronex.mall.ui.border.model

data class Apply(val id:Long,val createTime:String,val returnAmount:Double,val status:Int,val reason:String,val proofPics:String)
