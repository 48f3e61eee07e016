/*
 * Checks that the recycler view and its empty view swap visibility as the adapter's data goes from
 * empty to one item and back, whether the change is announced as an insert, a removal or a full
 * data-set change.
 */
package my.com.elnefen.SSMobileUIComponent.widget.recyclerView;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SSRecyclerViewTest {

    @Test
    public void emptyViewShowsWhileTheAdapterIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        SSRecyclerView list = new SSRecyclerView(context);
        View emptyView = new View(context);
        // The adapter's row and click methods are empty; only how many items it holds matters to
        // the visibility checks.
        SSSingleRowRecyclerViewAdapter<String> adapter = new SSSingleRowRecyclerViewAdapter<String>(new ArrayList<>()) {
            @Override
            public SSViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onItemClick(String item) {
            }

            @Override
            public void onToggleClick(String item, boolean value) {
            }
        };
        list.setEmptyView(emptyView);
        list.setAdapter(adapter);
        // Checked right after setAdapter, so the empty state is applied as soon as an empty
        // adapter is attached.
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Items are changed straight in the adapter's list and then announced, so the view learns
        // of each change only through the notify call that follows.
        adapter.getSortedDataList().add("first");
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        adapter.getSortedDataList().remove(0);
        adapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        adapter.getSortedDataList().add("again");
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, emptyView.getVisibility());
    }
}
