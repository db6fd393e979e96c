/*
 * Shows one store's block on the order confirmation screen: a header naming the cabinet or
 * business, a freight line, and a product list that collapses to three rows behind a toggle. The
 * constructor inflates the layout and attaches the inner adapter to the XLinearLayout once. After
 * that, setData fills the header, installs the toggle listener and gives the adapter the collapsed
 * list. The toggle switches between getDataList's trimmed copy and the full list. The adapter
 * builds an OrderConfirmViewHolder per row to bind the image, name, price, quantity and pickup
 * marker.
 */
package com.garronex.mall.ui.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.order.model.CartPromotionItem
import com.garronex.mall.ui.order.model.OrderInfo
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter
import com.garronex.mall.view.xlinearlayout.XLinearLayout

class OrderConfirmView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var tv_name: TextView
    lateinit var tv_label: TextView
    lateinit var tv_freight: TextView
    lateinit var xl_goods: XLinearLayout
    lateinit var tv_expand:TextView
    lateinit var adapter:OrderConfirmProductAdapter
    init {
        // The view is inflated with attachToRoot false and then added explicitly, so it becomes
        // this layout's child. The lateinit fields below are assigned here, before any setData
        // call can reach them.
        val view = LayoutInflater.from(context).inflate(R.layout.view_orderconfirm_product, this,false)
        tv_name = view.findViewById(R.id.tv_name)
        tv_label = view.findViewById(R.id.tv_label)
        tv_freight = view.findViewById(R.id.tv_freight)
        xl_goods = view.findViewById(R.id.xl_goods)
        tv_expand = view.findViewById(R.id.tv_expand)
        addView(view)
        adapter = OrderConfirmProductAdapter(context, R.layout.item_orderconfirm_view)
        xl_goods.setAdapter(adapter)
    }

    fun setData(orderInfo: OrderInfo) {
        if (orderInfo.cabinet != null) {
            val name = orderInfo.cabinet!!.name ?: ""
            tv_label.text = "售货机"
            tv_name.text = name
            tv_name.visibility = View.VISIBLE
        }

        // This runs after the cabinet branch, so when both are present the business name
        // overwrites the label and tv_name is hidden. When neither is present, the header keeps
        // whatever an earlier call set.
        if (orderInfo.bizInfo != null) {
            val name = orderInfo.bizInfo!!.name
            tv_label.text = name
            tv_name.visibility = View.GONE
        }

        if (orderInfo.calcAmount.freightAmount > 0) {
            tv_freight.visibility = View.VISIBLE
        } else {
            tv_freight.visibility = View.GONE
        }

        // The text is set even when the line is hidden, so a freightAmount of 0 gives a hidden
        // line ending in 0.
        tv_freight.text = "快递费："+orderInfo.calcAmount.freightAmount

        var productList = orderInfo.cartPromotionItemList as ArrayList<CartPromotionItem>
        if (productList.size>3){
            tv_expand.visibility = View.VISIBLE
        }else{
            tv_expand.visibility = View.GONE
        }
        // Each setData call replaces the previous listener, so the toggle always works on the
        // latest productList.
        tv_expand.setOnClickListener(OnClickListener {
            // The collapsed state is inferred from the adapter's current size. With 5 products,
            // the first click sees 3 and shows all 5, and the next click sees 5 and trims back to
            // 3. Lists of 3 or fewer never show the toggle.
            if (adapter.getData().size== 3){
                adapter.setData(getDataList(true, productList))
                tv_expand.text = "收起"
            }else{
                adapter.setData(getDataList(false, productList))

                tv_expand.text = "全部"
            }

        })
        // Each setData call starts in the collapsed state.
        adapter.setData(getDataList(false, productList))
    }

    // When collapsed, only the first three items are shown
    private fun getDataList(isExpand: Boolean, productList: ArrayList<CartPromotionItem>) : ArrayList<CartPromotionItem>{
        var list = ArrayList<CartPromotionItem>()
        if (productList.size > 3 && !isExpand){
            list.addAll(productList.subList(0,3))
            return list
        }else{
            // When expanded, or with three or fewer items, this returns the caller's list itself
            // rather than a copy.
            return  productList
        }
    }

    inner class OrderConfirmProductAdapter(context: Context, itemLayoutId:Int) :
        LinearLayoutBaseAdapter<CartPromotionItem>(context,itemLayoutId) {


        override fun bindView(position: Int, convertView:View?, parent: ViewGroup?, newView: Boolean): View {
            // A new holder is built on every bind, which requires convertView to be non-null. The
            // item is read through the outer view's adapter field.
            val holder = OrderConfirmViewHolder(convertView!!)
            val cartPromotionItem = adapter.getItem(position)
            holder.bindView(cartPromotionItem!!)
            return  convertView
        }

    }
    /**
     * This holder extends RecyclerView.ViewHolder only to keep references to the row's views. The
     * adapter above creates one directly for each row.
     */
    inner class OrderConfirmViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
        private val iv_goods: ImageView = itemView.findViewById(R.id.iv_goods)

        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)

        private val tv_amount: TextView = itemView.findViewById(R.id.tv_amount)

        private val tv_pre_product = itemView.findViewById<TextView>(R.id.tv_pre_product)

        private val tv_num = itemView.findViewById<TextView>(R.id.tv_num)

        fun bindView(data: CartPromotionItem) {
            ImageUtil.displayImage(iv_goods, data.productPic, R.mipmap.icon_lxmc_default)
            tv_name.text = data.productName
            tv_amount.text = "¥" + data.price
            tv_num.text = "x"+data.quantity
            // The pre-product marker is shown only when takeInCabinet equals 1, and any other
            // value hides it.
            if (data.takeInCabinet == 1) {
                tv_pre_product.visibility = View.VISIBLE
            } else {
                tv_pre_product.visibility = View.GONE
            }
        }
    }

}
