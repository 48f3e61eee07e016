/*
 * Adapter for a flat list with no headers, where the list given to the constructor or the setter
 * is used directly as the data. Each row binds its item with the list size as the total. Holder
 * callbacks for clicks and toggles are routed to abstract methods that subclasses implement, while
 * long clicks are ignored.
 */
package my.com.elnefen.SSMobileUIComponent.widget.recyclerView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SSSingleRowRecyclerViewAdapter<T> extends RecyclerView.Adapter<SSViewHolder> implements SSViewHolder.SSViewHolderDelegate<T> {
    private List<T> dataList = new ArrayList<>();
    /**
     * This starts at construction time, so a click within 600 ms of creating the adapter is also
     * dropped.
     */
    private long lastClickTime = System.currentTimeMillis();

    public void clearList(){
        if(dataList != null) {
            dataList.clear();
        }
    }

    @Override
    public int getItemCount() {
        if(dataList != null){
            return dataList.size();
        }else{
            return 0;
        }
    }

    public List<T> getSortedDataList() {
        return dataList;
    }

    public abstract SSViewHolder getViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        holder.bindRowWithObject(dataList.get(position), position, getItemCount());
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }



    @Override
    public void onItemClickFromViewHolder(T item) {
        long currentTime = System.currentTimeMillis();
        // A click less than 600 ms after the last accepted one is dropped and does not reset the
        // timer. For example, after an accepted tap, a tap 400 ms later is ignored, but one 700 ms
        // later passes.
        if(currentTime - lastClickTime < 600){
            return;
        }
        lastClickTime = currentTime;
        onItemClick(item);
    }

    public abstract void onItemClick(T item);

    @Override
    public void onItemLongClickFromViewHolder(T item) {

    }

    @Override
    public void onToggleClickFromViewHolder(T item, boolean value) {
        onToggleClick(item, value);
    }

    public abstract void onToggleClick(T item, boolean value);

    public SSSingleRowRecyclerViewAdapter(List<T> dataList){
        this.dataList = dataList;
    }

    public void setSortedDataList(List<T> sortedDataList) {
        this.dataList = sortedDataList;
    }
}
