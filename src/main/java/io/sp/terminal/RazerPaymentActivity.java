package io.sp.terminal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.sp.terminal.databinding.ActivityRazerPaymentBinding;

/**
 * The payment screen. Its layout is bound through ActivityRazerPaymentBinding, and its log area
 * shows the log that readLog() returns. The log is kept for the whole app, so an instance made
 * with new (RazerPaymentPlugin makes one) reads the same log without the screen being open.
 */
public class RazerPaymentActivity extends AppCompatActivity {

    private static final StringBuilder LOG = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRazerPaymentBinding binding = ActivityRazerPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvLogArea.setText(readLog());
    }

    public String readLog() {
        synchronized (LOG) {
            return LOG.toString();
        }
    }
}
