/*
 * Product shown in a home content group, with sale count, normal, group and VIP prices, balance
 * returns, group-buying window and descriptions.
 */
package com.garronex.mall.ui.main.model

class HomeProductBean(
     val id:Int,
            val name:String,
            val pic:String,
            val sale:Int,
            val price:Double,
            val vipDiscount:Int,
     val returnBalance:Int,
     val shareReturnBalance:Int,
     val detailDesc:String,
            val detailHtml:String,
     val groupPrice:Double,
            val groupStartDate:String,
            val groupEndDate:String,
            val groupId:Int,
     val deliveryTime:String,
     val groupBuyingStart:Boolean,
     val vipPrice :Double,
     val realPrice :Double)
