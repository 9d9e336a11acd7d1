/*
 * Lists image folders in a RecyclerView. Each row shows the folder's name, its image count, the
 * first image as a cover loaded with Glide, and a check mark on the one selected row. A row click
 * moves the check mark, rebinds every row and passes the folder to OnFolderClickListener.
 */
package com.obvoto.careasy.baselib.library.imageselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.imageselector.bean.Folder;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private Context context;
    private ArrayList<Folder> folders;
    private LayoutInflater inflater;

    /**
     * Index of the row that shows the check mark, 0 by default; the setter only stores it, and
     * rows change on their next bind.
     */
    private int selectedPosition = 0;
    private OnFolderClickListener folderClickListener;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public FolderAdapter(Context context, ArrayList<Folder> folders, OnFolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        this.folderClickListener = listener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.zkml_image_selector_folder_adapter, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        ArrayList<SingleImage> images = folder.getImages();
        holder.nameText.setText(folder.getName());
        // Views are recycled, so visibility is set in both cases; otherwise an old check mark
        // could reappear on another row.
        holder.selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        //设置文件夹大小
        if (images != null && !images.isEmpty()) {
            holder.sizeText.setText(context.getString(R.string.zkml_image_selector_sheet, String.valueOf(images.size())));
            // The first image in the folder is used as its cover.
            Glide.with(context).load(images.get(0).getPath()).into(holder.image);
        } else {
            holder.sizeText.setText(context.getString(R.string.zkml_image_selector_sheet, "0"));
            holder.image.setImageBitmap(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // still points at the right row after the list changes. notifyDataSetChanged
                // rebinds every row, which removes the old check mark.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (folderClickListener != null) {
                    folderClickListener.onFolderClick(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectIcon;
        TextView nameText;
        TextView sizeText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_folder_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_folder_size);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(Folder folder);
    }
}
