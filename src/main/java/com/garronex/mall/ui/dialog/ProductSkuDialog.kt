/*
 * A bottom dialog that lets the user pick up to three spec values of a product and a quantity,
 * then passes the chosen SKU id, the quantity and oldSkuId to the submit callback. onViewCreated
 * builds one SkuAdapterModel row per attribute, for the first three only, each paired with the
 * matching spN list of data, and gives them to a DialogSkuAdapter. Taps come back through
 * SkuCallback to data's selectSpN methods, after which the list and price are refreshed. A footer
 * stepper edits mNumber in place. onStart places the window at the bottom, full width and 75% of
 * screen height.
 */
package com.garronex.mall.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.product.model.ProductDetailModel
import com.garronex.mall.ui.product.model.SkuAdapterModel
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils

/**
 * mNumber is the starting quantity and is changed by the stepper; oldSkuId is never read here
 * except to pass it through unchanged to submit.
 */
class ProductSkuDialog(
    val data: ProductDetailModel,
    val mCallback: SkuSubmitCallback,
    var mNumber: Long = 1,
    val oldSkuId: Long? = null,
) : BaseLxmcDialog() {

    /**
     * Bound from the footer in onViewCreated; reading these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvJia: TextView
    lateinit var tvJian: TextView
    lateinit var tvNum: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_product_sku, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageUtil.displayImageCenterCrop(
            context,
            requireView().findViewById(R.id.iv_pic),
            if (data.product.pic.isBlank()) "" else data.product.pic,
            4
        )

        // Shows the selected SKU's price when getSelectSKu returns one, otherwise the product's
        // base price.
        requireView().findViewById<TextView>(R.id.tv_price).text =
            if (data.getSelectSKu() != null) "¥${data.getSelectSKu()?.skuPrice}" else "¥${data.product.price}"
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val adapter = DialogSkuAdapter()
        adapter.callback = (object : SkuCallback {
            // spPosition is the row index, which matches the attribute index used to build the
            // list, so row 0 goes to selectSp1; any index above 2 changes nothing but still
            // refreshes.
            override fun selectSp(position: Int, spPosition: Int) {
                when (spPosition) {
                    0 -> {
                        data.selectSp1(position)
                    }
                    1 -> {
                        data.selectSp2(position)
                    }
                    2 -> {
                        data.selectSp3(position)
                    }
                }
                adapter.notifyDataSetChanged()
                // isAllSelect returns "TRUE" when the selection is complete; any other string is
                // treated as a message, shown by the confirm button.
                if (data.isAllSelect()== "TRUE") {
                    requireView().findViewById<TextView>(R.id.tv_price).text =
                        "¥${data.getSelectSKu()?.skuPrice}"
                } else {
                   requireView().findViewById<TextView>(R.id.tv_price).text =
                        "¥${data.product.price}"
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(
                context
            )

        val list: ArrayList<SkuAdapterModel> = arrayListOf()

        // attributes must be non-null or the !! throws; attributes beyond the third get no row, so
        // their order must match sp1 to sp3.
        data.attributes!!.forEachIndexed { index, spec ->
            when (index) {
                0 -> {
                    list.add(SkuAdapterModel(spec.name, data.sp1DataList))
                }
                1 -> {
                    list.add(SkuAdapterModel(spec.name, data.sp2DataList))
                }
                2 -> {
                    list.add(SkuAdapterModel(spec.name, data.sp3DataList))
                }
                else -> {
                }
            }
        }

        // Quantity stepper shown below the spec list
        val footerView = LayoutInflater.from(context).inflate(R.layout.view_add, null, false)
        tvJia = footerView.findViewById<TextView>(R.id.tv_jia)
        tvJian = footerView.findViewById<TextView>(R.id.tv_jian)
        tvNum = footerView.findViewById<TextView>(R.id.tv_number)
        tvNum.text = "$mNumber"
        // Minus stops at 1; for example at 2 one tap gives 1 and the next only shows the toast.
        tvJian.setOnClickListener {
            if (mNumber <= 1) {
                Toast.makeText(context, "不能再减了～", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mNumber--
            tvNum.text = "$mNumber"
        }

        // Plus has no upper limit here.
        tvJia.setOnClickListener {
            mNumber++
            tvNum.text = "$mNumber"
        }

        adapter.setFooterView(footerView)

        adapter.setNewData(list)

        requireView().findViewById<TextView>(R.id.tv_sure)
            .setOnClickListener {
                // Shows the returned string as the reason the selection is incomplete and keeps
                // the dialog open.
                if (data.isAllSelect() != "TRUE") {
                    Toast.makeText(context, data.isAllSelect(), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                } else {
                    // If no SKU is returned even though all specs are selected, nothing is
                    // submitted and the dialog stays open.
                    data.getSelectSKu()?.let {
                        mCallback.submit(it.skuId, mNumber, oldSkuId)
                        dismiss()
                    }
                }
            }
    }

    override fun onStart() {
        super.onStart()
        // Transparent window background so only the layout's own background is drawn.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setWindowAnimations(R.style.bottomDialog)
        val dialogConfig = dialog?.window
        val config: WindowManager.LayoutParams? = dialogConfig?.attributes
        config?.gravity = Gravity.BOTTOM
        config?.width = SystemUtils.getScreenWidth(context)
        // For example, a 2000 px tall screen gives a 1500 px dialog.
        config?.height = (SystemUtils.getScreenHeight(context) * 0.75).toInt()
        dialog?.window?.attributes = config
    }

    interface SkuCallback {
        fun selectSp(position: Int, spPosition: Int)
    }

    interface SkuSubmitCallback {
        fun submit(skuId: Long?, num: Long, oldSkuId: Long?)
    }
}
