/*
 * A RecyclerView adapter that lists file entries, each with a name, a size line and a type icon,
 * and adds a multi-select mode. It keeps the entries and one selected flag per entry in two
 * parallel lists that are always filled and cleared together. Selection mode starts on a long
 * press or through showCbx, and hideChx ends it and clears every flag. While the mode is on, a tap
 * flips that row's flag and redraws all rows. Each tap or long press is then passed to the
 * listener with this adapter and the row position.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.WifiDiskFileInformation;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class WifiDiskAdapter extends RecyclerView.Adapter<WifiDiskAdapter.ViewHolder> {

    /**
     * Holds the entries shown, in display order. The adapter's own list is filled from the
     * caller's, so later changes to the caller's list are not seen here.
     */
    private final List<WifiDiskFileInformation> array = new ArrayList<>();
    /**
     * Index i holds the selected state of entry i in array. Most methods index this list by
     * positions in array, so the two lists must stay the same length.
     */
    private final List<Boolean> arraySet = new ArrayList<>();

    /**
     * Selection mode flag. Each bind reads it to show or hide the check image and to shift the row
     * content.
     */
    private boolean isShowCbx = false;

    private OnWifiDiskItemClickListener onWifiDiskItemClickListener;

    private void hideChxUi(View cv) {
        cv.setPadding(0, 0, 0, 0);
    }

    /**
     * Pads the content 42 dp from the left, converted to pixels for the screen density, so that
     * the check image at the left edge does not overlap the text.
     */
    private void showChxUi(View cv) {
        cv.setPadding(CommonUtils.dpToPixels(cv.getContext(), 42.0F), 0, 0, 0);
    }

    /**
     * Clears every flag but leaves selection mode on, unlike hideChx.
     */
    public void clearSelect() {
        for (int i = 0; i < array.size(); i++) {
            arraySet.set(i, false);
        }

        notifyDataSetChanged();
    }

    /**
     * The position must be within 0 to getItemCount() - 1, or the list throws
     * IndexOutOfBoundsException.
     */
    public WifiDiskFileInformation getFileNameByPosition(int position) {
        return array.get(position);
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public int getSelectCount() {
        int count = 0;
        for (int i = 0; i < array.size(); i++) {
            if (arraySet.get(i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the first selected entry in list order, or null when nothing is selected.
     */
    public WifiDiskFileInformation getSelectItem() {
        for (int i = 0; i < arraySet.size(); i++) {
            if (arraySet.get(i)) {
                return array.get(i);
            }
        }

        return null;
    }

    public List<WifiDiskFileInformation> getSelectItems() {
        List<WifiDiskFileInformation> list = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            if (arraySet.get(i)) {
                list.add(array.get(i));
            }
        }

        return list;
    }

    /**
     * Does nothing when the mode is already off, so an idle call causes no redraw.
     */
    public void hideChx() {
        if (isShowCbx) {
            isShowCbx = false;

            for (int i = 0; i < array.size(); i++) {
                arraySet.set(i, false);
            }

            notifyDataSetChanged();
        }
    }

    public boolean isCheckBoxShow() {
        return isShowCbx;
    }

    public void selectAll() {
        for (int i = 0; i < array.size(); i++) {
            arraySet.set(i, true);
        }

        notifyDataSetChanged();
    }

    public void setOnWifiDiskItemClickListener(OnWifiDiskItemClickListener onWifiDiskItemClickListener) {
        this.onWifiDiskItemClickListener = onWifiDiskItemClickListener;
    }

    /**
     * Ignored when the mode is already on, so the given position is not marked in that case. A
     * value of -1 turns the mode on with nothing selected: showCbx(-1) followed by
     * getSelectCount() returns 0.
     */
    public void showCbx(int position) {
        if (isShowCbx) {
            return;
        }

        isShowCbx = true;
        if (position > -1) {
            arraySet.set(position, true);
        }

        notifyDataSetChanged();
    }

    /**
     * A null list leaves the adapter empty. Every flag restarts as false, so any earlier selection
     * is lost even when the same entries come back.
     */
    public void update(List<WifiDiskFileInformation> newArray) {
        array.clear();
        arraySet.clear();

        if (newArray != null) {
            array.addAll(newArray);

            for (WifiDiskFileInformation fileInformation : newArray) {
                arraySet.add(false);
            }
        }


        notifyDataSetChanged();
    }

    /**
     * Fills both lists the same way update does but does not notify, because no observer is
     * attached yet.
     */
    public WifiDiskAdapter(List<WifiDiskFileInformation> array) {
        if (array != null) {
            this.array.addAll(array);

            for (WifiDiskFileInformation fileInformation : array) {
                arraySet.add(false);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView
                tvTitle,
                tvInformation;

        ImageView
                cbx,
                ivFileType;

        ViewGroup vgInformation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvInformation = itemView.findViewById(R.id.tv_information);

            cbx = itemView.findViewById(R.id.img_left);
            // Hidden at first. Each bind sets the visibility again, so a recycled holder always
            // shows the current mode.
            cbx.setVisibility(View.INVISIBLE);

            ivFileType = itemView.findViewById(R.id.img_right);

            vgInformation = itemView.findViewById(R.id.cl_wrapper);
        }
    }

    public interface OnWifiDiskItemClickListener {
        void onItemClick(WifiDiskAdapter instance, boolean isShowCbx, int position);

        void onItemLongClick(WifiDiskAdapter instance, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_disk_adapter_main, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The tag stores this binding's position, and the listeners report it. The flag toggles
        // use the captured position, which is the same value for this binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener is called, so the listener sees the new
                // selection. Outside the mode, a tap only reaches the listener.
                if (isShowCbx) {
                    arraySet.set(position, !arraySet.get(position));
                    notifyDataSetChanged();
                }

                if (onWifiDiskItemClickListener != null) {
                    onWifiDiskItemClickListener.onItemClick(WifiDiskAdapter.this, isShowCbx, (int) v.getTag());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumed by returning true, so no tap follows. Inside the mode, a long press
                // acts like a tap and calls onItemClick. Outside it, the mode turns on with this
                // row selected, and onItemLongClick is called instead.
                if (isShowCbx) {
                    arraySet.set(position, !arraySet.get(position));
                    notifyDataSetChanged();


                    if (onWifiDiskItemClickListener != null) {
                        onWifiDiskItemClickListener.onItemClick(WifiDiskAdapter.this, isShowCbx, (int) v.getTag());
                    }
                } else {
                    isShowCbx = true;

                    arraySet.set(position, true);
                    notifyDataSetChanged();


                    if (onWifiDiskItemClickListener != null) {
                        onWifiDiskItemClickListener.onItemLongClick(WifiDiskAdapter.this, (int) v.getTag());
                    }
                }

                return true;
            }
        });

        WifiDiskFileInformation fileInformation = array.get(position);
        int img;

        holder.tvTitle.setText(fileInformation.name);

        // Directories show no size line, only the folder icon.
        if (fileInformation.isTypeDirectory()) {
            holder.tvInformation.setVisibility(View.GONE);

            img = R.drawable.category_folder;
        } else {
            holder.tvInformation.setVisibility(View.VISIBLE);
            holder.tvInformation.setText(fileInformation.getDisplayFileSize());

            // Any category outside 1 to 7 falls back to the other icon; 7 (apk) is an archive.
            switch (fileInformation.category) {
                case 1:
                    img = R.drawable.category_picture;
                    break;

                case 2:
                    img = R.drawable.category_music;
                    break;

                case 3:
                    img = R.drawable.category_video;
                    break;

                case 4:
                    img = R.drawable.category_document;
                    break;

                case 5:
                    img = R.drawable.category_compress;
                    break;

                case 6:
                    img = R.drawable.category_text;
                    break;

                case 7:
                    img = R.drawable.category_compress;
                    break;

                default:
                    img = R.drawable.category_other;
                    break;
            }
        }

        holder.ivFileType.setImageResource(img);

        // Both branches set visibility and padding on every bind, because holders are reused.
        // Without this, a recycled row could keep the checkbox or padding from the other mode.
        if (isShowCbx) {
            holder.cbx.setVisibility(View.VISIBLE);

            showChxUi(holder.vgInformation);

            // Picks the checked or unchecked image from this row's flag.
            if (arraySet.get(position)) {
                holder.cbx.setImageResource(R.drawable.system_checked);
            } else {
                holder.cbx.setImageResource(R.drawable.system_check);
            }
        } else {
            holder.cbx.setVisibility(View.INVISIBLE);

            hideChxUi(holder.vgInformation);
        }
    }
}
