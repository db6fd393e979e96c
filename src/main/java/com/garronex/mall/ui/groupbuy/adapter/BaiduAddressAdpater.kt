/*
 * Binds each nearby place entry into a list row with its name on top and a distance-and-address
 * line below, and colours the name to mark the entry whose isSelect flag is set.
 */
package com.garronex.mall.ui.groupbuy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.groupbuy.BaiduPoiInfo
import com.garronex.mall.utils.LxmcUtils

class BaiduAddressAdpater : BaseQuickAdapter<BaiduPoiInfo, BaseViewHolder>(R.layout.item_baidu_address) {
    override fun convert(helper: BaseViewHolder?, item: BaiduPoiInfo?) {
        item?.let {
            helper?.setText(R.id.tv_address_info,item.poiInfo.name)
            helper?.setText(R.id.tv_desc,"${LxmcUtils.getUnitDistance(item.distance)} | ${item.poiInfo.address}")
            // Both branches set a colour because RecyclerView reuses row views. Without the else
            // branch, a recycled row would keep the highlight of a place that was selected
            // earlier.
            if (item.isSelect){
                helper?.setTextColor(R.id.tv_address_info,ContextCompat.getColor(mContext,R.color.color_f7b62e))
            }else{
                helper?.setTextColor(R.id.tv_address_info,ContextCompat.getColor(mContext,R.color.color_000000))
            }
        }
    }
}
