/*
 * Shows a dialog that lists three box sizes, lets the user pick one, and passes the chosen type to
 * the caller. onViewCreated fills a RecyclerView with the fixed list from getBox, makes item
 * clicks select a single row, and makes the open button read the selection. That selection lives
 * only in the select flags of the adapter's data, which the click handler changes and the open
 * button reads. onStart resizes the window each time the dialog starts. The callback receives the
 * dialog itself, and this code never dismisses it.
 */
package com.garronex.mall.ui.border.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garronex.mall.R
import com.garronex.mall.ui.border.adapter.CabinetBoxAdapter
import com.garronex.mall.ui.border.model.CabinetBoxModel
import com.garronex.mall.ui.dialog.BaseLxmcDialog
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils

class CabinetBoxDialog(val callBack :OpenBoxCallback):
    BaseLxmcDialog() {

    interface OpenBoxCallback{
        fun openBox(type:Int,dialog: Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.dialog_cabinet_box,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_content).layoutManager=LinearLayoutManager(context)
        val adapter=CabinetBoxAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter=adapter
        adapter.setNewData(getBox())
        // single selection: clicking an item selects it and clears the others
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (adapter.data[position].select) {
                    return@OnItemClickListener
                }

                for (data in adapter.data) {
                    data.select = false
                }
                adapter.data[position].select = true
                // A full refresh is used because two rows change at once: the old selection and
                // the new one.
                adapter.notifyDataSetChanged()
            }

        requireView().findViewById<TextView>(R.id.tv_open).setOnClickListener {
            // The click handler leaves at most one flag set, and getBox starts with the type-2
            // entry selected, so this finds that entry; if no flag is set, the tap does nothing.
            val selectData = adapter.data.lastOrNull { it.select }
            if (selectData != null) {
                callBack.openBox(selectData.type,requireDialog())
            }
        }
    }

    private fun getBox():List<CabinetBoxModel>{
        return arrayListOf(
            CabinetBoxModel(2,"大柜",true),
            CabinetBoxModel(1,"中柜",false),
            CabinetBoxModel(0,"小柜",false)
        )
    }

    override fun onStart() {
        super.onStart()
        val dialog = requireDialog()
        val window = dialog.window
        val layoutParams = window!!.attributes
        // The window is 20 dp, converted to pixels, narrower than the screen; if that comes to 60
        // px, a 1080 px-wide screen gives 1020 px.
        layoutParams.width = SystemUtils.getScreenWidth(context) - DeviceUtil.dip2px(requireContext(), 20f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        requireDialog().window!!.attributes = layoutParams
    }
}
