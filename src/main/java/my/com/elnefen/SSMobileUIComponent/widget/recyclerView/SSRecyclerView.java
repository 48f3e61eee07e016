/*
 * A RecyclerView that swaps visibility with a separate empty view whenever its adapter reports
 * zero items. setAdapter moves the data observer from the old adapter to the new one, so each
 * change, insert or removal in the current adapter reruns updateEmptyView.
 */
package my.com.elnefen.SSMobileUIComponent.widget.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SSRecyclerView extends RecyclerView {

    private View emptyView;


    public SSRecyclerView(Context context) {
        super(context);
    }

    public SSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Moves and range changes are not overridden, since they leave the item count unchanged.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * Does nothing until both an empty view and an adapter are set; after that, exactly one of the
     * two views is visible.
     */
    void updateEmptyView(){
        if(emptyView != null && getAdapter() != null){
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if(oldAdapter != null){
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if(adapter != null){
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Rechecks right away, because registering the observer does not report the adapter's
        // current count.
        updateEmptyView();
    }



    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

}
