package io.sp.terminal;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import io.sp.terminal.databinding.ActivityRazerPaymentBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RazerPaymentActivityTest {

    @Test
    public void screenOpensWithEveryBoundViewAndShowsTheLog() {
        RazerPaymentActivity activity = Robolectric.buildActivity(RazerPaymentActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // bind throws when any view the binding looks up is missing from the layout
        ActivityRazerPaymentBinding binding = ActivityRazerPaymentBinding.bind(content.getChildAt(0));
        assertEquals(new RazerPaymentActivity().readLog(), binding.tvLogArea.getText().toString());
    }
}
