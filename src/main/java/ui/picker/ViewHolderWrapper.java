/*
 * ViewHolder for an AspectRatioImageView, which also keeps that same view in contentView as a
 * plain View.
 */
package ui.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import views.AspectRatioImageView;

public final class ViewHolderWrapper extends RecyclerView.ViewHolder
{
    public final View contentView;

    public ViewHolderWrapper(AspectRatioImageView view)
    {
        super(view);
        this.contentView = view;
    }
}
