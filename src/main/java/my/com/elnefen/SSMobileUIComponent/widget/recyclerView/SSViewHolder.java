/*
 * Base holder for the adapters here: it keeps the adapter as a delegate and can inflate its own
 * row layout from a resource id. The constructors chain down to the one taking a View, which
 * registers the holder as click and long-click listener only when asked. Subclasses fill the row
 * in bindRowWithObject, which the adapters call with an item, a header key or a loading flag.
 */
package my.com.elnefen.SSMobileUIComponent.widget.recyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SSViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public SSViewHolderDelegate delegate;

    public SSViewHolder(SSViewHolderDelegate delegate, View v, boolean clickable) {
        this(delegate, v, clickable, false);
    }

    public SSViewHolder(SSViewHolderDelegate delegate, View v, boolean clickable, boolean longClickable) {
        super(v);
        this.delegate = delegate;
        if (clickable) {
            super.itemView.setOnClickListener(this);

        }
        if(longClickable){
            super.itemView.setOnLongClickListener(this);
        }
    }

    public SSViewHolder(SSViewHolderDelegate delegate, ViewGroup parent, int resId, boolean clickable) {
        this(delegate, parent, resId, clickable, false);
    }

    public SSViewHolder(SSViewHolderDelegate delegate, ViewGroup parent, int resId, boolean clickable, boolean longClickable) {
        this(delegate, LayoutInflater.from(parent.getContext()).inflate(resId, parent, false), clickable, longClickable);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click as consumed, so no regular click follows it.
        return true;
    }

    public abstract void bindRowWithObject(T object, int row, int totalRow);

    public interface SSViewHolderDelegate<T>{
        void onItemClickFromViewHolder(T item);
        void onItemLongClickFromViewHolder(T item);
        void onToggleClickFromViewHolder(T item, boolean checked);
    }
}
