/*
 * Flattens an ordered map of section titles to item lists into one RecyclerView list, where each
 * section starts with a header row followed by its items. getItemCount, getItemViewType and
 * onBindViewHolder walk the map in the same order, subtracting each section's length plus one from
 * the position until it lands inside a section. Headers get view type 1 and item rows type 0.
 * Subclasses supply holders through getViewHolder and handle clicks that holders forward.
 */
package my.com.elnefen.SSMobileUIComponent.widget.recyclerView;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SSHeaderRecyclerViewAdapter<T> extends RecyclerView.Adapter<SSViewHolder> implements SSViewHolder.SSViewHolderDelegate<T> {
    /**
     * The iteration order of this map decides the section order on screen; the constructor
     * replaces it with the caller's map, whose own order then applies.
     */
    public Map<String, List<T>> sortedContentsList = new LinkedHashMap<String, List<T>>();
    public void addSection(String key, List<T> list) {
        // For an existing key, the new items go into the stored list, so that list must accept
        // additions. This path also notifies the adapter.
        for (String keys: sortedContentsList.keySet()) {
            if(TextUtils.equals(keys, key)){
                List<T> oldValues = sortedContentsList.get(key);
                oldValues.addAll(list);
                sortedContentsList.put(key,oldValues);
                this.notifyDataSetChanged();
                return;
            }
        }
        sortedContentsList.put(key,list);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the map without notifying the adapter, so callers refresh the list themselves.
     */
    public void clearList(){
        if(sortedContentsList != null) {
            sortedContentsList.clear();
        }
    }
    /**
     * Counts only items, not headers; binding passes this number as the total to every holder.
     */
    public int getArrayItemCount() {
        int count = 0;
        if(sortedContentsList != null) {
            for (List<T> value : sortedContentsList.values()) {
                count+= value.size();
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(sortedContentsList != null){
            for (List<T> value : sortedContentsList.values()) {
                count += value.size();
                count ++; //with header
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(sortedContentsList != null){
            for (String key : sortedContentsList.keySet()) {
                List<T> values = sortedContentsList.get(key);
                // Each section spans its items plus its header. For example, sections of sizes 2
                // and 3 give spans 3 and 4, so position 4 minus 3 is 1, which is the first item of
                // the second section.
                int size = values.size() + 1;
                if(position == 0){
                    return 1;
                }else if(position < size){
                    return 0;
                }
                position = position - size;
            }
        }
        return 0;
    }

    public abstract SSViewHolder getViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        if(sortedContentsList != null){

            for (String key : sortedContentsList.keySet()) {
                List<T> values = sortedContentsList.get(key);
                int size = values.size() + 1;
                if(position == 0){
                    holder.bindRowWithObject(key, position, getArrayItemCount());
                    break;
                }else if(position < size){
                    // Position 0 inside a section is the header, so the item index is the position
                    // minus one.
                    holder.bindRowWithObject(values.get(position - 1), position, getArrayItemCount());
                    break;
                }
                position = position - size;
            }
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }



    @Override
    public void onItemClickFromViewHolder(T item) {
        onItemClick(item);
    }

    public abstract void onItemClick(T item);

    @Override
    public void onItemLongClickFromViewHolder(T item) {
        onItemLongClick(item);
    }

    public abstract void onItemLongClick(T item);

    public SSHeaderRecyclerViewAdapter(Map<String, List<T>> contentList){
        setSortedContentsList(contentList);
    }

    public void setSortedContentsList(Map<String, List<T>> sortedContentsList) {
        this.sortedContentsList = sortedContentsList;
    }
}
