/*
 * Shows a mixed list of section headers, compact app rows and detailed app rows in a RecyclerView.
 * getItemViewType maps each item's class to a view type, and onCreateViewHolder inflates the
 * matching layout for that type. onBindViewHolder then fills the holder and colors a status strip
 * from install, system, enabled, movable and battery state. Item clicks go through the shared
 * listener, which the holders attach only if it is set before they are created.
 */
package app.ui.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.appinfo.AppInfoExtended
import app.appinfo.AppInfoUi
import app.appinfo.SectionModel
import app.zalteria.appmanager.lite.R

class AppListAdapter(list: MutableList<Any>?) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Items may mix SectionModel, AppInfoUi and AppInfoExtended. The adapter reads positions
     * straight from this list, so the adapter has to be notified after the list changes.
     */
    @JvmField
    var items: MutableList<Any>? = list
    /**
     * Read in each holder's init, so assigning it after holders exist does not wire clicks on
     * those rows.
     */
    @JvmField
    var listener: OnItemInteractionListener? = null

    /**
     * Derives an id from the package name's hash, so the same app keeps the same id when the list
     * is reordered. Items of types other than the three known classes yield 0.
     */
    override fun getItemId(position: Int): Long {
        val o = items?.get(position)
        val packageName = when(o){
            is AppInfoUi -> o.packageName
            is AppInfoExtended -> o.packageName
            is SectionModel -> throw NullPointerException()
            else ->  return 0L
        }
        return packageName.hashCode().toLong()
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty.
        return items?.size ?: 0
    }

    /**
     * Types 0, 1 and 2 must match the branches in onCreateViewHolder. Any other item class in
     * items fails here.
     */
    override fun getItemViewType(position: Int): Int {
        val o = items?.get(position)
        return when {
            o is SectionModel -> {
                0
            }
            o is AppInfoUi -> {
                1
            }
            o is AppInfoExtended -> 2
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val holder: BaseViewHolder<*>
        when (viewType) {
            0 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.simple_section_item_1, parent, false)
                holder = SectionViewHolder(v)
            }
            1 -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.custom_list_item_2, parent, false)
                holder = AppViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.custom_list_item_detail, parent, false)
                holder = ExtendedAppViewHolder(v)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
        return holder
    }

    /**
     * The holder branch decides the cast, so an item must be of the class its view type was chosen
     * for.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val o = items?.get(position)
        if (holder is SectionViewHolder) {
            val section = o as SectionModel

            // Section rows only clear their title; the SectionModel is not read.
            holder.titleView.text = null

        } else if (holder is AppViewHolder) {
            val appModel = o as AppInfoUi
            // Light blue is the color the movable check near the end applies. The system branch
            // switches it to orange.
            var color = R.color.md_light_blue_A400

            holder.titleView.text = appModel.displayName
            holder.summaryView.text = appModel.packageName
            // Recycled holders may carry the red tint from an uninstalled app, so the filter is
            // cleared before binding.
            holder.iconView.colorFilter = null


            val context = holder.iconView.context

            when {
                appModel.icon != null -> holder.iconView.setImageDrawable(appModel.icon)
                else -> holder.iconView.setImageDrawable(null)
            }

            when {
                // Uninstalled apps replace the icon with a red remove badge, whether or not an
                // icon was loaded.
                !appModel.installed -> {
                    holder.colorView.setBackgroundResource(R.color.md_red_A200)
                    holder.iconView.setImageResource(R.drawable.ic_remove_circle_black_24dp)
                    holder.iconView.setColorFilter(
                            ContextCompat.getColor(context, R.color.md_red_300),
                            PorterDuff.Mode.SRC_IN)

                }
                appModel.systemApp -> {
                    color = R.color.md_orange_A200
                    holder.colorView.setBackgroundResource(color)
                }
                else -> holder.colorView.setBackgroundResource(R.color.md_green_A400)
            }

            // Later settings win. An installed, enabled, movable user app goes green above and
            // then light blue here, and a disabled installed app ends grey whatever came before.
            if (appModel.installed && !appModel.systemApp && appModel.movable)
                holder.colorView.setBackgroundResource(color)

            if (appModel.installed && !appModel.enabled)
                holder.colorView.setBackgroundResource(R.color.md_grey_400)

        } else if (holder is ExtendedAppViewHolder) {
            val appInfo = o as AppInfoExtended


            holder.titleView.text = appInfo.displayName
            holder.summaryView.text = appInfo.packageName
            // Falls back to the localized unknown text when no installer was recorded. The result
            // is then passed as the argument of the installer format string.
            val installer = appInfo.installer ?: holder.titleView.context.getText(R.string.package_installer_unknown).toString()
            val extra = String.format(holder.titleView.context.getText(R.string.package_detail_installer).toString(), installer)
            holder.extraView.text = extra
            holder.iconView.colorFilter = null
            // Both badges start hidden and untinted so a recycled holder shows none of the
            // previous app's state. The early returns below rely on this.
            holder.sdCardView.visibility = View.GONE
            holder.batteryView.visibility = View.GONE
            holder.sdCardView.colorFilter = null
            holder.batteryView.colorFilter = null

            val context = holder.iconView.context

            when {
                appInfo.icon != null -> holder.iconView.setImageDrawable(appInfo.icon)
                else -> holder.iconView.setImageDrawable(null)
            }

            when {
                !appInfo.installed -> {
                    holder.colorView.setBackgroundResource(R.color.md_red_A200)
                    holder.iconView.setImageResource(R.drawable.ic_remove_circle_black_24dp)
                    holder.iconView.setColorFilter(
                            ContextCompat.getColor(context, R.color.md_red_300),
                            PorterDuff.Mode.SRC_IN)
                    // Returning here keeps both badges hidden for uninstalled apps.
                    return
                }
                appInfo.enabled -> when {
                    appInfo.systemApp -> holder.colorView.setBackgroundResource(R.color.md_orange_A200)
                    else -> holder.colorView.setBackgroundResource(R.color.md_green_A400)
                }
                else -> {
                    holder.colorView.setBackgroundResource(R.color.md_grey_400)
                    // Disabled apps stay grey with no storage or battery badge.
                    return
                }
            }

            // Movable overrides the orange or green strip with light blue. The SD card badge is
            // tinted only when the app already sits on external storage; otherwise it shows
            // untinted.
            if (appInfo.movable) {
                holder.colorView.setBackgroundResource(R.color.md_light_blue_A400)

                holder.sdCardView.visibility = View.VISIBLE
                if (appInfo.moved)
                    holder.sdCardView.setColorFilter(
                            ContextCompat.getColor(context, R.color.md_light_blue_A400),
                            PorterDuff.Mode.SRC_IN)
            }



            // The battery badge is shown for every enabled installed app. It stays untinted when
            // the app is exempt from battery optimization and turns green only when it is still
            // optimized.
            holder.batteryView.visibility = View.VISIBLE
            if (appInfo.ignoringBatteryOpt) {
                return
            }

            holder.batteryView.setColorFilter(
                    ContextCompat.getColor(context, R.color.md_green_A400),
                    PorterDuff.Mode.SRC_IN)


        } else {
            throw IllegalArgumentException("Invalid ViewHolder")
        }
    }

    /**
     * Holds the single text view of the section layout.
     */
    inner class SectionViewHolder(view: View) : BaseViewHolder<SectionModel>(view){
        var titleView: TextView = view.findViewById(android.R.id.text1)
    }

    /**
     * Inner class so init can read the adapter's listener.
     */
    inner class AppViewHolder(view: View) : BaseViewHolder<AppInfoUi>(view), View.OnClickListener, View.OnLongClickListener {

        val titleView: TextView = view.findViewById(R.id.title)
        val summaryView: TextView = view.findViewById(R.id.summary)
        val iconView: ImageView = view.findViewById(R.id.avatar)
        val colorView: View = view.findViewById(R.id.colorID)

        init {
            if (listener != null) {
                view.setOnClickListener(this)
                view.setOnLongClickListener(this)

            }
        }

        override fun onClick(v: View?) {
            if (v == null) return
            // adapterPosition is NO_POSITION while the item is being removed or the data is
            // pending layout, so such clicks are dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onItemClick(v, adapterPosition)
            }
        }

        override fun onLongClick(v: View?): Boolean {
            if (v == null) return false
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onItemLongClick(v, adapterPosition)
            }
            // Returning false leaves the long press unconsumed, so other handlers on the view may
            // still react.
            return false
        }
    }

    /**
     * Binds the detailed layout, which adds the installer line and the SD card and battery badges
     * to the compact row's views.
     */
    inner class ExtendedAppViewHolder(view: View) : BaseViewHolder<AppInfoExtended>(view), View.OnClickListener, View.OnLongClickListener {

        val titleView: TextView = view.findViewById(R.id.title)
        val summaryView: TextView = view.findViewById(R.id.summary)
        val extraView: TextView = view.findViewById(R.id.extra)
        val iconView: ImageView = view.findViewById(R.id.avatar)
        val colorView: View = view.findViewById(R.id.colorID)
        val sdCardView: ImageView = view.findViewById(R.id.ivSDCard)
        val batteryView: ImageView = view.findViewById(R.id.ivBatteryOptimized)

        init {
            if (listener != null) {
                view.setOnClickListener(this)
                view.setOnLongClickListener(this)

            }
        }

        override fun onClick(v: View?) {
            if (v == null) return

            listener?.onItemClick(v, adapterPosition)

        }

        override fun onLongClick(v: View?): Boolean {
            if (v == null) return false
            listener?.onItemLongClick(v, adapterPosition)
            return false
        }
    }

    /**
     * Receives row clicks and long presses with the clicked view and its adapter position, which
     * indexes items.
     */
    interface OnItemInteractionListener {
        fun onItemLongClick(v: View, position: Int)
        fun onItemClick(v: View, position: Int)
    }
}
