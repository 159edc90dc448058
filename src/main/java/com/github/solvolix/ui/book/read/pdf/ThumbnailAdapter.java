/*
 * RecyclerView adapter that shows one thumbnail per page of a PdfFile, with a 1-based page number
 * and a highlight on the selected page. Each holder is given the file when it is created, and each
 * bind asks its thumbnail view to render that position. Recycled holders cancel rendering and
 * clear their bitmap. Clicks report the holder's layout position to the ItemClickListener, and
 * setSelectedPosition redraws both the old and the new selected rows.
 */
package com.github.solvolix.ui.book.read.pdf;

import ace.PdfFile;
import ace.ScreenUtils2;
import ace.SelectorShapes;
import ace.ThemeColors;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.solvolix.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder{

        PDFThumbnailView pdfThumbnailView;
        TextView indexText;
        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            pdfThumbnailView = itemView.findViewById(R.id.page_view);
            indexText = itemView.findViewById(R.id.tv_index);
        }
    }

    private int selectedPosition = 0;
    private final PdfFile pdfFile;
    private final ItemClickListener listener;

    public ThumbnailAdapter(PdfFile file, ItemClickListener listener){
        this.pdfFile = file;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {

        holder.pdfThumbnailView.bindPage(position);
        int accentColor = ThemeColors.getAccentColor(holder.pdfThumbnailView.getContext());

        // Evaluation runs left to right, so position 0 becomes 0 + 1 = 1 and then the string "1".
        holder.indexText.setText(position + 1 + "");
        if (position == selectedPosition){
            holder.indexText.setTextColor(accentColor);
            // A new rounded background with 20 dp corners is built on every bind, filled with the
            // selected or the normal background colour.
            Drawable b = SelectorShapes.factory.builder()
                    .setSolidColor(ThemeColors.getSelectedBackgroundColor(holder.pdfThumbnailView.getContext()))
                    .setCornerRadius(ScreenUtils2.dpToPx(20)).build();
            holder.indexText.setBackground(b);
            holder.pdfThumbnailView.setItemSelected(true);
        }else {
            holder.indexText.setTextColor(ThemeColors.getPrimaryTextColor(holder.pdfThumbnailView.getContext()));
            Drawable b = SelectorShapes.factory.builder()
                    .setSolidColor(ThemeColors.getNormalBackgroundColor(holder.pdfThumbnailView.getContext()))
                    .setCornerRadius(ScreenUtils2.dpToPx(20)).build();
            holder.indexText.setBackground(b);
            holder.pdfThumbnailView.setItemSelected(false);
        }
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eb_item_pdf_thumbnail, parent, false);

        ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
        holder.pdfThumbnailView.setPdfFile(pdfFile);
        holder.pdfThumbnailView.setPageIndex(viewType);
        // The lambda reads the layout position at click time, so a reused holder reports its
        // current row.
        holder.itemView.setOnClickListener(v -> onHolderClick(holder, v));
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull ThumbnailViewHolder holder) {
        holder.pdfThumbnailView.cancelRender();
        // Hiding the view and clearing the bitmap stops a recycled holder from showing an earlier
        // page before it is bound again.
        holder.pdfThumbnailView.setVisibility(View.INVISIBLE);
        holder.pdfThumbnailView.setImageBitmap(null);
        holder.pdfThumbnailView.setItemSelected(false);

    }

    @Override
    public int getItemCount() {
        // A null file gives an empty list.
        return pdfFile == null ? 0 : pdfFile.getPageCount();
    }

    private void onHolderClick(ThumbnailViewHolder holder, View v) {
        if(listener != null){
            // The layout position can be RecyclerView.NO_POSITION (-1) while a layout change is
            // pending.
            listener.onItemClick(holder.getLayoutPosition());
        }
    }


    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both rows are rebound, so moving from 2 to 5 drops the highlight on 2 and adds it on 5;
        // selecting the same row notifies it twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    /**
     * The interface is package-private, so implementations must live in this package.
     */
    interface ItemClickListener {
        void onItemClick(int position);
    }
}
