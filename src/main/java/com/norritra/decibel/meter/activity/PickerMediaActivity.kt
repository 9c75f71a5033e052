/*
 * Lets the user pick images, video or audio from a four-column grid and returns the choice to the
 * caller. The PickerMediaOptions extra sets type, max and min. Type 1 means images, 2 means video
 * and anything else means audio; that choice fixes the title, the tips and which MediaLoader call
 * fills the adapter. Media load only when the j_2 callback reports allGranted, or in onResumeCheck
 * when j_2.d returns true. Each load replaces the adapter's list and then refreshes the empty
 * view, and the 确定 button checks the selection against min before finishing with result code 1000.
 */
package com.norritra.decibel.meter.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.norritra.decibel.meter.R
import com.norritra.decibel.meter.ResourceIds
import com.norritra.decibel.meter.adapter.MediaAdapter
import com.norritra.decibel.meter.base.BaseActivity
import com.norritra.decibel.meter.entity.MediaModel
import com.norritra.decibel.meter.entity.PickerMediaParameter
import com.norritra.decibel.meter.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import f.c.a.d_2
import f.c.a.j_2

class PickerMediaActivity : BaseActivity() {
    /**
     * Set in setupViews from the type and reused in every tip and empty-view message, so it must
     * be assigned before any of them run.
     */
    private lateinit var title: String
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: MediaAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun setupViews() {
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
                .setOnClickListener {
                    submitSelection()
                }
        // If the extra is missing, the defaults of PickerMediaParameter are used.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions") ?: PickerMediaParameter()
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).setTitle("选择$title")
        val selected = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // A null or empty preselection uses the two-argument constructor, so only a non-empty list
        // is passed to the adapter.
        adapter = if (selected.isNullOrEmpty()) {
            MediaAdapter(ArrayList(), pickerMediaParameter.max)
        } else {
            MediaAdapter(ArrayList(), pickerMediaParameter.max, selected)
        }
        adapter.setOnMaxSelectedListener(object : MediaAdapter.OnMaxSelectedListener {
            override fun onMaxSelected() {
                // Example: type 1 with max 9 shows 最多9张图片. Other types use 个 as the unit.
                val unit = if (pickerMediaParameter.type == 1) "张" else "个"
                showTip(findViewById<QMUITopBarLayout>(ResourceIds.topBar), "最多${pickerMediaParameter.max}${unit}$title")
            }
        })
        findViewById<RecyclerView>(ResourceIds.recyclerPickerMedia).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ResourceIds.recyclerPickerMedia).adapter = adapter
        (findViewById<RecyclerView>(ResourceIds.recyclerPickerMedia).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // Only a with allGranted true loads media. a with false, and b in every case, show the
        // denied view.
        j_2.o(this)
                .g("android.permission.MANAGE_EXTERNAL_STORAGE")
                .h(object : d_2 {
                    override fun a(permissions: MutableList<String>, allGranted: Boolean) {
                        if (allGranted) {
                            loadMedia()
                        } else {
                            showPermissionDeniedView()
                        }
                    }

                    override fun b(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        showPermissionDeniedView()
                    }
                })
    }

    private fun showPermissionDeniedView() {
        // The button calls j_2.l with the same permission string. Returning to the activity runs
        // onResumeCheck, which can then load the media.
        findViewById<QMUIEmptyView>(ResourceIds.emptyView).show(false, "未授予访问存储权限，无法访问本地$title！",
                "", "去授权", View.OnClickListener {
            j_2.l(
                    this,
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
            )
        })
    }

    private fun loadMedia() {
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideo()
            else -> loadAudio()
        }
    }

    private fun loadImages() {
        MediaLoader.loadImages(this) {
            // setNewInstance must come before updateEmptyView, because that method decides from
            // the adapter's item count after the replacement. The video and audio loaders keep the
            // same order.
            adapter.setNewInstance(it)
            updateEmptyView()
        }
    }

    private fun loadVideo() {
        MediaLoader.loadVideo(this) {
            adapter.setNewInstance(it)
            updateEmptyView()
        }
    }

    private fun loadAudio() {
        MediaLoader.loadAudio(this) {
            adapter.setNewInstance(it)
            updateEmptyView()
        }
    }

    private fun updateEmptyView() {
        // When there are items, the empty view hides and the grid is made visible. When there are
        // none, only the empty view changes, for example to 暂无视频 for type 2.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ResourceIds.emptyView).hide()
            findViewById<RecyclerView>(ResourceIds.recyclerPickerMedia).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ResourceIds.emptyView)
                    .show(false, "暂无${title}", null, null, null)
        }
    }

    override fun onResumeCheck() {
        super.onResumeCheck()
        // Runs on every resume check. When true, it shows the loading state and reloads, so the
        // list is fetched again after the user returns.
        if (j_2.d(
                        this,
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
        ) {
            findViewById<QMUIEmptyView>(ResourceIds.emptyView).show(true, "正在加载...", null, null,
                    null)
            loadMedia()
        }
    }

    private fun submitSelection() {
        // This check runs first, so an empty selection is rejected even when min is 0.
        if (adapter.getSelectedItems().isEmpty()) {
            showTip(findViewById<QMUITopBarLayout>(ResourceIds.topBar), "请选择$title")
            return
        }
        // Example: with min 3, type 1 and two items selected, this shows 最少3张图片 and the picker
        // stays open.
        if (adapter.getSelectedItems().size < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showTip(findViewById<QMUITopBarLayout>(ResourceIds.topBar),
                    "最少${pickerMediaParameter.min}${unit}$title")
            return
        }
        val data = Intent()
        // The key PickerMediaOptions carries the parameters on input and the selected items on
        // output. Callers read it along with result code 1000.
        data.putExtra("PickerMediaOptions", adapter.getSelectedItems())
        setResult(1000, data)
        finish()
    }
}
