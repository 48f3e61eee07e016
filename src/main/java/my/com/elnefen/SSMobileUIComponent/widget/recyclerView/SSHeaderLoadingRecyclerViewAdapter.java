/*
 * Extends the sectioned header adapter with one extra trailing row that shows while more data may
 * exist, a load is running or an error is set. Item counts, view types and binding all test the
 * same three flags, so that extra row is always the last position and gets view type 2. Callers
 * flip the loading and error flags through the setters and the start/stop methods.
 */
package my.com.elnefen.SSMobileUIComponent.widget.recyclerView;

import java.util.List;
import java.util.Map;

public abstract class SSHeaderLoadingRecyclerViewAdapter<T> extends SSHeaderRecyclerViewAdapter<T> {
    private boolean loading;
    private boolean hasMore;
    private boolean error;

    public SSHeaderLoadingRecyclerViewAdapter(Map<String, List<T>> contentList, boolean hasMore) {
        super(contentList);
        this.loading = false;
        this.error = false;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if(this.hasMore || this.loading || this.error){
            count ++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if((this.hasMore || this.loading || this.error) && position == getItemCount() - 1){
            return 2;
        }

        return super.getItemViewType(position);
    }

    public boolean isError() {
        return error;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        if((this.hasMore || this.loading || this.error) && position == getItemCount() - 1){
            // The footer holder receives the loading flag instead of an item, and the total passed
            // is the count of real items without headers.
            holder.bindRowWithObject(this.loading, position, getArrayItemCount());
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void startLoading() {
        this.loading = true;
    }

    public void stopLoading() {
        this.loading = false;
    }
}
